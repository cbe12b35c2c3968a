/*
 * Acts as the click listener for views a subclass wires to it, passing the clicked view and the
 * holder's current adapter position to RecyItemClickListener.
 */
package com.zenlenix.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 子类把需要响应条目点击的 View 的点击事件设为本 holder，点击即回调 RecyItemClickListener
 */
public class RecyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final RecyItemClickListener itemClickListener;

    public RecyHolder(View itemView, RecyItemClickListener itemClickListener) {
        super(itemView);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // Clicks are dropped when the holder has no current adapter position, such as after its
        // item was removed.
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(v, position);
        }
    }
}
