/*
 * Tracks popup dialogs shown over the game's screen through a single shared instance. Each add
 * builds a PopupDialogFrame, asks it to show itself with the given size, url and flags, stores the
 * game activity's content view as the container, and pushes the frame onto a list that popupCount
 * mirrors. remove runs on the main thread and hides the newest listed popup, or every listed popup
 * when asked and more than one exists, then shrinks or resets the list and count. With an empty
 * list it removes the latest frame from the container, drops it and calls
 * LanteVioHandler.removePopup(false). frameLy holds the newest frame added until that empty-list
 * removal clears it, and attach and setVisibility act only on it.
 */
package com.lantevio.sdkutil.subscribe.MqttPopup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.subscribe.MqttPopup.dialog.PopupDialogFrame;

import java.util.ArrayList;
import java.util.List;

public class PopupFrameView {

    /**
     * Volatile so that the double-checked lock in get() never hands another thread a partly built
     * instance.
     */
    private volatile static PopupFrameView mInstance;

    /**
     * Container the popups sit in; remove hides a popup only while this is non-null.
     */
    private FrameLayout mContainer;

    private PopupDialogFrame frameLy;
    /**
     * Grows with each add and shrinks with each hidden popup, so popupCount - 1 is the index of
     * the newest list entry.
     */
    private int popupCount = 0;
    private List<PopupDialogFrame> popupFrameLyList = new ArrayList<>();

    private PopupFrameView() {

    }

    /**
     * Returns the window's android.R.id.content FrameLayout, or null when the activity is null or
     * the lookup throws.
     */
    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private FrameLayout.LayoutParams getParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, keeps
     * two racing threads from each creating one.
     */
    public static PopupFrameView get() {
        if (mInstance == null) {
            synchronized (PopupFrameView.class) {
                if (mInstance == null) {
                    mInstance = new PopupFrameView();
                }
            }
        }
        return mInstance;
    }

    /**
     * Same as the other add but with no result callback.
     */
    public PopupFrameView add(int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isHideFloatBall, boolean isCanBack) {
        addPopupFrame(width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, isHideFloatBall, isCanBack, null);
        return this;
    }

    public PopupFrameView add(int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isHideFloatBall, boolean isCanBack, IResult<String> result) {
        addPopupFrame(width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, isHideFloatBall, isCanBack, result);
        return this;
    }

    /**
     * A null activity or a failed content-view lookup stores a null container, and remove() then
     * hides none of the listed popups.
     */
    public PopupFrameView attach(Activity activity) {
        attach(getActivityRoot(activity));
        return this;
    }

    /**
     * Only records the container and never adds the frame's view to it; if the current frame
     * already sits in this container nothing changes, otherwise it is first taken out of the old
     * container.
     */
    public PopupFrameView attach(FrameLayout container) {
        if (container == null || frameLy == null) {
            this.mContainer = container;
            return this;
        }

        if (frameLy.getView() != null && frameLy.getView().getParent() != null &&
                frameLy.getView().getParent() == container) {
            return this;
        }

        if (this.mContainer != null && frameLy.getView() != null && frameLy.getView().getParent() != null) {
            this.mContainer.removeView(frameLy.getView());
        }

        this.mContainer = container;
        return this;
    }

    private void addPopupFrame(int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isHideFloatBall, boolean isCanBack, IResult<String> result) {
        synchronized (this) {
            frameLy = new PopupDialogFrame();
            // The frame is shown before attach runs, so attach can already inspect its view's
            // parent.
            frameLy.showPopupDialog(null, width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, isHideFloatBall, isCanBack, "", result);
            // The game's screen that the popups show over; remove() closes only while it is set
            attach(LanteVioHandler.gameActivity);
            // Count and list change together, keeping popupCount equal to the list size.
            popupCount++;
            popupFrameLyList.add(frameLy);
            return;
        }
    }

    private void addViewToWindow(PopupDialogFrame popup) {
        if (mContainer == null) {
            return;
        }
        mContainer.addView(popup.getView());
    }

    public PopupFrameView remove(boolean isCloseAllView) {
        // Posted to the main looper because it touches views, so this method returns before any
        // popup is hidden.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (frameLy != null) {
                    if (popupFrameLyList.size() > 0) {
                        // Steps down from the newest popup, then clears the list and the count even
                        // if some were skipped.
                        if (isCloseAllView && popupFrameLyList.size() > 1) {
                            // With three popups listed and all attached, the passes hide indexes
                            // 2, 1 and 0; a detached newest view leaves the count unchanged, so
                            // later passes recheck that same entry.
                            for (int i = 0; i < popupFrameLyList.size(); i++) {
                                if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1).getView()) && mContainer != null) {
                                    popupFrameLyList.get(popupCount - 1).onRemove();
                                    popupFrameLyList.get(popupCount - 1).getView().setVisibility(View.GONE);
                                    popupCount--;
                                }
                            }

                            popupFrameLyList.clear();
                            popupCount = 0;
                        } else {
                            // Hides only the newest entry; if its view is detached or no container
                            // is set, the list and count stay as they were.
                            if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1).getView()) && mContainer != null) {
                                popupFrameLyList.get(popupCount - 1).onRemove();
                                popupFrameLyList.get(popupCount - 1).getView().setVisibility(View.GONE);
                                popupFrameLyList.remove((popupCount - 1));
                                popupCount--;
                            }

                        }
                    } else {
                        // Only when nothing is listed is the frame's view taken out of the
                        // container instead of just hidden.
                        frameLy.onRemove();
                        if (mContainer != null) {
                            mContainer.removeView(frameLy.getView());
                        }

                        frameLy = null;
                        LanteVioHandler.removePopup(false);
                    }
                }
            }
        });

        return this;
    }

    /**
     * Hides only the newest frame's view and leaves the list and count untouched.
     */
    public PopupFrameView setVisibility() {
        if (frameLy != null) {
            frameLy.getView().setVisibility(View.GONE);
        }

        return this;
    }

}
