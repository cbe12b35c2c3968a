/*
 * Binds a plain String into a message row. Glide loads the same bundled drawable into every row,
 * center-cropped and then passed through GlideRoundTransform with 6 as its argument. The string
 * becomes the name, and the row's adapter position decides whether a small badge is shown and what
 * it says.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.utils.imagedisplay.GlideRoundTransform;

import me.drakeet.multitype.ItemViewBinder;

public class MessageViewBinder extends ItemViewBinder<String, MessageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_message, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String name) {

        // The transformations run in array order, so the corner rounding is applied to the already
        // center-cropped bitmap.
        Glide.with(YiZhouApplication.getContext())
                .load(R.drawable.banner_dv2)
                .transform(new BitmapTransformation[]{new CenterCrop(YiZhouApplication.getContext()),new GlideRoundTransform(YiZhouApplication.getContext(), 6)})
                .into(holder.ivImage);
        holder.tvName.setText(name);
        // Positions 0 to 3 show the badge with the position as its text, e.g. position 2 shows
        // "2"; position 4 and later hide it. Both branches set visibility, so a reused holder
        // never keeps the earlier state.
        if (holder.getAdapterPosition() <= 3){
            holder.tvLittleRedDot.setVisibility(View.VISIBLE);
            // Appending "" makes a String; passing the int alone would select the setText(int)
            // overload, which treats it as a string resource id.
            holder.tvLittleRedDot.setText(holder.getAdapterPosition() + "");
        }else{
            holder.tvLittleRedDot.setVisibility(View.GONE);
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;
        TextView tvLittleRedDot;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvLittleRedDot = (TextView) itemView.findViewById(R.id.tv_little_red_dot);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
