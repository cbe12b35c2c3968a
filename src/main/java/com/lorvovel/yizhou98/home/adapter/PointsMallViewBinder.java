/*
 * Binds a points-mall goods entity into a card showing the image, name, a points price whose
 * trailing unit is drawn smaller, and a struck-through market price. Price and market price are
 * each cleared when empty, so a reused holder shows no stale values. A tap, unless it follows
 * another too quickly, opens product details with 0 as the third argument to intentFor, where the
 * home goods binders pass 1.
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
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

public class PointsMallViewBinder extends ItemViewBinder<GoodsEntity, PointsMallViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected PointsMallViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_points_mall, parent, false);
        return new PointsMallViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull PointsMallViewBinder.ViewHolder holder, @NonNull GoodsEntity entity) {
        ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(entity.getImageUrl()), holder.ivImage, YiZhouApplication.getContext());
        holder.tvPointsName.setText(entity.getName());
        if (!TextUtils.isEmpty(entity.getPrice())) {
            String string = entity.getPrice() + "积分";
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
            // The span covers the last two characters, the unit appended above; for price "500"
            // the text has length 5 and the span runs from 3 to 5 at 12dp.
            builder.setSpan(span, string.length() - 2, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvMoney.setText(builder);
        } else {
            holder.tvMoney.setText("");
        }
        // The market price gets the currency sign only when present; an empty value clears the
        // view instead of leaving a bare sign.
        if (!TextUtils.isEmpty(entity.getMarketPrice())) {
            holder.tvMoney1.setText("¥" + entity.getMarketPrice());
        } else {
            holder.tvMoney1.setText("");
        }

        // The lambda is replaced on each bind so it captures this entity, and the double-click
        // check stops rapid taps from opening the detail screen twice.
        holder.layoutItem.setOnClickListener(view -> {
            if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                view.getContext().startActivity(ProductDetailActivity.intentFor(view.getContext(), entity.getId(), 0));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvPointsName;
        private TextView tvMoney;
        private TextView tvMoney1;
        private View layoutItem;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvPointsName = itemView.findViewById(R.id.tv_points_name);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvMoney1 = itemView.findViewById(R.id.tv_money_1);
            // The strike-through flag is applied once per holder, so every market price bound to
            // it is drawn crossed out.
            tvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            layoutItem = itemView.findViewById(R.id.layout_item);
        }
    }
}
