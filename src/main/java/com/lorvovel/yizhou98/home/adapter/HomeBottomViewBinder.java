/*
 * Shows a fixed footer row at the bottom of the home list; the HomeBottom item only selects this
 * layout, and none of its data is read. Binding does no work, so the row's content comes entirely
 * from its inflated layout.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.HomeBottom;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页底部
 */
public class HomeBottomViewBinder extends ItemViewBinder<HomeBottom, HomeBottomViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_bottom, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Nothing to fill, because the layout is static.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeBottom data) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
