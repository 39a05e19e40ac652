/*
 * Acts on the given field only when called and keeps no reference to it.
 */
package com.lantevio.sdkutil.utils;

import android.widget.EditText;

/**
 * Keeps an input field (code, id card, password) on one line that scrolls sideways, so a long
 * hint or entry runs past the edge instead of wrapping. The password masking is left as it is.
 */
public class MarqueTextView {

    public static void apply(EditText editText) {
        editText.setMaxLines(1);
        // Without this, the single-line limit would still wrap the text and cut off the rest.
        editText.setHorizontallyScrolling(true);
    }
}
