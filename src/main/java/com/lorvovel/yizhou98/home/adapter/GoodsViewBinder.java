/*
 * Binds GoodsEntity items into product cards whose sales line depends on where the list is shown.
 * Like the goods list binder, it shows the decoded image URL (without a default image), a price
 * with a smaller "¥", a struck-through market price and optional discount and label views. A type
 * flag set through setType chooses between two sales views. Tapping a card opens
 * ProductDetailActivity for the product.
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
 * 商品
 */
public class GoodsViewBinder extends ItemViewBinder<GoodsEntity, GoodsViewBinder.ViewHolder> {
    /**
     * Defaults to 0; setType affects every row bound afterwards, so it must be set before the
     * adapter binds rows. Any value other than 1 behaves like 0.
     */
    private int type;//0=首页，1=分类

    public void setType(int type){
        this.type = type;
    }
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_goods_list, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GoodsEntity itemData) {
        ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(itemData.getImageUrl()), holder.ivImage, YiZhouApplication.getContext());
        // The leading spaces push the first line of the name to the right.
        holder.tvTitle.setText("          " + itemData.getName());
        // For example, price "59.9" gives "¥59.9", with only the "¥" at 11dp; an empty or null
        // price clears the field.
        if (!TextUtils.isEmpty(itemData.getPrice())){
            String content = "¥"+itemData.getPrice();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的字体大小
            holder.tvMoney.setText(style);
        }else{
            holder.tvMoney.setText("");
        }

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

        // Exactly one of the two sales views is visible: type 1 shows tvSales, and any other type
        // shows tvSales2.
        if (type == 1){
            holder.tvSales.setVisibility(View.VISIBLE);
            holder.tvSales2.setVisibility(View.GONE);
        }else{
            holder.tvSales.setVisibility(View.GONE);
            holder.tvSales2.setVisibility(View.VISIBLE);
        }

        // Both views are filled on every bind whichever one is visible; for example, sales "120"
        // gives "已售120件" and "120件".
        holder.tvSales.setText("已售" + itemData.getSales() + "件");
        holder.tvSales2.setText(itemData.getSales() + "件");
        holder.layoutItem.setOnClickListener(view -> {
            // The tapped view's context starts the activity with the product id; the third
            // argument is always 1 here.
            view.getContext().startActivity(ProductDetailActivity.intentFor(view.getContext(), itemData.getId(), 1));
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;//图标
        private TextView tvSales;//销量--分类
        private TextView tvSales2;//销量--首页
        private TextView tvTitle;//名称
        private TextView tvDiscount;//折扣
        private TextView tvCoupon;//优惠劵
        private TextView tvMoney;//价格
        private TextView tvMoney1;//市场价
        private View layoutItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvSales = itemView.findViewById(R.id.tv_sales);
            tvSales2 = itemView.findViewById(R.id.tv_sales2);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvCoupon = itemView.findViewById(R.id.tv_coupon);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvMoney1 = itemView.findViewById(R.id.tv_money1);
            // Set once at holder creation, so the strike-through persists across rebinding.
            tvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            layoutItem = itemView.findViewById(R.id.layout_item);
        }
    }
}
