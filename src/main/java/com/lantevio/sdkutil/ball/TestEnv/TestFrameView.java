/*
 * A singleton that keeps one TextView at the top right of the top activity's content FrameLayout.
 * add() builds the view only when none exists or it sits under another root, and always refreshes
 * its text from SdkConfig's static fields. The text changes only on add() or a tap, so a value set
 * later appears at the next one of these.
 */
package com.lantevio.sdkutil.ball.TestEnv;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.view.WyActivityManager;

/**
 * The test environment's panel (run_env "test"), shown after login in a corner of the game's
 * screen: the server and SDK versions, the ids of this build, the user and the role last committed
 * (SdkConfig.testRoleInfo). A tap reads them again.
 */
public class TestFrameView {

    /**
     * volatile makes the double-checked locking in get() publish a fully constructed instance.
     */
    private volatile static TestFrameView mInstance;

    private TextView mInfoView;

    private TestFrameView() {

    }

    public static TestFrameView get() {
        if (mInstance == null) {
            synchronized (TestFrameView.class) {
                if (mInstance == null) {
                    mInstance = new TestFrameView();
                }
            }
        }
        return mInstance;
    }

    /**
     * Shows the panel over the top activity, moving it there from an earlier one.
     */
    public TestFrameView add() {
        Activity activity = WyActivityManager.getInstance().getTopActivity();
        FrameLayout root = activity == null ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (root == null) {
            LogUtils.debug("TestFrameView: no activity to show on");
            return this;
        }
        // An existing view under this root is reused; otherwise the old one is detached and a new
        // one is built.
        if (mInfoView == null || mInfoView.getParent() != root) {
            remove();
            mInfoView = new TextView(activity);
            mInfoView.setTextColor(Color.WHITE);
            mInfoView.setTextSize(10);
            // An alpha of 160 out of 255 makes the background semi-transparent black.
            mInfoView.setBackgroundColor(Color.argb(160, 0, 0, 0));
            int padding = AppInfoUtil.dpToPx(4);
            mInfoView.setPadding(padding, padding, padding, padding);
            mInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfo();
                }
            });
            root.addView(mInfoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // Runs in both branches, so calling add() again also refreshes the text.
        showInfo();
        return this;
    }

    public void remove() {
        if (mInfoView != null && mInfoView.getParent() != null) {
            ((ViewGroup) mInfoView.getParent()).removeView(mInfoView);
        }
        mInfoView = null;
    }

    /**
     * Needs mInfoView to be set; it is called only from add() after the view is built and from
     * that view's own click listener.
     */
    private void showInfo() {
        // String concatenation prints "null" for any field that has not been set yet.
        mInfoView.setText("run_env: " + SdkConfig.runEnv
                + "\nserver_version: " + SdkConfig.serverVersion
                + "\nwySdkVersion: " + SdkConfig.sdkVersion
                + "\nproduct_id: " + SdkConfig.productId
                + "\nversionId: " + SdkConfig.versionId
                + "\npackageId: " + SdkConfig.packageId
                + "\ncampaignId: " + SdkConfig.campaignId
                + "\nuid: " + SdkConfig.uid
                + "\nrole: " + SdkConfig.testRoleInfo);
    }
}
