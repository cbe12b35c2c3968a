/*
 * Binds Coupon items for a multitype list in two modes chosen at construction: listing the user's
 * own coupons, or coupons that can be claimed. Each bind fills the amount, name, description,
 * validity and type text, and wires an expand toggle for the detail text. It then picks the
 * colors, the corner badge and the action button from the mode and the coupon's status.
 * setStatusColor switches the whole row between an active and a grayed palette, and the action
 * button sends the coupon to OnGetCallback as either a claim or a use request.
 */
package com.lorvovel.yizhou98.home.adapter;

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

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.Coupon;
import com.lorvovel.yizhou98.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 优惠券列表
 */
public class CouponListViewBinder extends ItemViewBinder<Coupon, CouponListViewBinder.ViewHolder> {
    /**
     * Receives claim and use taps; while it is null, the action button does nothing.
     */
    private OnGetCallback callback;

    private int type;//0=我的优惠券，1=获取优惠劵

    public CouponListViewBinder(int type, OnGetCallback callback){
        this.type = type;
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_coupon_list_view, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder,@NonNull final Coupon itemData) {
        holder.tvTitle.setText(itemData.getName());
        if (!TextUtils.isEmpty(itemData.getMinimumPrice())){
            // For example, minimum price "20" gives "¥20", and the span below enlarges only the
            // "¥" at index 0 to 18dp, leaving the digits at the view's own size; an empty or null
            // price clears the field so a recycled row shows no stale amount.
            String content = "¥"+ itemData.getMinimumPrice();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的字体大小
            holder.tvMoney.setText(style);
        }else{
            holder.tvMoney.setText("");
        }
        holder.tvContent.setText(itemData.getDepict());
        holder.tvDetail.setText(itemData.getCaption());
        holder.tvTime.setText(itemData.getValidity());
        holder.tvBottom.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Toggles the detail text and flips the arrow icon; the starting visibility is
                // whatever the view already holds, from the layout or from a previous tap.
                if (holder.tvDetail.getVisibility() == View.VISIBLE){
                    //隐藏
                    holder.tvDetail.setVisibility(View.GONE);
                    holder.ivRight.setImageResource(R.mipmap.icon_coupon_down);
                }else{
                    holder.tvDetail.setVisibility(View.VISIBLE);
                    holder.ivRight.setImageResource(R.mipmap.icon_coupon_up);
                }
            }
        });
        holder.tvType.setText(itemData.getTypeStr());

        // Claim mode: a coupon whose isUse is true shows the claimed badge and a use button,
        // otherwise the badge is hidden and the button offers claiming; both cases keep the active
        // palette.
        if (type == 1){
            holder.tvEmploy.setVisibility(View.VISIBLE);
            if (itemData.isUse()){
                setStatusColor(holder, false);
                holder.ivRightTop.setImageResource(R.mipmap.icon_coupon_ylq);
                holder.ivRightTop.setVisibility(View.VISIBLE);
                holder.tvEmploy.setText("立即使用");
            }else{
                setStatusColor(holder, false);
                holder.ivRightTop.setImageResource(R.mipmap.icon_coupon_ysy);
                holder.ivRightTop.setVisibility(View.GONE);
                holder.tvEmploy.setText("立即领取");
            }
        }else{
            // Own-coupon mode: the button reads use and codeStatus decides the rest; "0" keeps the
            // row active with the button shown, "1" grays it with the used badge, and any other
            // value, null included, grays it with the third badge; only "0" leaves the button
            // visible.
            holder.ivRightTop.setVisibility(View.VISIBLE);
            holder.tvEmploy.setText("立即使用");
            if ("0".equals(itemData.getCodeStatus())){
                setStatusColor(holder, false);
                holder.ivRightTop.setImageResource(R.mipmap.icon_coupon_ylq);
                holder.tvEmploy.setVisibility(View.VISIBLE);
            }else if ("1".equals(itemData.getCodeStatus())){
                setStatusColor(holder, true);
                holder.ivRightTop.setImageResource(R.mipmap.icon_coupon_ysy);
                holder.tvEmploy.setVisibility(View.GONE);
            }else{
                setStatusColor(holder, true);
                holder.ivRightTop.setImageResource(R.mipmap.icon_coupon_ysx);
                holder.tvEmploy.setVisibility(View.GONE);
            }
        }
        holder.tvType.setText(itemData.getTypeStr());

        holder.tvEmploy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The claim callback fires only in claim mode for a coupon not yet marked isUse;
                // every other case, including every own-coupon row whose button is visible, goes
                // to onUseCallback.
                if (type == 1 && !itemData.isUse()){
                    if (callback != null){
                        callback.onGetCallback(itemData);
                    }
                }else{
                    if (callback != null){
                        callback.onUseCallback(itemData);
                    }
                }

            }
        });
    }

    /**
     * 设置颜色
     */
    private void setStatusColor(ViewHolder holder, boolean flag){
        // A true flag applies the gray palette to the left panel, the type tag and four texts;
        // false restores the gradient, the orange tag and the normal text colors. Both branches
        // set the same six views, so a recycled row never keeps the other state's colors.
        if (flag){
            holder.llLeft.setBackgroundResource(R.color.cccccc);
            holder.tvType.setBackgroundResource(R.drawable.shape_gray_border_gray_2);
            holder.tvTitle.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.cccccc));
            holder.tvTime.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.cccccc));
            holder.tvBottom.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.cccccc));
            holder.tvDetail.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.cccccc));
        }else{
            holder.llLeft.setBackgroundResource(R.drawable.gradient_coupon_list);
            holder.tvType.setBackgroundResource(R.drawable.shape_orange_border_orange_2);
            holder.tvTitle.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.black_select));
            holder.tvTime.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.gray_3F454B));
            holder.tvBottom.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.gray_3F454B));
            holder.tvDetail.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.gray_normal));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llLeft;//左边背景
        private TextView tvMoney;//金额
        private TextView tvContent;//使用说明
        private TextView tvType;//优惠券类型
        private TextView tvTitle;//优惠券名称
        private TextView tvTime;//有效时间
        private TextView tvEmploy;//使用
        private TextView tvBottom;//点击展示说明
        private ImageView ivRight;//箭头
        private ImageView ivRightTop;//右上角图标
        private TextView tvDetail;//详情
        private View layoutItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            llLeft = itemView.findViewById(R.id.ll_left);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvEmploy = itemView.findViewById(R.id.tv_employ);
            tvBottom = itemView.findViewById(R.id.tv_bottom);
            ivRight = itemView.findViewById(R.id.iv_right);
            ivRightTop = itemView.findViewById(R.id.iv_right_top);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            layoutItem = itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * Both methods receive the bound Coupon; which one is called depends on the mode and on isUse,
     * as decided in the button listener.
     */
    public interface OnGetCallback{
        void onGetCallback(Coupon coupon);
        void onUseCallback(Coupon coupon);
    }
}
