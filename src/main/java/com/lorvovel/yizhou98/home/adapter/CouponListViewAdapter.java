/*
 * Binds a list of Coupon items into rows with a label and a checkbox, and reports selection taps
 * through OnRefreshStateCallback instead of changing the selection itself. Each row's text and
 * checked state are read from the coupon at bind time. A tap on either the checkbox or the whole
 * row passes the row position and the opposite of the coupon's current isChecked flag to the
 * registered listener, which is expected to update the data and refresh the list.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlenix.base.adapter.RecyBaseAdapter;
import com.zenlenix.base.adapter.RecyHolder;
import com.zenlenix.base.adapter.RecyItemClickListener;
import com.zenlenix.model.entity.Coupon;
import com.lorvovel.yizhou98.R;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponListViewAdapter  extends RecyBaseAdapter<Coupon, CouponListViewAdapter.ChildHolder>{

    /**
     * Optional; while it is null, taps on rows have no effect.
     */
    private OnRefreshStateCallback listener;

    public CouponListViewAdapter(Context context, List<Coupon> data) {
        super(context, data);
    }


    public void setOnRefreshStateListener(OnRefreshStateCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_confirm_dialog_coupon_list_view, null);
        return new ChildHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder holder, int position) {
        Coupon itemData = getItem(position);
        // For example, minimum price "5" with depict "满50可用" shows "省5：满50可用"; a coupon whose id
        // is -1 has this replaced by the no-coupon label on the next line.
        holder.tvBtn.setText("省" + itemData.getMinimumPrice() + "：" + itemData.getDepict());
        if (itemData.getId() == -1){
            holder.tvBtn.setText("不使用优惠");
        }
        holder.ckSelectAll.setChecked(itemData.isChecked());
        // The checkbox and the row report through the same callback, so either one toggles
        // selection; nothing here writes isChecked, so the shown state follows the data on the
        // next bind.
        holder.ckSelectAll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.refreshState(position, !itemData.isChecked());
                }
            }
        });
        holder.layoutItem.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.refreshState(position, !itemData.isChecked());
                }
            }
        });
    }

    class ChildHolder extends RecyHolder {
        private TextView tvBtn;
        private CheckBox ckSelectAll;
        private View layoutItem;

        public ChildHolder(View view, RecyItemClickListener itemClickListener){
            super(view, itemClickListener);

            tvBtn = itemView.findViewById(R.id.tv_btn);
            ckSelectAll = itemView.findViewById(R.id.ck_select_all);
            layoutItem = itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * The boolean is the requested new checked state for the coupon at the given position.
     */
    public interface OnRefreshStateCallback{
        void refreshState(int position, boolean b);
    }
}
