package com.lantevio.sdkutil.pay.local;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Cached child views of one pay method row, stored in the row's tag by PayMethodAdapter.
 */
class ViewHolder {
    TextView titleText;
    ImageView leftIcon;
    ImageView rightIcon;
    TextView extend1Text;
    TextView extend2Text;
    TextView extend3Text;
    LinearLayout extendLayout;
    RelativeLayout mainLayout;
}
