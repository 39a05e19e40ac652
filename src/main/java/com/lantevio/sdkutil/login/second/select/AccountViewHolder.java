/*
 * Holds the views of one saved-account row and fills them with the account text and an icon chosen
 * by its login type. Each login type is matched against a string resource.
 */
package com.lantevio.sdkutil.login.second.select;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rootView;
    private ImageView iconView;
    private TextView titleView;
    public Button clearButton;

    public AccountViewHolder(View view) {
        super(view);
        // The row layout's root must be a RelativeLayout; any other root type throws a
        // ClassCastException here.
        rootView = (RelativeLayout) view;
        iconView = view.findViewById(ResUtils.getIdentifier("wy_account_type_icon_iv", "id"));
        titleView = view.findViewById(ResUtils.getIdentifier("wy_logged_in_account_tv", "id"));
        clearButton = view.findViewById(ResUtils.getIdentifier("wy_clear_btn", "id"));
    }

    public void bind(String title, String logintype) {

        // The comparison is made on the resource string, so a null logintype does not throw and
        // simply falls through to the default icon.
        if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_visitor", "string")).equals(logintype)) {
            iconView.setImageResource(ResUtils.getIdentifier("wy_iv_visitor_login_small", "drawable"));
        } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wk_account", "string")).equals(logintype)) {
            iconView.setImageResource(ResUtils.getIdentifier("wy_iv_wk_account_login_small", "drawable"));
        } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_fb", "string")).equals(logintype)) {
            iconView.setImageResource(ResUtils.getIdentifier("wy_iv_os_facebook", "drawable"));
        } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_line", "string")).equals(logintype)) {
            iconView.setImageResource(ResUtils.getIdentifier("wy_iv_os_line", "drawable"));
        } else {
            iconView.setImageResource(ResUtils.getIdentifier("wy_iv_phone_login_small", "drawable"));
        }

        // The tint is applied after each image change so that the new drawable is tinted too.
        ViewTintUtils.applyTintColor(iconView);

        titleView.setText(title);
    }
}
