/*
 * Binds each purchased item of an order to a compact RecyclerView row showing image, name, spec,
 * unit price, quantity and a refund label. The adapter is built with the item list plus the
 * order's goods type, and the goods type alone picks the price prefix for every row.
 * onCreateViewHolder inflates the row and hands the holder the base adapter's itemClickListener.
 * onBindViewHolder then fills that holder from getItem(position). The refund label depends only on
 * each item's own return status, so it can differ from row to row while the price prefix cannot.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.adapter.RecyBaseAdapter;
import com.zenlenix.base.adapter.RecyHolder;
import com.zenlenix.base.adapter.RecyItemClickListener;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import java.util.List;

/**
 * Lists the purchased items of one order row. goodsType "1" prices items in points instead of
 * yuan; status is stored but never read.
 */
public class OrderChildAdapter extends RecyBaseAdapter<CartInfo, OrderChildAdapter.ChildHolder> {
    private String goodsType;
    private int status;
    public OrderChildAdapter(Context context, List<CartInfo> list,String goodsType,int status) {
        super(context, list);
        this.goodsType=goodsType;
        this.status=status;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_info_child, null);
        return new ChildHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder holder, int position) {
        CartInfo item = getItem(position);
        ImageUtils.setRoundImage(UrlEncoderUtils.urlDecode(item.getImageUrl()),holder.ivImage,context,5);
        holder.tvCommodity.setText(item.getName());
        holder.tvType.setText(item.getSpecName());
        // The constant-first equals sends a null goodsType to the yuan branch; with a price of 30,
        // goodsType "1" shows 积分30 and any other value shows ¥30.
        if("1".equals(goodsType)){
            holder.tvMoney.setText("积分"+item.getPrice());
        }else{
            holder.tvMoney.setText("¥"+item.getPrice());
        }
        holder.tvQuantity.setText("x " + item.getQuantity());

        // 仅“退款中”和“退款成功”显示文字
        if(item.getReturnStatus()==-1){
            holder.tvRefundType.setText("");
            // The blank states still set a colour because a recycled holder may still carry the
            // yellow set for status 2.
            holder.tvRefundType.setTextColor(context.getResources().getColor(R.color.orange_FF5C34));
        }else if(item.getReturnStatus()==0){
            holder.tvRefundType.setText("退款中");
            holder.tvRefundType.setTextColor(context.getResources().getColor(R.color.orange_FF5C34));
        }else if(item.getReturnStatus()==1){
            holder.tvRefundType.setText("");
            holder.tvRefundType.setTextColor(context.getResources().getColor(R.color.orange_FF5C34));
        }else if(item.getReturnStatus()==2){
            holder.tvRefundType.setText("退款成功");
            holder.tvRefundType.setTextColor(context.getResources().getColor(R.color.yellow_F5B702));
        }else if(item.getReturnStatus()==3){
            holder.tvRefundType.setText("");
            holder.tvRefundType.setTextColor(context.getResources().getColor(R.color.orange_FF5C34));
        }else if(item.getReturnStatus()==4) {
            holder.tvRefundType.setText("");
            holder.tvRefundType.setTextColor(context.getResources().getColor(R.color.orange_FF5C34));
        }

    }

    class ChildHolder extends RecyHolder {
        private ImageView ivImage;
        private TextView tvMoney,tvQuantity,tvCommodity,tvType,tvRefundType;

        public ChildHolder(View itemView, RecyItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ivImage=itemView.findViewById(R.id.iv_image);
            tvMoney=itemView.findViewById(R.id.tv_money);
            tvQuantity=itemView.findViewById(R.id.tv_quantity);
            tvCommodity=itemView.findViewById(R.id.tv_commodity);
            tvType=itemView.findViewById(R.id.tv_type);
            tvRefundType=itemView.findViewById(R.id.tv_refund_type);
            // Row taps go to the holder itself, which received the adapter's itemClickListener
            // through super.
            itemView.setOnClickListener(this);
        }
    }
}
