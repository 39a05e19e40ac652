/*
 * Shows one row per account string in a RecyclerView. Each row is inflated from a layout that
 * ResUtils looks up by name, and every row gets the same click listener. A row reports only its
 * position, so the listener has to map that position back to the list it gave the adapter.
 */
package com.lantevio.sdkutil.login.wyaccount;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevio.sdkutil.utils.ResUtils;

import java.util.List;

public class WyAccountAdapter extends RecyclerView.Adapter<WyAccountViewHolder> {

    /**
     * Only the reference is kept, so later changes to the caller's list show up through
     * getItemCount and onBindViewHolder.
     */
    private List<String> accounts;
    private ItemClickListener listener;

    public WyAccountAdapter(List<String> accounts, ItemClickListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(WyAccountViewHolder holder, int position) {
        holder.bind(accounts.get(position), position);
    }

    @Override
    public WyAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WyAccountViewHolder(LayoutInflater.from(ResUtils.getContext())
                .inflate(ResUtils.getIdentifier("wy_item_wk_account", "layout"), parent, false), listener);
    }


    /**
     * Receives the position recorded by the holder's most recent bind.
     */
    interface ItemClickListener{
        void onItemClick(int position);
    }
}
