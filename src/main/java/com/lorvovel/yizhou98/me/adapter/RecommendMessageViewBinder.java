/*
 * Renders a recommended message entity as a row in a MultiType list, using the same three fields
 * as the platform message row but its own item_recommend_message layout. The views are found once
 * in the holder, and only their text changes on each bind.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.MessageListEntity;

import me.drakeet.multitype.ItemViewBinder;

public class RecommendMessageViewBinder extends ItemViewBinder<MessageListEntity, RecommendMessageViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_recommend_message, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MessageListEntity item) {
        // Each bind overwrites all three texts, so no value from a recycled row survives.
        holder.tvTime.setText(item.getDateTime());
        holder.tvTitle.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvTitle, tvContent;

        ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }
}
