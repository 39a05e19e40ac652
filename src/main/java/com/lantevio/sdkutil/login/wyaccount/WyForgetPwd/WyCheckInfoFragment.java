/*
 * Diagnostic page reached by tapping the customer icon on ForgetPwdFragment several times. It
 * shows SDK configuration values, the host package name and the common request parameters as one
 * text block, and its close text pops the page off the back stack.
 */
package com.lantevio.sdkutil.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.utils.JsonUtil;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

public class WyCheckInfoFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView infoTv;
    private TextView closeTv;
    /**
     * Stays empty unless the run environment is "test", in which case it holds
     * SdkConfig.testRoleInfo and is printed just above the parameters.
     */
    private String extraInfo = "";

    private void initViews(View v) {
        rootLayout = (LinearLayout) v.findViewById(ResUtils.getResId("wy_root_ll", "id"));
        infoTv = (TextView) v.findViewById(ResUtils.getResId("wy_check_info_tv", "id"));
        closeTv = (TextView) v.findViewById(ResUtils.getResId("wy_close_check_info_tv", "id"));

        closeTv.setOnClickListener(this);

        ViewTintUtils.setRoundBackground(rootLayout);
        ViewTintUtils.applyTintColor(closeTv);

        if (SdkConfig.runEnv.equals("test")) {
            extraInfo = SdkConfig.testRoleInfo;
        }

        // Each entry is a label, its value and a "\n \n" spacer line, giving a blank line between
        // entries; the last part is the common request parameters pretty-printed by
        // JsonUtil.formatJson.
        infoTv.setText(
        "server_version："+
                SdkConfig.serverVersion+"\n \n"+
        " run_env："+
                SdkConfig.runEnv+"\n \n"+
        "timestamp："+
                SdkConfig.timestamp+"\n \n"+
        "product_id："+
                SdkConfig.productId+"\n \n"+
        "versionId："+
                SdkConfig.versionId+"\n \n"+
        "packageId："+
                SdkConfig.packageId+"\n \n"+
        "campaignId："+
                SdkConfig.campaignId+"\n \n"+
        "wySdkVersion："+
                SdkConfig.sdkVersion+"\n \n"+
        "packageId："+
                ResUtils.getContext().getPackageName()+"\n \n"+
                 extraInfo +"\n \n"+
        JsonUtil.formatJson(RequestBuilder.getInstance().getCommonParams().toString())
            );
        // Tinted after the text is set, so the tint applies to the final content.
        ViewTintUtils.applyTintColor(infoTv);
    }
    public static WyCheckInfoFragment newInstance() {
        WyCheckInfoFragment fragment = new WyCheckInfoFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResId("wy_close_check_info_tv", "id")) {
            // Closing removes only this page and returns to the fragment below it on the back
            // stack.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_check_info", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

}
