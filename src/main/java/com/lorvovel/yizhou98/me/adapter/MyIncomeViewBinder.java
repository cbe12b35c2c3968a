/*
 * Binds IncomeEntity records into income rows. It shows the store name and store address, each
 * with a fixed fallback label when the value is null or empty. The amount gets a currency sign and
 * the date is shown as given. The divider is hidden only on the row at adapter position 0.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.IncomeEntity;

import me.drakeet.multitype.ItemViewBinder;

public class MyIncomeViewBinder extends ItemViewBinder<IncomeEntity, MyIncomeViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_my_income, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull IncomeEntity incomeEntity) {
        // The first row hides its top divider. Both branches set the visibility so reused holders
        // stay correct.
        if (holder.getAdapterPosition() == 0){
            holder.vLien.setVisibility(View.GONE);
        }else{
            holder.vLien.setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty treats both null and "" as missing, so either one shows the fallback
        // label instead of blank text.
        holder.tvTitle.setText(TextUtils.isEmpty(incomeEntity.getStoreName()) ? "禾川会员" : incomeEntity.getStoreName());
        holder.tvAddress.setText(TextUtils.isEmpty(incomeEntity.getAddress()) ? "暂无门店地址" : incomeEntity.getAddress());
        // The yuan sign is prefixed by concatenation, e.g. an amount of 8.8 shows "¥8.8".
        holder.tvMoney.setText("¥" + incomeEntity.getAmount());
        holder.tvTime.setText(incomeEntity.getDateTime());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View vLien;
        private TextView tvMoney;
        private TextView tvTitle;
        private TextView tvAddress;
        private TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            vLien = (View) itemView.findViewById(R.id.v_lien);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
