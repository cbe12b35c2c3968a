/*
 * Binds a goods entity into a hot-list card on the home screen. onCreateViewHolder inflates the
 * card, and the ViewHolder looks up its views once. onBindViewHolder fills in the image, name,
 * sale price and struck-through market price, and wires a tap that opens product details. Holders
 * are reused across items, so each bind sets every view again, including clearing the price when
 * it is empty.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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

public class HomeViewHotListViewBinder extends ItemViewBinder<GoodsEntity, HomeViewHotListViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected HomeViewHotListViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching to the RecyclerView, while the parent is
        // still used to resolve the layout params.
        View root = inflater.inflate(R.layout.item_home_view_hot_list, parent, false);
        return new HomeViewHotListViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeViewHotListViewBinder.ViewHolder holder, @NonNull GoodsEntity goodsEntity) {
        // The stored image URL is URL-decoded before it is handed to the image loader, which gets
        // the application context.
        ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(goodsEntity.getImageUrl()), holder.ivImage, YiZhouApplication.getContext());
        holder.tvTitle.setText(goodsEntity.getName());
        if (!TextUtils.isEmpty(goodsEntity.getPrice())) {
            String string = "¥" + goodsEntity.getPrice();
            // The span covers only index 0 to 1, the currency sign, which is drawn at 12dp (true
            // means dip units) while the digits keep the layout's size; for price "39.9" the text
            // is "¥39.9" and only "¥" is shrunk.
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
            builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvMoney.setText(builder);
        } else {
            // Clearing the text keeps a recycled holder from showing the previous item's price.
            holder.tvMoney.setText("");
        }
        holder.tvMoney1.setText("¥" + goodsEntity.getMarketPrice());
        // A new listener is set on each bind so it captures this item's entity, not the one the
        // holder showed before; the third argument to intentFor is 1 here.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(ProductDetailActivity.intentFor(v.getContext(), goodsEntity.getId(), 1));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View itemLayout;

        private ImageView ivImage;

        private TextView tvTitle;

        private TextView tvMoney;

        private TextView tvMoney1;

        ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvMoney1 = itemView.findViewById(R.id.tv_money1);
            // The strike-through paint flag is set once per holder, so every item later bound to
            // it draws the market price crossed out.
            tvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
