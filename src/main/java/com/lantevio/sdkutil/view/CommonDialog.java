/*
 * A Dialog whose texts are gathered by the constructor and the chained setters and put into the
 * wy_dialog_common layout only in onCreate, which runs at the first show. So the setters must come
 * before show; later calls change the fields but not the views. Both buttons call the listener,
 * which must not be null: btn1 with confirm false, btn2 with true.
 */
package com.lantevio.sdkutil.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantevio.sdkutil.utils.ResUtils;

/**
 * A message with a title and a confirm and a cancel button. An empty title or button text hides
 * that part. The listener hears which button was pressed and dismisses the dialog itself.
 */
public class CommonDialog extends Dialog {
    private final String message;
    private final OnCloseListener listener;
    private String title = "";
    private String positiveText = "";
    private String negativeText = "";

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommonDialog(Context context, boolean cancelable, int themeResId, String message, OnCloseListener listener) {
        super(context, themeResId);
        setCancelable(cancelable);
        this.message = message;
        this.listener = listener;
    }

    /**
     * Overloads Dialog.setTitle with a String and returns this for chaining. The text goes to the
     * wy_dialog_title view, not the window title.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositiveButton(String text) {
        positiveText = text;
        return this;
    }

    public CommonDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId("wy_dialog_common", "layout"));
        bind("wy_dialog_title", title);
        bind("wy_dialog_message", message);
        bind("wy_dialog_btn1", negativeText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonDialog.this, false);
            }
        });
        bind("wy_dialog_btn2", positiveText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonDialog.this, true);
            }
        });
        // The layout's third button is not used here and is always hidden.
        bind("wy_dialog_btn3", "");
    }

    private TextView bind(String id, String text) {
        TextView view = findViewById(ResUtils.getResId(id, "id"));
        view.setText(text);
        // A null or empty text hides the view with GONE, so it takes no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }
}
