/*
 * Displays a plain prompt string as one text row in a shop detail MultiType list; the holder finds
 * the text view once, and each bind replaces its text with the given string.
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

public class ShopDetailPromptMessageViewBinder extends ItemViewBinder<String, ShopDetailPromptMessageViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_shop_detail_prompt_message, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String s) {
        // Every bind replaces the previous text, so a recycled row carries nothing over.
        holder.tvText.setText(s);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        ViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tv_text);
        }
    }
}
