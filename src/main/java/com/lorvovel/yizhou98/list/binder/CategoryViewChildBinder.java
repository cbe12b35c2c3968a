/*
 * Draws one child category as an image with its name. On tap it opens SearchResultActivity for
 * that category, passing the category id and name as intent extras. CategoryViewBinder registers
 * it as the item binder for its nested grid.
 */
package com.lorvovel.yizhou98.list.binder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.Category;
import com.zenlenix.utils.UrlEncoderUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import me.drakeet.multitype.ItemViewBinder;

public class CategoryViewChildBinder extends ItemViewBinder<Category, CategoryViewChildBinder.ViewHolder> {


    @NonNull
    @Override
    protected CategoryViewChildBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_list_first_child_prod, parent, false);
        return new CategoryViewChildBinder.ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryViewChildBinder.ViewHolder holder, @NonNull final Category listProd) {
        holder.mTitle.setText(listProd.getName());
        // The stored image address is URL-decoded before Glide loads it into the holder's image
        // view.
        Glide.with(holder.itemView.getContext())
        .load(UrlEncoderUtils.urlDecode(listProd.getImageUrl())).into(holder.mImageView);

        // The listener is replaced on each bind and captures this item, so a reused holder opens
        // the category it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                // The id goes under the long string key and the name under "title". Both are read
                // back by key, so renaming either key here must be mirrored where the extras are
                // read.
                extras.putInt("com.qianseit.westore.EXTRA_VALUE",listProd.getId());
                extras.putString("title",listProd.getName());
                IntentUtil.gotoActivity(view.getContext(),SearchResultActivity.class,extras);
            }
        });

    }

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
