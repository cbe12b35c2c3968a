/*
 * Binds MyBalance records into rows of a balance history list. Each row shows the date, memo and
 * source name. The amount gets a sign and a color chosen from the record's type. The divider is
 * hidden on the first row. The Context given to the constructor is used only to resolve colors.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.model.entity.MyBalance;
import com.lorvovel.yizhou98.R;

import me.drakeet.multitype.ItemViewBinder;

public class MyBalanceViewBinder extends ItemViewBinder<MyBalance, MyBalanceViewBinder.ViewHolder> {

    /**
     * Must be a valid Context before the first bind, because onBindViewHolder reads color
     * resources through it.
     */
    private Context context;

    public MyBalanceViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_balance_list, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyBalance balance) {
        // Both branches set the divider's visibility, so a reused holder moved to or from position
        // 0 shows the right state.
        if (holder.getAdapterPosition() == 0){
            holder.vLien.setVisibility(View.GONE);
        }else{
            holder.vLien.setVisibility(View.VISIBLE);
        }
        // Concatenating "" turns the date value into text whatever its type, and a null value
        // shows as "null".
        holder.tvDate.setText(balance.getDateTime() + "");
        holder.tvMemo.setText(balance.getMemo());
        holder.tvTitle.setText(balance.getSourceName());
        // Type "0" gives a plus sign in orange. Any other value, including null, gives a minus
        // sign in green; e.g. type "1" with amount 20 shows "-20". Calling equals on the literal
        // avoids a NullPointerException when the type is null.
        if ("0".equals(balance.getType())){
            holder.tvMoney.setText("+" + balance.getAmount());
            holder.tvMoney.setTextColor(context.getResources().getColor(R.color.orange_ff5d36));
        }else{
            holder.tvMoney.setText("-" + balance.getAmount());
            holder.tvMoney.setTextColor(context.getResources().getColor(R.color.green_01C700));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View vLien;
        TextView tvMoney;
        TextView tvTitle;
        TextView tvDate;
        TextView tvMemo;
        ViewHolder(View itemView) {
            super(itemView);
            vLien = itemView.findViewById(R.id.v_lien);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(R.id.tv_time);
            tvMemo = (TextView) itemView.findViewById(R.id.tv_memo);
        }
    }
}
