/*
 * Shows one review image as a rounded thumbnail. EvaluateListViewBinder registers it for the
 * horizontal image strip under each review. Only the thumbnail URL is used, and it is passed on
 * without URL decoding, unlike the avatar URL in that binder.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlenix.model.entity.ReviewImage;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

public class EvaluateImageViewBinder extends ItemViewBinder<ReviewImage, EvaluateImageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected EvaluateImageViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_evaluate_image_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull EvaluateImageViewBinder.ViewHolder holder, @NonNull ReviewImage reviewImage) {
        // Loads through the application context rather than the row's context, so the request is
        // not tied to the row's view context.
        ImageUtils.setRoundImage(reviewImage.getThumbnailUrl(), holder.ivImage, YiZhouApplication.getContext(),2);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View itemLayout;
        private ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            ivImage = itemView.findViewById(R.id.iv_img);
        }
    }

}
