/*
 * Shows drawable resource ids as images in a list and opens EvaluateActivity when one of them is
 * tapped. Glide loads each id into the holder's image view at bind time. The click handler starts
 * the activity from the tapped view's context.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.order.EvaluateActivity;

import me.drakeet.multitype.ItemViewBinder;

public class ReleaseEvaluateImageViewBinder extends ItemViewBinder<Integer, ReleaseEvaluateImageViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_release_evaluate_image, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Integer resId) {
        // Passing the view's context to Glide.with ties the load to that context's lifecycle.
        Glide.with(holder.ivImage.getContext()).load(resId).into(holder.ivImage);
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The intent carries no extras, so the opened screen is not told which image was
                // tapped.
                Intent intent = new Intent(context, EvaluateActivity.class);
                context.startActivity(intent);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;

        ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
        }
    }
}
