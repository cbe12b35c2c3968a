/*
 * Renders one cart entry in an order confirmation list: a rounded thumbnail, name, spec, price and
 * quantity. The sort value given at construction picks the price prefix for every row this binder
 * draws, so one binder instance serves one currency mode. All fields are overwritten on each bind,
 * so a recycled row shows nothing from its previous entry.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.utils.UrlEncoderUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.utils.imagedisplay.GlideRoundTransform;

import me.drakeet.multitype.ItemViewBinder;

public class ConfirmCommodityViewBinder extends ItemViewBinder<CartInfo, ConfirmCommodityViewBinder.ViewHolder> {
    //0积分，1人民币
    private int sort;
    /**
     * sort 0 means points and any other value means yuan; for example, price 25 shows as 积分25 with
     * sort 0 and as ¥25 with sort 1.
     */
    public ConfirmCommodityViewBinder(int sort) {
        this.sort = sort;
    }

    @NonNull
    @Override
    protected ConfirmCommodityViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_confirm_commodity, parent, false);
        return new ConfirmCommodityViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ConfirmCommodityViewBinder.ViewHolder holder, @NonNull CartInfo orderCommodityInfo) {
        // The image URL is URL-decoded before loading. CenterCrop runs before GlideRoundTransform,
        // so the corners (radius 8) are rounded on the already-cropped bitmap and are not cut off
        // by a later crop.
        Glide.with(holder.ivImage.getContext())
                .load(UrlEncoderUtils.urlDecode(orderCommodityInfo.getImageUrl()))
                .transform(new BitmapTransformation[]{new CenterCrop(YiZhouApplication.getContext()), new GlideRoundTransform(YiZhouApplication.getContext(), 8)})//圆角
                .into(holder.ivImage);
        holder.tv_commodity.setText(orderCommodityInfo.getName());
        // A null spec name falls back to 无, but an empty string is shown as it is, leaving the
        // field blank.
        holder.tv_remark.setText(""+(orderCommodityInfo.getSpecName()!=null?orderCommodityInfo.getSpecName():"无"));
        if(sort==0){//积分
            holder.tv_integral.setText("积分"+orderCommodityInfo.getPrice());
        }else{
            holder.tv_integral.setText("¥"+orderCommodityInfo.getPrice());
        }
        // Quantity is prefixed with x; for example, 3 shows as x3.
        holder.tv_count.setText("x"+orderCommodityInfo.getQuantity());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;
        TextView tv_count;
        TextView tv_commodity;
        TextView tv_remark;
        TextView tv_integral;

        ViewHolder(View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.iv_image);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_commodity = itemView.findViewById(R.id.tv_commodity);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_integral = itemView.findViewById(R.id.tv_integral);
        }
    }

}
