/*
 * Shows a password-recovery screen that points the user to customer service rather than resetting
 * the password in-app. initViews finds and tints the views of the inflated layout and registers
 * this fragment as their click listener; onActivityCreated then hides each contact row whose
 * SdkConfig value is empty and fills in the rest. onClick sorts taps by view id: back pops the
 * back stack, the phone line opens the dialer, the contact button opens the configured service
 * URL, and three quick taps on the icon push WyCheckInfoFragment. The tap detector keeps its state
 * in tapTimes between clicks.
 */
package com.lantevio.sdkutil.login.wyaccount.WyForgetPwd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rootLayout;
    private LinearLayout customerQLayout;
    private LinearLayout customerPhoneLayout;
    private TextView customerServiceTv;
    private TextView customerQTv;
    private TextView customerPhoneTv;
    private ImageView customerIconIv;
    private ImageView customerServiceIv;
    private ImageView customerQIv;
    private ImageView customerPhoneIv;
    private Button contactCustomerBtn;


    /**
     * Number of icon taps that opens the info page; it also sets the length of tapTimes, both at
     * construction and when the array is reset after a match.
     */
    private int tapThreshold = 3;
    /**
     * Sliding window of the uptime stamps of the most recent taps, oldest at index 0; a zero slot
     * means no tap has filled it yet.
     */
    private long[] tapTimes = new long[tapThreshold];
    /**
     * Largest span in milliseconds allowed between the oldest and newest tap of the window.
     */
    private long tapIntervalMs = 2000;
    /**
     * Every id is looked up by name through ResUtils, so the layout must contain each one; a null
     * from findViewById would make the setOnClickListener calls below throw.
     */
    private void initViews(View v) {
        rootLayout = (LinearLayout) v.findViewById(ResUtils.getResId("wy_root_ll", "id"));
        customerQLayout = (LinearLayout) v.findViewById(ResUtils.getResId("wy_please_call_customer_q_ll", "id"));
        customerPhoneLayout = (LinearLayout) v.findViewById(ResUtils.getResId("wy_please_call_customer_phone_ll", "id"));
        customerServiceTv = (TextView) v.findViewById(ResUtils.getResId("wy_please_call_customer_service_tv", "id"));
        customerQTv = (TextView) v.findViewById(ResUtils.getResId("wy_please_call_customer_q_tv", "id"));
        customerPhoneTv = (TextView) v.findViewById(ResUtils.getResId("wy_please_call_customer_phone_tv", "id"));
        customerIconIv = (ImageView) v.findViewById(ResUtils.getResId("wy_wy_customer_icon_iv", "id"));
        contactCustomerBtn = (Button) v.findViewById(ResUtils.getResId("wy_contact_customer", "id"));
        customerServiceIv = (ImageView) v.findViewById(ResUtils.getResId("wy_please_call_customer_service_iv", "id"));
        customerQIv = (ImageView) v.findViewById(ResUtils.getResId("wy_please_call_customer_q_iv", "id"));
        customerPhoneIv = (ImageView) v.findViewById(ResUtils.getResId("wy_please_call_customer_phone_iv", "id"));

        contactCustomerBtn.setOnClickListener(this);
        customerQTv.setOnClickListener(this);
        customerPhoneTv.setOnClickListener(this);
        customerIconIv.setOnClickListener(this);
        // The back button is not kept in a field; only its click listener is needed.
        v.findViewById(ResUtils.getResId("wy_back_login_btn", "id")).setOnClickListener(this);

        ViewTintUtils.setRoundBackground(rootLayout);
        ViewTintUtils.applyTintColor(contactCustomerBtn);
        ViewTintUtils.applyTintColor(customerIconIv);
        ViewTintUtils.applyTintColor(customerServiceIv);
        ViewTintUtils.applyTintColor(customerQIv);
        ViewTintUtils.applyTintColor(customerPhoneIv);

        ViewTintUtils.applyTintColor(customerServiceTv);
        ViewTintUtils.applyTintColor(customerQTv);
        ViewTintUtils.applyTintColor(customerPhoneTv);
    }

    public static ForgetPwdFragment newInstance() {
        ForgetPwdFragment fragment = new ForgetPwdFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views bound by initViews are present; a null or empty
        // URL hides the button, and onClick checks the URL again before opening it.
        if (TextUtils.isEmpty(SdkConfig.customerServiceUrl)) {
            contactCustomerBtn.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(SdkConfig.customerQQ)) {
            String customerQStr = ResUtils.getString(ResUtils.getResId("wy_contact_customer_q", "string"));
            // Label text from resources followed directly by the configured value, with no
            // separator added here.
            customerQTv.setText(customerQStr + SdkConfig.customerQQ);
        }else {
            customerQLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(SdkConfig.customerPhone)) {
            String customerServiceStr = ResUtils.getString(ResUtils.getResId("wy_contact_customer_service", "string"));
            customerPhoneTv.setText(customerServiceStr + SdkConfig.customerPhone);
        }else {
            customerPhoneLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Adds the diagnostic page into the wy_content_fl container through FragmentUtils; that page's
     * close action pops the back stack to return here.
     */
    private void showCheckInfo() {
        WyCheckInfoFragment wyCheckInfoFragment = WyCheckInfoFragment.newInstance();
        FragmentUtils.addFragment(getFragmentManager(),
                wyCheckInfoFragment,
                ResUtils.getResId("wy_content_fl", "id"));
    }
    @Override
    public void onClick(View v) {
        // Resource ids are resolved by name on each click and compared with the tapped view's id.
        if (v.getId() == ResUtils.getResId("wy_back_login_btn", "id")) {
            getFragmentManager().popBackStack();
        }else if (v.getId() == ResUtils.getResId("wy_please_call_customer_q_tv", "id")) {
            // the Q entry is display-only

        }else if (v.getId() == ResUtils.getResId("wy_please_call_customer_phone_tv", "id")) {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SdkConfig.customerPhone));
            startActivity(intent);

        }
        else if (v.getId() == ResUtils.getResId("wy_wy_customer_icon_iv", "id")) {
            // several quick taps on the icon open the diagnostic info page
            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length-1);
            // After the shift above drops the oldest stamp, the newest tap goes into the last
            // slot.
            tapTimes[tapTimes.length-1] = SystemClock.uptimeMillis();
            // Example with a 2000 ms window: taps at 10000, 10800 and 11500 leave tapTimes as
            // [10000, 10800, 11500]; 10000 >= 11500 - 2000, so the page opens. If the taps came at
            // 9000, 10800 and 11500, then 9000 < 9500 and nothing happens.
            if (tapTimes[0] >= (SystemClock.uptimeMillis()-tapIntervalMs)) {
                showCheckInfo();
                // Clearing the window means another full set of quick taps is needed to open the
                // page again, and it stops a fourth tap from matching at once.
                tapTimes = new long[tapThreshold];
            }

        }
        else if (v.getId() == ResUtils.getResId("wy_contact_customer", "id")) {
            // Checked again because the button is hidden but still exists when the URL is empty.
            if (!TextUtils.isEmpty(SdkConfig.customerServiceUrl)) {
                ResUtils.openUrl(SdkConfig.customerServiceUrl);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container is used only for layout params and the fragment
        // manager attaches the view.
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_forget_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
