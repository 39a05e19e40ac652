/*
 * Holds one account row. bind stores the row position and shows the account text, and the click
 * listener reports the position from the most recent bind, so the list needs rebinding after it
 * changes.
 */
package com.lantevio.sdkutil.login.wyaccount;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.lantevio.sdkutil.utils.ResUtils;

public class WyAccountViewHolder extends RecyclerView.ViewHolder {

    private WyAccountAdapter.ItemClickListener itemListener;
    private TextView accountText;
    private int position;

    public WyAccountViewHolder(View itemView, WyAccountAdapter.ItemClickListener itemClickListener) {
        super(itemView);

        this.itemListener = itemClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onItemClick(position);
            }
        });
        // The id is looked up by name at runtime, so the inflated layout must contain
        // wk_account_tv.
        accountText = itemView.findViewById(ResUtils.getIdentifier("wk_account_tv", "id"));
    }

    public void bind(String account, int position){
        this.position = position;
        accountText.setText(account);
    }
}
