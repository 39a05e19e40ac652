/*
 * Both methods commit at once with commitAllowingStateLoss, so a commit after the activity has
 * saved its state does not throw, but the change may be lost on restore.
 */
package com.lantevio.sdkutil.utils;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Swaps the screens of the SDK's dialogs in their container. An added screen goes on the back
 * stack, so popBackStack returns to the one below; a replaced screen does not.
 */
public class FragmentUtils {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // The back stack entry is named by the class's simple name, so two screens of the same
        // class get the same name.
        manager.beginTransaction()
                .add(containerId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
