/*
 * Turns a list of pay-method maps into list rows, one map per row, and keeps track of a single
 * selected row. getView fills the title, the optional extend texts and the left icon from the
 * row's map. It then paints the check mark and background by comparing the position with
 * selectedPosition. A tap first tells the listener, then marks the row, stores its position and
 * calls notifyDataSetChanged, so every visible row is bound again against the new selection. The
 * list is kept by reference and getCount reads it live, so changes to it show after the next
 * notifyDataSetChanged.
 */
package com.lantevio.sdkutil.pay.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantevio.sdkutil.utils.BitmapUtils;
import com.lantevio.sdkutil.utils.ResUtils;

import java.util.List;
import java.util.Map;

/**
 * Adapter for the pay method rows. It keeps its own selectedPosition for the check mark and
 * background and reports taps through ItemSelectListener.
 */
public class PayMethodAdapter extends BaseAdapter {

    /**
     * Starts at 0 so the first row is drawn checked, matching LocalPayFragment.selectedIndex.
     */
    private int selectedPosition = 0;
    /**
     * Each map's keys match the view names they fill: the title, the three extend keys and
     * wy_pay_left_icon. Values are cast to String, so a non-String value throws ClassCastException
     * when its row is bound.
     */
    private List<Map<String, Object>> dataList;
    private Context context;
    private int layoutResId; // 布局的 id

    /**
     * context is used only to inflate rows; drawables are fetched through ResUtils.getContext()
     * instead.
     */
    public PayMethodAdapter(List<Map<String, Object>> dataList, Context context, int layoutResId) {
        this.dataList = dataList;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in its tag. Recycled rows
        // reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 加载布局并绑定各子控件
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            // Ids are resolved by name at run time. The layout passed in must contain views with
            // these names, or the holder fields stay null and binding throws.
            viewHolder.titleText = convertView.findViewById(ResUtils.getResId("wy_pay_info_type_title", "id"));
            viewHolder.mainLayout = convertView.findViewById(ResUtils.getResId("wy_pay_main_ry", "id"));
            //extend
            viewHolder.extendLayout = convertView.findViewById(ResUtils.getResId("wy_pay_info_type_extend_ly", "id"));
            viewHolder.extend1Text = convertView.findViewById(ResUtils.getResId("wy_pay_info_type_extend1", "id"));
            viewHolder.extend2Text = convertView.findViewById(ResUtils.getResId("wy_pay_info_type_extend2", "id"));
            viewHolder.extend3Text = convertView.findViewById(ResUtils.getResId("wy_pay_info_type_extend3", "id"));
            viewHolder.leftIcon = convertView.findViewById(ResUtils.getResId("wy_pay_left_icon", "id"));
            viewHolder.rightIcon = convertView.findViewById(ResUtils.getResId("wy_pay_right_icon", "id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = dataList.get(position);
        viewHolder.titleText.setText((String) item.get("wy_pay_info_type_title"));
        // The extend row is hidden when extend1 is missing or empty. All three texts show when
        // extend1 and extend2 are set; otherwise only extend1 shows.
        if (TextUtils.isEmpty((String) item.get("wy_pay_info_type_extend1"))) {
            viewHolder.extendLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty((String) item.get("wy_pay_info_type_extend1"))
                    && !TextUtils.isEmpty((String) item.get("wy_pay_info_type_extend2"))) {
                viewHolder.extendLayout.setVisibility(View.VISIBLE);
                viewHolder.extend1Text.setText((String) item.get("wy_pay_info_type_extend1"));
                viewHolder.extend2Text.setText((String) item.get("wy_pay_info_type_extend2"));
                viewHolder.extend3Text.setText((String) item.get("wy_pay_info_type_extend3"));
            } else if (!TextUtils.isEmpty((String) item.get("wy_pay_info_type_extend1"))) {
                viewHolder.extendLayout.setVisibility(View.VISIBLE);
                viewHolder.extend1Text.setText((String) item.get("wy_pay_info_type_extend1"));
                viewHolder.extend2Text.setText("");
                viewHolder.extend3Text.setText("");
            }
        }

        BitmapUtils.loadImage((String) item.get("wy_pay_left_icon"), viewHolder.leftIcon);
        // The selection look is redrawn on every bind from selectedPosition, so a recycled row
        // does not keep an old check mark.
        if (position == selectedPosition) {
            viewHolder.rightIcon.setImageDrawable(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_iv_coupon_true", "drawable")));
            viewHolder.mainLayout.setBackgroundResource(ResUtils.getResId("wy_coupon_select_list_bg", "drawable"));
        } else {
            viewHolder.rightIcon.setImageDrawable(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_iv_pay_un_check", "drawable")));
            viewHolder.mainLayout.setBackgroundResource(ResUtils.getResId("wy_coupon_un_select_list_bg", "drawable"));
        }
        // Copied into final locals so the click listener captures this row's views. The listener
        // is replaced on every bind, so a recycled row never keeps the position of its former
        // item.
        final ImageView rightIcon = viewHolder.rightIcon;
        final RelativeLayout mainLayout = viewHolder.mainLayout;
        // itemSelectListener must be set before any row is tapped, as it is called without a null
        // check. notifyDataSetChanged then redraws the other rows as unchecked.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中当前项并刷新列表
                itemSelectListener.onItemSelected(v, position, true);
                // These lines draw the tapped row as selected straight away. It is the rebind
                // triggered by notifyDataSetChanged that clears the row that was selected before.
                rightIcon.setImageDrawable(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_iv_coupon_true", "drawable")));
                mainLayout.setBackgroundResource(ResUtils.getResId("wy_coupon_select_list_bg", "drawable"));
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Null until setItemSelectListener is called.
     */
    private ItemSelectListener itemSelectListener;

    // 定义 Item 选择监听接口
    public interface ItemSelectListener {
        /**
         * position is the adapter index of the tapped row; this adapter always passes true for
         * isSelected.
         */
        void onItemSelected(View view, int position, boolean isSelected);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Offers no autofill options for this list.
     */
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
