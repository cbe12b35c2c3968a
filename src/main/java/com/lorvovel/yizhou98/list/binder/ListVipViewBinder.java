/*
 * Inflates a fixed layout for a ListVipEntity item. Binding writes nothing from the entity, so
 * every such row looks just as its layout file defines it.
 */
package com.lorvovel.yizhou98.list.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.ListVipEntity;

import me.drakeet.multitype.ItemViewBinder;

public class ListVipViewBinder extends ItemViewBinder<ListVipEntity, ListVipViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_list_first_child_vip, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Nothing depends on entity data, so a recycled holder needs no reset here.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ListVipEntity listVipEntity) {

    }

    /**
     * Holds no view references because nothing is bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
