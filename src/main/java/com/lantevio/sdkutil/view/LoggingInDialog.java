/*
 * Shows a logging-in dialog that can't be cancelled, whose only control is a switch-account
 * button. A click calls the optional listener with this dialog and then always dismisses it.
 */
package com.lantevio.sdkutil.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lantevio.sdkutil.utils.ResUtils;

public class LoggingInDialog extends Dialog implements View.OnClickListener {

    public interface OnSwitchAccountListener {
        void onClick(LoggingInDialog dialog);
    }

    private Button mSwitchAccount;
    private OnSwitchAccountListener mOnSwitchAccountListener;

    public LoggingInDialog(Context context, OnSwitchAccountListener listener) {
        // Style, layout and view ids are looked up by resource name, so those resources must exist
        // in the host app.
        super(context, ResUtils.getResId("wy_my_dialog", "style"));
        mOnSwitchAccountListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId("wy_dialog_logging_in", "layout"));
        // With both cancel paths turned off, the button is the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mSwitchAccount = findViewById(ResUtils.getResId("wy_switch_account_btn", "id"));
        mSwitchAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnSwitchAccountListener != null) {
            mOnSwitchAccountListener.onClick(this);
        }
        dismiss();
    }
}
