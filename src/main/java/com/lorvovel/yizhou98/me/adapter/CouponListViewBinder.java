/*
 * Shows one coupon as two text fields, its type text and its name, taken straight from the Coupon.
 * No state is kept apart from the views the ViewHolder looks up once.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.model.entity.Coupon;
import com.lorvovel.yizhou98.R;

import me.drakeet.multitype.ItemViewBinder;

public class CouponListViewBinder extends ItemViewBinder<Coupon, CouponListViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected CouponListViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_coupon_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CouponListViewBinder.ViewHolder holder, @NonNull Coupon coupon) {
        // Both texts are overwritten on every bind, so a recycled row never shows the previous
        // coupon's values.
        holder.tvType.setText(coupon.getTypeStr());
        holder.tvText.setText(coupon.getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvType, tvText;

        ViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvText = itemView.findViewById(R.id.tv_text);
        }
    }

}
