/*
 * Shows drawable resource ids as cropped, rounded images in a shop detail list. Binding loads each
 * id through Glide and applies two transforms before the image reaches the holder's view.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.utils.imagedisplay.GlideRoundTransform;

import me.drakeet.multitype.ItemViewBinder;

public class ShopDetailMessageViewBinder extends ItemViewBinder<Integer, ShopDetailMessageViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_shop_detail_message, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Integer resId) {
        // The transforms run in the given order: CenterCrop fills the view bounds first, then
        // GlideRoundTransform rounds the cropped result using the argument 5. Using the
        // application context keeps the load off any single screen's lifecycle.
        Glide.with(YiZhouApplication.getContext()).load(resId).
                transform(new CenterCrop(YiZhouApplication.getContext()),
                        new GlideRoundTransform(YiZhouApplication.getContext(), 5)).into(holder.ivImage);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
        }
    }
}
