/*
 * Gives SDK screens a main-thread Handler, wires the optional back arrow in onViewCreated,
 * provides a touch listener that consumes everything, and offers loading-indicator calls through
 * GlobalLoadingUtil.
 */
package com.lantevio.sdkutil.base;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.loading.GlobalLoadingUtil;

/**
 * A screen inside one of the SDK's dialogs. Its root takes every touch, so none reaches a screen
 * below. The back arrow (id wy_back_iv), when the layout has one, calls goBack.
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected ImageView backImage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id is resolved by name through ResUtils; when the layout has no such view, backImage
        // stays null and no listener is set.
        backImage = view.findViewById(ResUtils.getResId("wy_back_iv", "id"));
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the touched view's own touch and click handling
        // does not run.
        return true;
    }

    /**
     * Subclasses can override this to change what back does; by default it pops one entry.
     */
    public void goBack() {
        popBackStack();
    }

    public void popBackStack() {
        // The framework FragmentManager applies the pop asynchronously, not before this call
        // returns.
        getFragmentManager().popBackStack();
    }

    public void showLoading() {
        GlobalLoadingUtil.getInstance().show(getActivity());
    }

    public void dismissLoading() {
        GlobalLoadingUtil.getInstance().stop();
    }
}
