/*
 * Holds the ball's touch handling and the side-panel statics. onTouchEvent records the down point
 * and turns into a drag once the finger passes the touch slop. While dragging it keeps the ball
 * inside its parent, and on release it either animates to the nearer side or performs a click. The
 * statics share one panel in sSidebar: initFloatBallSidebar creates or reuses it, show and hide
 * act only once its view exists, and remove clears the reference before tearing the panel down.
 */
package com.lantevio.sdkutil.ball;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lantevio.sdkutil.view.WyActivityManager;

/**
 * The float ball's view: a finger drags it, and when let go it settles at the nearest side edge
 * like a magnet; a tap is a click. Its statics open, hide, show and remove the user-centre side
 * panel (FloatBallSidebarFrameLayout) that the ball opens.
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * Duration of the animation that settles the ball at an edge, in milliseconds.
     */
    private static final long SETTLE_MS = 200;

    // The side panel on screen (shown, or hidden by hideFloatBallSidebar), null when none is
    private static FloatBallSidebarFrameLayout sSidebar;

    /**
     * The scaled touch slop in pixels; movement within it still counts as a tap.
     */
    private final int mTouchSlop;
    /**
     * Raw coordinates are screen-based, so the finger's offset is unaffected by the view moving
     * under it; mDownX and mDownY are the view's position at the down event.
     */
    private float mDownRawX, mDownRawY, mDownX, mDownY;
    private boolean mDragging;

    public FloatingMagnetView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle animation so it does not fight the new drag.
                animate().cancel();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                setPressed(true);
                // Returning true for the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Example with a slop of 8 px: dx = 6 and dy = 6 gives a hypot of about 8.49,
                // which is over 8, so the drag starts. It stays on until the next down event.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    setPressed(false);
                }
                if (mDragging) {
                    View parent = (View) getParent();
                    // Clamps the position into the parent. With a parent 1080 wide and a ball 144
                    // wide, x stays between 0 and 936.
                    setX(Math.max(0, Math.min(mDownX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(mDownY + dy, parent.getHeight() - getHeight())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (mDragging) {
                    moveToEdge();
                } else {
                    // With no drag this is a tap; performClick runs the OnClickListener that
                    // FloatingView sets.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mDragging) {
                    // A cancel after a drag still settles the ball at an edge; a cancel without a
                    // drag produces no click.
                    moveToEdge();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // Slides to the left or the right edge, whichever the ball's centre is nearer
    private void moveToEdge() {
        int parentWidth = ((View) getParent()).getWidth();
        // Example with a parent of 1080 and a ball of 144: x = 400 puts the centre at 472, which
        // is below 540, so the ball goes to 0; x = 500 puts the centre at 572, so it goes to 936.
        float edge = getX() + getWidth() / 2f < parentWidth / 2f ? 0 : parentWidth - getWidth();
        animate().x(edge).setDuration(SETTLE_MS).start();
    }

    /**
     * Opens the side panel over the game's top activity on url, or on the user-centre page when url
     * is empty. A panel already on screen shows url in place.
     */
    public static void initFloatBallSidebar(String url) {
        // A panel that is already added is shown again and reloaded rather than added a second
        // time.
        if (sSidebar != null && sSidebar.isAdded()) {
            showFloatBallSidebar();
            // The url is passed through the shared static mqttOpenUrl rather than as an argument;
            // both branches set it before refreshing or showing.
            FloatBallSidebarFrameLayout.mqttOpenUrl = url;
            sSidebar.refreshWebView();
            return;
        }
        FloatBallSidebarFrameLayout.mqttOpenUrl = url;
        Activity activity = WyActivityManager.getInstance().getTopActivity();
        sSidebar = FloatBallSidebarFrameLayout.get();
        // activity may be null here; it is passed on as it is, and only the flush below is
        // skipped.
        sSidebar.showFloatBallDialog(activity);
        if (activity != null) {
            // The panel's views exist from here on, so hide, show and remove find them.
            activity.getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Shows the panel again after hideFloatBallSidebar, e.g. when a page opened from it closes.
     */
    public static void showFloatBallSidebar() {
        // A null view means the panel's view does not exist yet or no longer exists; the call then
        // does nothing.
        if (sSidebar != null && sSidebar.getView() != null) {
            sSidebar.getDialog().show();
            sSidebar.setVisibility(true);
        }
    }

    /**
     * Hides the panel and lets touches through to the game; it keeps its page.
     */
    public static void hideFloatBallSidebar() {
        if (sSidebar != null && sSidebar.getView() != null) {
            sSidebar.setVisibility(false);
            sSidebar.getDialog().hide();
        }
    }

    /**
     * Closes the panel, if one is open.
     */
    public static void removeFloatBallSidebar() {
        if (sSidebar != null) {
            FloatBallSidebarFrameLayout sidebar = sSidebar;
            // The static is cleared before onRemove, so anything that runs during teardown sees no
            // panel, and the next initFloatBallSidebar builds a new one.
            sSidebar = null;
            if (sidebar.getView() != null) {
                sidebar.onRemove();
            }
        }
    }
}
