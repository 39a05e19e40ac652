/*
 * Restyles views with colour strings from SdkConfig. The theme colour goes to buttons, images and
 * text, the background colour to rounded layout backgrounds, and the text colour to TextViews.
 * Each public method does nothing when its SdkConfig value is empty, and it prints rather than
 * throws failures such as a bad colour string or a cast that does not fit. The view kind is picked
 * by a substring of the runtime class name, so a class whose name lacks the substring is left
 * unchanged. Button backgrounds are recoloured state by state through tintStateDrawable.
 */
package com.lantevio.sdkutil.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevio.sdkutil.config.SdkConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewTintUtils {
    public static void applyTintColor(View view) {
        if (!TextUtils.isEmpty(SdkConfig.themeColor)) {
            try {
                // Tests run in order. Any name containing "Button", such as
                // android.widget.ImageButton, takes the background path before the ImageView test.
                // A name like AppCompatTextView matches "TextView".
                if (view.getClass().getName().contains("Button")) {
                    tintStateDrawable(view, SdkConfig.themeColor);
                } else if (view.getClass().getName().contains("ImageView")) {
                    ImageView iv = (ImageView) view;
                    iv.setColorFilter(ResUtils.parseColor(SdkConfig.themeColor));
                } else if (view.getClass().getName().contains("TextView")) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(ResUtils.parseColor(SdkConfig.themeColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setRoundBackground(View view) {
        if (!TextUtils.isEmpty(SdkConfig.backgroundColor)) {
            try {
                if (view.getClass().getName().contains("RelativeLayout") ||
                        view.getClass().getName().contains("LinearLayout")) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);  //外形矩形
                    // The radius is in pixels, so the same 18 looks less rounded on denser
                    // screens.
                    gradientDrawable.setCornerRadius(18);//设置圆角
                    gradientDrawable.setColor(ResUtils.parseColor(SdkConfig.backgroundColor));//设置填充色
                    view.setBackground(gradientDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void applyTextColor(TextView view) {
        if (!TextUtils.isEmpty(SdkConfig.textColor)) {
            try {
                view.setTextColor(ResUtils.parseColor(SdkConfig.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // recolours each state drawable of the background through StateListDrawable's hidden methods
    private static void tintStateDrawable(View view, String colorValue) {
        // A background that is not a StateListDrawable throws ClassCastException here. A null
        // background makes the reflective calls fail. Neither case is in the catches below, so
        // applyTintColor's catch absorbs both.
        StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
        Class<StateListDrawable> stateClass = StateListDrawable.class;
        try {
            // getDeclaredMethod finds these only if the running platform's StateListDrawable
            // declares them. If one is missing, NoSuchMethodException is printed and nothing is
            // tinted.
            Method getStateCount = stateClass.getDeclaredMethod("getStateCount");
            Method getStateSet = stateClass.getDeclaredMethod("getStateSet", int.class);
            Method getStateDrawable = stateClass.getDeclaredMethod("getStateDrawable", int.class);
            int count = (Integer) getStateCount.invoke(stateListDrawable);
            for (int i = 0; i < count; i++) {//循环每一个状态
                int[] stateSets = (int[]) getStateSet.invoke(stateListDrawable, i);
                if (stateSets != null && stateSets.length != 0) {
                    for (int j = 0; j < stateSets.length; j++) {
                        // A positive entry is a state that must be on, and its drawable gets the
                        // fixed wy_font_common_2 colour. Other entries, which mark a state that
                        // must be off, get the theme colour. The drawable is refiltered once per
                        // entry, so the last entry decides. Example: {pressed, -enabled} ends with
                        // the theme colour.
                        if (stateSets[j] > 0) {
                            Drawable bgFDrawable = (Drawable) getStateDrawable.invoke(stateListDrawable, i);
                            bgFDrawable.setColorFilter(ResUtils.getColor(ResUtils.getResId("wy_font_common_2", "color")), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            Drawable bgDrawable = (Drawable) getStateDrawable.invoke(stateListDrawable, i);
                            bgDrawable.setColorFilter(ResUtils.parseColor(colorValue), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                } else {
                    // An empty state set marks the default entry, which must be a GradientDrawable
                    // and is filled with the theme colour. Any other drawable type throws
                    // ClassCastException, which escapes to applyTintColor and leaves the later
                    // states untinted.
                    GradientDrawable gradientDrawable = (GradientDrawable) getStateDrawable.invoke(stateListDrawable, i);
                    gradientDrawable.setColor(ResUtils.parseColor(colorValue));
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
