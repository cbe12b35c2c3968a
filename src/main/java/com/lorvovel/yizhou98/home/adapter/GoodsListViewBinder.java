/*
 * Binds GoodsEntity items into product cards for a multitype list. Each bind loads the decoded
 * image URL as a rounded image and fills the name, the price and the struck-through market price.
 * It fills the optional discount, label and sales views and hides any of them whose value is
 * empty, so recycled rows do not show old values. Tapping a card opens ProductDetailActivity for
 * the product's id.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

/**
 * 商品列表
 */
public class GoodsListViewBinder extends ItemViewBinder<GoodsEntity, GoodsListViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_goods_list_view, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GoodsEntity itemData) {
        ImageUtils.setRoundImage(UrlEncoderUtils.urlDecode(itemData.getImageUrl()), holder.ivImage, YiZhouApplication.getContext());
        // The leading spaces push the first line of the name to the right, leaving room at the
        // start of the title.
        holder.tvTitle.setText("          " + itemData.getName());
        if (!TextUtils.isEmpty(itemData.getPrice())){
            // For example, price "59.9" shows "¥59.9", with only the "¥" set to 11dp by the span
            // below; an empty or null price clears the field.
            String content = "¥"+itemData.getPrice();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的字体大小
            holder.tvMoney.setText(style);
        }else{
            holder.tvMoney.setText("");
        }

        // Shows "¥" plus the market price, or clears the text when there is none, so a recycled
        // card never keeps an earlier product's price.
        if (!TextUtils.isEmpty(itemData.getMarketPrice())){
            holder.tvMoney1.setText("¥" + itemData.getMarketPrice());
        }else{
            holder.tvMoney1.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getDiscountTag())){
            holder.tvDiscount.setText(itemData.getDiscountTag());
            holder.tvDiscount.setVisibility(View.VISIBLE);
        }else{
            holder.tvDiscount.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.getLabel())){
            holder.tvCoupon.setText(itemData.getLabel());
            holder.tvCoupon.setVisibility(View.VISIBLE);
        }else{
            holder.tvCoupon.setVisibility(View.GONE);
        }

        // Sales gets a "件" suffix, so "120" becomes "120件"; an empty value hides the view.
        if (!TextUtils.isEmpty(itemData.getSales())){
            holder.tvSales.setText(itemData.getSales() + "件");
            holder.tvSales.setVisibility(View.VISIBLE);
        }else{
            holder.tvSales.setVisibility(View.GONE);
        }
        holder.layoutItem.setOnClickListener(view -> {
            // The tapped view's own context starts the activity; the second argument is the
            // product id and the third is always 1 here.
            view.getContext().startActivity(ProductDetailActivity.intentFor(view.getContext(), itemData.getId(), 1));
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;//图标
        private TextView tvTitle;//名称
        private TextView tvDiscount;//折扣
        private TextView tvCoupon;//优惠劵
        private TextView tvMoney;//价格
        private TextView tvMoney1;//市场价
        private TextView tvSales;//销量
        private View layoutItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvCoupon = itemView.findViewById(R.id.tv_coupon);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvMoney1 = itemView.findViewById(R.id.tv_money1);
            tvSales = itemView.findViewById(R.id.tv_sales);
            // Set once when the holder is created, so the strike-through stays on every rebinding
            // of this row.
            tvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            layoutItem = itemView.findViewById(R.id.layout_item);
        }
    }
}
