/*
 * Draws one dated group of goods: a date label above a LinearLayout that gets one goods card
 * inflated for each GoodsEntity. Because rows are recycled, bind first clears the container and
 * then rebuilds every card, so the card count always equals the current list size. Each card fills
 * its image, title, price and struck-through market price, and shows its discount, coupon and
 * sales badges only when their text is non-empty.
 */
package com.lorvovel.yizhou98.me.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.CookiesListEntity;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

public class CookiesListViewBinder extends ItemViewBinder<CookiesListEntity, CookiesListViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected CookiesListViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_cookies_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CookiesListViewBinder.ViewHolder holder, @NonNull CookiesListEntity entity) {
        holder.tvDate.setText(entity.getDate());
        // Without this, a recycled row would keep the cards of its previous entity and append the
        // new ones after them.
        holder.llCommodity.removeAllViews();
        // A null goods list leaves the container empty, so the row shows only the date.
        if(entity.getGoodsList()!=null){
            for(int i=0;i<entity.getGoodsList().size();i++){
                GoodsEntity goodsEntity = entity.getGoodsList().get(i);
                // The card is inflated with a null parent, so the layout_ attributes on its root
                // are ignored and the LinearLayout's default layout params apply when it is added.
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_goods_list_view, null);

                ImageView iv_img  =view.findViewById(R.id.iv_img);//图片
                TextView tvTitle = view.findViewById(R.id.tv_title);//标题
                TextView tv_discount = view.findViewById(R.id.tv_discount);//折扣
                TextView tv_coupon = view.findViewById(R.id.tv_coupon);//优惠券
                TextView tv_sales = view.findViewById(R.id.tv_sales);//销量
                TextView tvMoney = view.findViewById(R.id.tv_money);//金额
                TextView tv_money1 = view.findViewById(R.id.tv_money1);//原价
                tv_money1.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);//中间划线

                //加载图片
                ImageUtils.setRoundImage( UrlEncoderUtils.urlDecode(goodsEntity.getImageUrl()), iv_img,holder.itemView.getContext());

                // Each card is freshly inflated, so an empty name leaves the title as the layout
                // defines it rather than a previous item's text.
                if(!TextUtils.isEmpty(goodsEntity.getName())) tvTitle.setText((""+"          "+goodsEntity.getName()));
                if(!TextUtils.isEmpty(goodsEntity.getPrice())) {
                    String price = "¥" + goodsEntity.getPrice();
                    SpannableStringBuilder str = new SpannableStringBuilder(price);
                    // The span covers only index 0 to 1, the ¥ sign, and sets it to 12 dip (true
                    // selects dip units) while the digits keep the view's text size; for example,
                    // in ¥19.9 only ¥ is shrunk.
                    str.setSpan(new AbsoluteSizeSpan(12,true), 0,1, Spanned. SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvMoney.setText(str);
                }else{
                    tvMoney.setText("");
                }
                tv_money1.setText("¥"+goodsEntity.getMarketPrice());
                // Each badge is set to VISIBLE or GONE explicitly, so an empty tag takes up no
                // space in the card.
                if(!TextUtils.isEmpty(goodsEntity.getDiscountTag())) {
                    tv_discount.setText(goodsEntity.getDiscountTag());
                    tv_discount.setVisibility(View.VISIBLE);
                }else{
                    tv_discount.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(goodsEntity.getLabel())){
                    tv_coupon.setText(goodsEntity.getLabel());
                    tv_coupon.setVisibility(View.VISIBLE);
                }else{
                    tv_coupon.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(goodsEntity.getSales())){
                    // Sales is followed by 件; for example, 120 shows as 120件.
                    tv_sales.setText(goodsEntity.getSales() + "件");
                    tv_sales.setVisibility(View.VISIBLE);
                }else{
                    tv_sales.setVisibility(View.GONE);
                }
                // Cards are added in list order, so the first goods entry appears at the top.
                holder.llCommodity.addView(view);
            }
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llCommodity;
        private TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            llCommodity = itemView.findViewById(R.id.ll_commodity);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

}
