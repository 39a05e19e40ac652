/*
 * Binds a list of saved accounts to the rows of a RecyclerView and reports taps on a row, or on
 * its clear button, to an AccountActionListener as list positions. The list is held by reference,
 * so the owner can edit it and then call notifyDataSetChanged to rebind the rows.
 */
package com.lantevio.sdkutil.login.second.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.utils.ResUtils;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
    private List<AccountInfo> accounts;
    private AccountActionListener listener;

    public AccountAdapter(List<AccountInfo> accounts,
                          AccountActionListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        // The position is captured when the row is bound; the owner removes items and then
        // notifies the adapter, so the rows are rebound with current positions.
        final AccountInfo info = accounts.get(position);
        holder.bind(info.getAccount(), info.getLoginType());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(position);
            }
        });

        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        // With exactly one account the clear button is hidden, so the only remaining account
        // cannot be deleted from the list.
        if (accounts.size() == 1) {
            holder.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ResUtils.getContext()).inflate(ResUtils.getIdentifier("wy_item_loggedin_account", "layout"), parent, false);
        // 创建一个ViewHolder

        return new AccountViewHolder(view);
    }

    /**
     * The callbacks receive adapter positions, not accounts; the listener looks the account up in
     * the same list it gave the adapter.
     */
    interface AccountActionListener {
        void onSelect(int position);

        void onDelete(int position);
    }
}
