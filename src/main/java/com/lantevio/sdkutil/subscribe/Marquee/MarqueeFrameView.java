/*
 * Shows one scrolling text bar at a time from a singleton. add builds a coloured FrameLayout
 * holding a single-line TextView and attaches it to the activity's content view. It then moves the
 * text's translationX from a Runnable that is reposted on the main Handler about every 16 ms.
 * Position comes from elapsed uptime rather than a frame count, so the speed holds when frames are
 * late. add calls remove first, and both touch views, so both must run on the main thread.
 */
package com.lantevio.sdkutil.subscribe.Marquee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.UrlJumpUtils;
import com.lantevio.sdkutil.view.WyActivityManager;

/**
 * The pushed marquee: one line of text that scrolls across a bar laid over the game's screen.
 */
public class MarqueeFrameView {

    /**
     * volatile so that the double-checked get() hands other threads a fully built instance.
     */
    private volatile static MarqueeFrameView mInstance;

    private static final long FRAME_MS = 16;

    /**
     * Bound to the main looper, so the scroll Runnable always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mContainer;
    private Runnable mScroll;

    private MarqueeFrameView() {

    }

    public static MarqueeFrameView get() {
        if (mInstance == null) {
            synchronized (MarqueeFrameView.class) {
                if (mInstance == null) {
                    mInstance = new MarqueeFrameView();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces the marquee on screen, if any, with this one. Empty or unreadable values take a default.
     *
     * @param speed     dp per second (100, also for 0 or less)
     * @param loop      passes across the screen (1); 0 or less scrolls until remove()
     * @param location  "top", "center" or "bottom" (top)
     * @param direction "left" or "right", the way the text moves (left)
     * @param textColor "#RRGGBB" (white)
     * @param bgColor   "#RRGGBB" (black)
     * @param bgAlpha   0 to 1, the background's opacity (0.5)
     * @param fontSize  sp (14)
     * @param isJump    a tap opens jumpUrl
     */
    public MarqueeFrameView add(Context context, String speed, String loop, String location, String direction, String textColor, String bgColor, String bgAlpha, String fontSize, boolean isJump, String jumpUrl, String message) {
        remove();
        // A non-Activity context falls back to the top activity. With neither, nothing is shown
        // and the old bar has already been removed.
        Activity activity = context instanceof Activity ? (Activity) context : WyActivityManager.getInstance().getTopActivity();
        FrameLayout root = activity == null ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (root == null) {
            LogUtils.debug("Marquee: no activity to show on");
            return this;
        }

        TextView textView = new TextView(activity);
        textView.setSingleLine(true);
        textView.setText(message);
        textView.setTextColor(color(textColor, Color.WHITE));
        textView.setTextSize(number(fontSize, 14));
        int padding = AppInfoUtil.dpToPx(6);
        textView.setPadding(padding, padding, padding, padding);
        // Measured from the paint because the TextView has no width before layout, with the text
        // size already applied and padding added on both sides. The view gets exactly this width,
        // so long text is not cut at the screen edge.
        int textWidth = (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString())) + 2 * padding;

        int background = color(bgColor, Color.BLACK);
        float alpha = number(bgAlpha, 0.5f);
        mContainer = new FrameLayout(activity);
        // Alpha is clamped to 0..1 and scaled to 0..255, replacing any alpha in bgColor. For
        // example, 0.5 gives Math.round(127.5) = 128.
        mContainer.setBackgroundColor(Color.argb(Math.round(255 * Math.max(0, Math.min(1, alpha))), Color.red(background), Color.green(background), Color.blue(background)));
        mContainer.addView(textView, new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        if (isJump && !TextUtils.isEmpty(jumpUrl)) {
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlJumpUtils.openUrl(jumpUrl);
                }
            });
        }
        // Any other value, null included, puts the bar at the top.
        int gravity = "bottom".equals(location) ? Gravity.BOTTOM : "center".equals(location) ? Gravity.CENTER_VERTICAL : Gravity.TOP;
        root.addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));

        // The root's width is 0 before its first layout pass, so the display width is used
        // instead.
        int width = root.getWidth() > 0 ? root.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        boolean toRight = "right".equals(direction);
        // Fractions are truncated: loop "2.7" gives 2 passes, and "0.5" gives 0, which scrolls
        // until remove().
        int passes = (int) number(loop, 1);
        int speedDp = (int) number(speed, 100);
        // Speed is turned into px per ms. For example, if dpToPx(100) returns 300, pxPerMs is 0.3.
        float pxPerMs = AppInfoUtil.dpToPx(speedDp > 0 ? speedDp : 100) / 1000f;
        long start = SystemClock.uptimeMillis();
        mScroll = new Runnable() {
            @Override
            public void run() {
                // One pass takes the text from one edge until it has left by the other.
                float distance = (SystemClock.uptimeMillis() - start) * pxPerMs;
                // One pass covers width + textWidth. With width 1080 and textWidth 236 that is
                // 1316 px, so 2 passes at 0.3 px/ms end after about 8773 ms.
                if (passes > 0 && distance >= passes * (width + textWidth)) {
                    remove();
                    return;
                }
                float offset = distance % (width + textWidth);
                // Moving left, x runs from width (just off the right edge) down to -textWidth;
                // moving right, it runs from -textWidth up to width.
                textView.setTranslationX(toRight ? offset - textWidth : width - offset);
                mHandler.postDelayed(this, FRAME_MS);
            }
        };
        // The first frame runs at once, so the text is placed at its start edge before the bar is
        // drawn.
        mScroll.run();
        return this;
    }

    /**
     * Stops the scrolling and takes the bar off the screen.
     */
    public MarqueeFrameView remove() {
        if (mScroll != null) {
            // Cancels the next queued frame; clearing mScroll makes a second remove skip this
            // step.
            mHandler.removeCallbacks(mScroll);
            mScroll = null;
        }
        if (mContainer != null && mContainer.getParent() != null) {
            ((FrameLayout) mContainer.getParent()).removeView(mContainer);
        }
        mContainer = null;
        return this;
    }

    /**
     * parseColor throws on null or unknown strings, and any exception gives the default.
     */
    private static int color(String value, int defaultColor) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * parseFloat throws on null or malformed text, and either case gives the default.
     */
    private static float number(String value, float defaultValue) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
