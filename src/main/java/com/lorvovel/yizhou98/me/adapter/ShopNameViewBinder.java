/*
 * Displays a shop's name as a row in a MultiType list, where the bound item is the name string
 * itself. The holder caches the single text view, so binding is only a setText call.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;

import me.drakeet.multitype.ItemViewBinder;

public class ShopNameViewBinder extends ItemViewBinder<String, ShopNameViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_shop_name, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String s) {
        // The bound string is shown as is, with no formatting or trimming applied here.
        holder.tvShopName.setText(s);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvShopName;

        ViewHolder(View view) {
            super(view);
            tvShopName = view.findViewById(R.id.tv_shop_name);
        }
    }
}
