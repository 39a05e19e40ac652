package com.lantevio.sdkutil.base;

import android.app.DialogFragment;

/**
 * The SDK's windows over the game (login, pay, popups, the side panel).
 */
public class BaseDialogFragment extends DialogFragment {
}
