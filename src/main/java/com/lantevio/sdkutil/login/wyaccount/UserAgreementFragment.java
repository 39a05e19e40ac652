/*
 * Shows either the privacy policy or the user agreement by choosing the string resources from the
 * isUserPrivacy argument.
 */
package com.lantevio.sdkutil.login.wyaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

/**
 * The privacy policy (argument isUserPrivacy true) or the user agreement, opened over the
 * first-login screen. Their texts are string resources a game can override; the back arrow
 * returns to the first-login screen.
 */
public class UserAgreementFragment extends BaseFragment {

    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_user_agreement", "layout"), container, false);
        view.setOnTouchListener(this);
        LinearLayout rootLayout = view.findViewById(ResUtils.getResId("wy_user_agreement_ll", "id"));
        TextView titleText = view.findViewById(ResUtils.getResId("wy_title_tv", "id"));
        TextView contentText = view.findViewById(ResUtils.getResId("wy_user_agreement_tv", "id"));

        // With no arguments, or with the flag false, the user agreement is shown.
        boolean isUserPrivacy = getArguments() != null && getArguments().getBoolean("isUserPrivacy");
        String page = isUserPrivacy ? "wy_user_privacy" : "wy_user_agreement";
        titleText.setText(ResUtils.getResId(page, "string"));
        // The body's resource name is the title's name plus "_content", for example
        // "wy_user_privacy" gives "wy_user_privacy_content".
        contentText.setText(ResUtils.getResId(page + "_content", "string"));

        ViewTintUtils.setRoundBackground(rootLayout);
        ViewTintUtils.applyTintColor(titleText);
        return view;
    }
}
