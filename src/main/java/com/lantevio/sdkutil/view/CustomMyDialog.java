/*
 * A Dialog in the wy_my_dialog style that fills the shared wy_dialog_common layout in onCreate:
 * the title and message as given, and the first buttonCount buttons with their labels. Listeners
 * and labels sit in arrays indexed like the buttons, so listener2 and label2 belong to
 * wy_dialog_btn2.
 */
package com.lantevio.sdkutil.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantevio.sdkutil.utils.ResUtils;

/**
 * A pushed message with one to three buttons, each with its own label and action. A button
 * without an action just closes the dialog.
 */
public class CustomMyDialog extends Dialog {
    private final int buttonCount;
    private final String title;
    private final String message;
    private final View.OnClickListener[] listeners;
    private final String[] labels;

    public CustomMyDialog(int buttonCount, Context context, String title, String message,
                          View.OnClickListener listener1, View.OnClickListener listener2, View.OnClickListener listener3,
                          String label1, String label2, String label3) {
        super(context, ResUtils.getResId("wy_my_dialog", "style"));
        this.buttonCount = buttonCount;
        this.title = title;
        this.message = message;
        // Slots past buttonCount may be null; onCreate never reads them.
        this.listeners = new View.OnClickListener[]{listener1, listener2, listener3};
        this.labels = new String[]{label1, label2, label3};
    }

    /**
     * The back key no longer closes the dialog; only its buttons do.
     */
    public void setCannotBackPress() {
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike CommonDialog, the title and message are set even when empty and are not hidden.
        setContentView(ResUtils.getResId("wy_dialog_common", "layout"));
        ((TextView) findViewById(ResUtils.getResId("wy_dialog_title", "id"))).setText(title);
        ((TextView) findViewById(ResUtils.getResId("wy_dialog_message", "id"))).setText(message);
        // Trace for buttonCount 2: btn1 and btn2 get labels and click handlers and btn3 is hidden.
        // A count of 0 hides all three, and a count above 3 still stops at three.
        for (int i = 0; i < 3; i++) {
            TextView button = findViewById(ResUtils.getResId("wy_dialog_btn" + (i + 1), "id"));
            if (i < buttonCount) {
                button.setText(labels[i]);
                final View.OnClickListener listener = listeners[i];
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A given listener replaces the close, so it has to dismiss the dialog
                        // itself when that is wanted.
                        if (listener != null) {
                            listener.onClick(v);
                        } else {
                            dismiss();
                        }
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }
}
