/*
 * Binds a ListProdEntity to a tile showing its title and a Glide-loaded image. It reuses the item
 * layout that CategoryViewChildBinder inflates and sets no click handling.
 */
package com.lorvovel.yizhou98.list.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.ListProdEntity;

import me.drakeet.multitype.ItemViewBinder;

public class ListProdViewBinder extends ItemViewBinder<ListProdEntity, ListProdViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_list_first_child_prod, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ListProdEntity listProd) {
        holder.mTitle.setText(listProd.getTitle());
        // Glide loads whatever getId() returns as the image source.
        Glide.with(holder.itemView.getContext())
        .load(listProd.getId()).into(holder.mImageView);
    }

    /**
     * Caches the image and title views so each bind skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTitle;
        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
            mTitle = itemView.findViewById(R.id.title);
        }
    }

}
