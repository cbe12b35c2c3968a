/*
 * Binds each purchased item of an order to a row whose refund label shows either a refund status
 * or a tappable refund action. The constructor fixes the order's goods type and order status.
 * Every bind reads both of these, together with the item's own return status, to decide the
 * label's text and visibility. Taps on the label are forwarded through the optional
 * OnBtnClickListener with the bound CartInfo, so whoever sets the listener decides what a refund
 * tap does.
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

public class OrderDetailsChildAdapter extends RecyBaseAdapter<CartInfo, OrderDetailsChildAdapter.ChildHolder> {
    private int status;
    private String goodsType;
    public OrderDetailsChildAdapter(Context context, List<CartInfo> list,String goodsType,int status) {
        super(context, list);
        this.goodsType=goodsType;
        this.status=status;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_details_child, null);
        return new ChildHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder holder, int position) {
        CartInfo item = getItem(position);
        ImageUtils.setRoundImage(UrlEncoderUtils.urlDecode(item.getImageUrl()),holder.ivImage,context,5);
        holder.tvCommodity.setText(item.getName());
        holder.tvType.setText(item.getSpecName());
        // Points goods (goodsType "1") skip all refund handling, so their label keeps whatever
        // text and visibility the inflated or recycled row already had.
        if("1".equals(goodsType)){
            holder.tvMoney.setText("积分"+item.getPrice());
        }else{
            holder.tvMoney.setText("¥"+item.getPrice());
            // Return status codes 0 to 5 each map to a fixed visible label, while an unset return
            // (-1) also consults the order status.
            if(item.getReturnStatus()==-1){
                // 未申请退款时，仅订单状态为1或2显示退款按钮
                if(status==2 || status==1){
                    holder.tvRefundType.setVisibility(View.VISIBLE);
                    holder.tvRefundType.setText("退款");
                }else{
                    // For example, return status -1 with order status 3 hides the label, and GONE
                    // also frees its space in the row.
                    holder.tvRefundType.setVisibility(View.GONE);
                }
            } else if(item.getReturnStatus()==0){
                holder.tvRefundType.setVisibility(View.VISIBLE);
                holder.tvRefundType.setText("退款中");
            }else if(item.getReturnStatus()==1){
                holder.tvRefundType.setVisibility(View.VISIBLE);
                holder.tvRefundType.setText("同意退款");
            }else if(item.getReturnStatus()==2){
                holder.tvRefundType.setVisibility(View.VISIBLE);
                holder.tvRefundType.setText("退款成功");
            }else if(item.getReturnStatus()==3){
                holder.tvRefundType.setVisibility(View.VISIBLE);
                holder.tvRefundType.setText("拒绝退款");
            }else if(item.getReturnStatus()==4) {
                holder.tvRefundType.setVisibility(View.VISIBLE);
                holder.tvRefundType.setText("撤销退款");
            }else if(item.getReturnStatus()==5){
                holder.tvRefundType.setVisibility(View.VISIBLE);
                holder.tvRefundType.setText("等待收货");
            }
        }
        holder.tvQuantity.setText("x " + item.getQuantity());

        // A fresh listener is set on every bind so the callback carries the item currently shown
        // in this holder rather than one from an earlier position.
        holder.tvRefundType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setBtnClickListener may be called after
                // rows are bound; without a listener, taps do nothing.
                if (listener != null) {
                    listener.onClick(holder.tvRefundType, item);
                }
            }
        });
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
            itemView.setOnClickListener(this);
        }
    }


    public interface OnBtnClickListener {
        /**
         * Receives the refund label view itself, so the handler can read its current text, along
         * with the item that label belongs to.
         */
        void onClick(View v,CartInfo entity);
    }
    private OnBtnClickListener listener;
    public void setBtnClickListener(OnBtnClickListener listener){
        this.listener = listener;
    }
}
