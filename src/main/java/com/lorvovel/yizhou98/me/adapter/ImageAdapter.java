/*
 * Shows MenDianImage entries as images in a RecyclerView. RecyBaseAdapter supplies the context,
 * the item list read through getItem, and the itemClickListener. Each holder registers itself as
 * the click handler for its row view, and Glide loads each entry's getFile value into the row's
 * ImageView.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlenix.base.adapter.RecyBaseAdapter;
import com.zenlenix.base.adapter.RecyHolder;
import com.zenlenix.base.adapter.RecyItemClickListener;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.MenDianImage;

public class ImageAdapter extends RecyBaseAdapter<MenDianImage, ImageAdapter.ViewHolder> {

    public ImageAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.mendian_image_item, null);
        return new ViewHolder(view, itemClickListener);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The entry is read from the base adapter's list at the position that RecyclerView passes
        // in.
        MenDianImage menDianImage = getItem(i);
        Glide.with(context).load(menDianImage.getFile()).into(viewHolder.image);

    }

    static class ViewHolder extends RecyHolder {

        ImageView image;
        public ViewHolder(View itemView, RecyItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            image = itemView.findViewById(R.id.image);
            // The holder itself is the row's OnClickListener, so taps reach RecyHolder's click
            // handling along with the itemClickListener given to super.
            itemView.setOnClickListener(this);
        }
    }

}
