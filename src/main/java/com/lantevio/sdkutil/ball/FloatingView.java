/*
 * Manages a single ball through a double-checked singleton. add() attaches a FloatingMagnetView,
 * with a centred label and a corner red dot, to the top activity's content FrameLayout, replacing
 * a ball left on an earlier activity. floatBallNotification sets mShowDot and mNotifyUrl, which
 * outlive remove() and are applied again by the next add(). A tap clears the notice and opens the
 * side panel on the saved url.
 */
package com.lantevio.sdkutil.ball;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.WyActivityManager;

/**
 * The float ball over the game's screen (the top activity's content view). It can be dragged and
 * settles at a side edge (FloatingMagnetView); a tap opens the user-centre side panel. A red dot
 * on it tells of news until the next tap.
 */
public class FloatingView {

    /**
     * volatile makes the double-checked locking in get() publish a fully constructed instance.
     */
    private volatile static FloatingView mInstance;

    private static final int BALL_DP = 48;
    private static final int DOT_DP = 12;

    private FloatingMagnetView mMagnetView;
    private View mRedDot;
    /**
     * Kept apart from the view, so a dot set while no ball exists is shown by the next add().
     */
    private boolean mShowDot;
    // The page the next tap opens, from a notification; empty opens the user centre
    private String mNotifyUrl = "";

    private FloatingView() {

    }

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    /**
     * Shows the ball over the top activity, moving it there from an earlier one.
     */
    public FloatingView add() {
        Activity activity = WyActivityManager.getInstance().getTopActivity();
        // The platform's android.R.id.content container is a FrameLayout, which the ball's
        // FrameLayout.LayoutParams rely on.
        FrameLayout root = activity == null ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (root == null) {
            LogUtils.debug("FloatingView: no activity to show on");
            return this;
        }
        // A ball that is already on this root is only made visible, so it keeps its position.
        if (mMagnetView != null && mMagnetView.getParent() == root) {
            setVisibility(true);
            return this;
        }
        // Detaches any ball from an earlier activity before building a new one.
        remove();
        mMagnetView = new FloatingMagnetView(activity);
        mMagnetView.setBackgroundResource(ResUtils.getResId("wy_float_ball_bg", "drawable"));
        TextView label = new TextView(activity);
        label.setText(ResUtils.getString(ResUtils.getResId("wy_float_ball_label", "string")));
        label.setTextColor(Color.WHITE);
        label.setTextSize(12);
        mMagnetView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRedDot = new View(activity);
        mRedDot.setBackgroundResource(ResUtils.getResId("wy_float_ball_red_dot", "drawable"));
        // Restores a dot that was set while no ball was shown.
        mRedDot.setVisibility(mShowDot ? View.VISIBLE : View.GONE);
        int dot = AppInfoUtil.dpToPx(DOT_DP);
        mMagnetView.addView(mRedDot, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.END));
        mMagnetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is copied first because floatBallNotification("close", "") resets
                // mNotifyUrl to "".
                String url = mNotifyUrl;
                floatBallNotification("close", "");
                FloatingMagnetView.initFloatBallSidebar(url);
            }
        });
        int size = AppInfoUtil.dpToPx(BALL_DP);
        // The ball starts at the left edge, vertically centred; its 48 dp size and the 12 dp dot
        // are converted to pixels.
        root.addView(mMagnetView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        return this;
    }

    public void setVisibility(boolean visible) {
        if (mMagnetView != null) {
            mMagnetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A notice on the ball, from the game (LanteVio.floatBallNotification) or an MQTT "red_dot"
     * push (its action and url). The title "close" takes the red dot away, like the other pushes'
     * "close" action; any other shows it, and a content that is a web address is the page the next
     * tap opens in the side panel.
     */
    public void floatBallNotification(String title, String content) {
        mShowDot = !"close".equals(title);
        // isNetworkUrl accepts only http and https addresses, so any other content leaves the url
        // empty; the title "close" empties it whatever the content is.
        mNotifyUrl = mShowDot && URLUtil.isNetworkUrl(content) ? content : "";
        if (mRedDot != null) {
            mRedDot.setVisibility(mShowDot ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes the ball off the screen; a red dot waiting stays for the next add().
     */
    public void remove() {
        if (mMagnetView != null && mMagnetView.getParent() != null) {
            ((ViewGroup) mMagnetView.getParent()).removeView(mMagnetView);
        }
        // After this, setVisibility and the dot update do nothing until the next add().
        mMagnetView = null;
        mRedDot = null;
    }
}
