/*
 * Binds a goods entity into a product card for a multitype RecyclerView list. The constructor
 * computes one image height from the screen width. Each bind forces the card's image to that
 * height, loads the URL-decoded image with Glide, and fills the name, caption, discount tag and
 * two price lines. Tapping the card opens the product detail screen for that item's id.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.utils.ViewUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class YouMayAlsoLikeViewBinder extends ItemViewBinder<GoodsEntity, YouMayAlsoLikeViewBinder.ViewHolder> {
    private Context context;
    private int itemImageHeight;

    public YouMayAlsoLikeViewBinder(Context context) {
        this.context = context;
        // The height is half the screen width minus 6dp converted to pixels, computed once and
        // reused for every row; for example, a 1080px-wide screen at density 3 gives 540 - 18 =
        // 522px.
        itemImageHeight = ViewUtils.getScreenWidth(context) / 2 - JUtils.dip2px(6.0F);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_you_may_also_like, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final GoodsEntity item) {
        // Each bind sets the height again, so every card has the same image box before Glide
        // delivers the picture, including recycled holders.
        ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
        layoutParams.height = itemImageHeight;
        holder.ivImage.setLayoutParams(layoutParams);
        try {
            // The stored URL is percent-decoded before loading; the caught exception can only come
            // from an unsupported charset name, and in that case no load is started for this bind.
            Glide.with(YiZhouApplication.getContext()).load(URLDecoder.decode(item.getImageUrl(), "utf-8")).crossFade().into(holder.ivImage);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The discount label is hidden when the tag is null or empty, so cards without a discount
        // show no blank label.
        if (TextUtils.isEmpty(item.getDiscountTag())) {
            holder.tvPreferential.setVisibility(View.GONE);
        } else {
            holder.tvPreferential.setVisibility(View.VISIBLE);
            holder.tvPreferential.setText(item.getDiscountTag());
        }
        holder.tvCommodityName.setText(item.getName());
        holder.tvCommodityName1.setText(item.getCaption());
        // The caption line collapses when there is no caption, in the same way as the discount
        // label.
        holder.tvCommodityName1.setVisibility(TextUtils.isEmpty(item.getCaption()) ? View.GONE : View.VISIBLE);
        // Prices are appended to the labels unchanged, so whatever getPrice and getMarketPrice
        // return is shown as-is.
        holder.tvMoney.setText("会员价：¥" + item.getPrice());
        holder.tvMoney1.setText("销售价：¥" + item.getMarketPrice());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the final item parameter, so it opens the detail screen
                // for the entity bound at that moment; binding a recycled holder again replaces
                // the listener.
                v.getContext().startActivity(ProductDetailActivity.intentFor(v.getContext(), item.getId(), 1));
            }
        });
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so that binds do not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvCommodityName, tvCommodityName1, tvPreferential, tvMoney, tvMoney1;
        private CardView cardView;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tvCommodityName1 = (TextView) itemView.findViewById(R.id.tv_commodity_name1);
            tvPreferential = (TextView) itemView.findViewById(R.id.tv_preferential);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvMoney1 = (TextView) itemView.findViewById(R.id.tv_money_1);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }
}
