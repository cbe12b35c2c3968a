/*
 * Renders one product review: avatar, user name, text, spec and a horizontal strip of review
 * images. Each bind builds a new MultiTypeAdapter with EvaluateImageViewBinder registered for
 * ReviewImage, attaches it with a fresh one-row horizontal StaggeredGridLayoutManager, then fills
 * it with the review's images. The item decoration is added only once, in the ViewHolder, because
 * adding it on every bind would stack the spacing.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.Review;
import com.zenlenix.model.entity.ReviewImage;
import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class EvaluateListViewBinder extends ItemViewBinder<Review, EvaluateListViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected EvaluateListViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_evaluate_list, parent, false);
        return new EvaluateListViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull EvaluateListViewBinder.ViewHolder holder, @NonNull Review review) {
        // The avatar URL is URL-decoded before loading.
        ImageUtils.setImage(UrlEncoderUtils.urlDecode(review.getUserPhoto()),holder.ivHeadPortrait,BaseApplication.getContext());
        holder.tvName.setText(review.getUsername());
        holder.tvEvaluate.setText(review.getContent());
        holder.tvSpec.setText("规格："+review.getSpecName());
        //评论图片
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        Items items = new Items();
        // Registration must come before setItems, because an item whose class is not registered
        // cannot be bound.
        adapter.register(ReviewImage.class, new EvaluateImageViewBinder());
        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(staggeredGridLayoutManager);
        holder.recyclerView.setAdapter(adapter);
        // getReviewImages() must not return null, because addAll on null throws
        // NullPointerException; an empty list leaves the strip empty.
        items.addAll(review.getReviewImages());
        adapter.setItems(items);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivHeadPortrait;//头像
        private TextView tvName;//用户名
        private TextView tvEvaluate;//评论内容
        private RecyclerView recyclerView;//图片
        private TextView tvSpec;//规格

        ViewHolder(View itemView) {
            super(itemView);
            ivHeadPortrait = itemView.findViewById(R.id.iv_head_portrait);
            tvName = itemView.findViewById(R.id.tv_name);
            tvEvaluate = itemView.findViewById(R.id.tv_evaluate);
            tvSpec= itemView.findViewById(R.id.tv_spec);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Added once per holder, so rebinding a recycled row does not add the spacing again.
            recyclerView.addItemDecoration(new ListItemHorzDecoration(BaseApplication.getContext(),5));//设置item边距
        }
    }

}
