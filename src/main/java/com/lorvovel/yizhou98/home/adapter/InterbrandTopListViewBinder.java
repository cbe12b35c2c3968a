/*
 * Binds a goods entity into a card of the brand selection list, filling in the cover image, name
 * and price and making a tap open the product detail screen. The ViewHolder finds its four views
 * once, and each bind overwrites all of them and resets the click listener.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 品牌精选
 */
public class InterbrandTopListViewBinder extends ItemViewBinder<GoodsEntity, InterbrandTopListViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected InterbrandTopListViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout is inflated without attaching; the RecyclerView adds the view itself.
        View root = inflater.inflate(R.layout.item_interbrand_top_list, parent, false);
        return new InterbrandTopListViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull InterbrandTopListViewBinder.ViewHolder holder, @NonNull GoodsEntity goodsEntity) {
        // The image URL is decoded before loading, and the application context is passed instead
        // of the card's context.
        ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(goodsEntity.getImageUrl()), holder.ivImage, YiZhouApplication.getContext());
        holder.tvTitle.setText(goodsEntity.getName());
        // The price is always prefixed with the currency sign and drawn at one size, with no span
        // and no empty check.
        holder.tvMoney.setText("¥" + goodsEntity.getPrice());
        // The listener sits on the item_layout view rather than itemView; it is replaced on each
        // bind so it captures the current entity, and it passes 1 as intentFor's third argument.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(ProductDetailActivity.intentFor(v.getContext(), goodsEntity.getId(), 1));
            }
        });
    }

    /**
     * Caches the card's views, found once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private View itemLayout;

        private ImageView ivImage;

        private TextView tvTitle;

        private TextView tvMoney;

        ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }
}
