/*
 * Lists refund options, each with a checkbox, and reports selection changes to a callback instead
 * of changing the data itself. Binding shows each entity's checked flag. A tap on either the
 * checkbox or the surrounding row asks the OnRefreshStateCallback to set that position to the
 * opposite of the stored flag. The adapter never writes the flag back, so the owner must update
 * the TuiKuanInfo and refresh the list for the new state to stick.
 */
package com.lorvovel.yizhou98.me.adapter;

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
import com.zenlenix.model.entity.TuiKuanInfo;
import com.lorvovel.yizhou98.R;

import java.util.List;

public class RefundTypeListViewAdapter extends RecyBaseAdapter<TuiKuanInfo, RefundTypeListViewAdapter.ChildHolder> {

    public RefundTypeListViewAdapter(Context context, List<TuiKuanInfo> list){
        super(context,list);
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_confirm_dialog_coupon_list_view, null);
        return new ChildHolder(view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder holder, final int position) {
        final TuiKuanInfo itemData = getItem(position);
        holder.tvBtn.setText(itemData.getName());
        // The box is set from the entity on every bind so a recycled row never keeps another
        // option's tick.
        holder.ckSelectAll.setChecked(itemData.isChecked());
        holder.ckSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // For example, an unchecked option at position 2 calls refreshState(2, true);
                    // both handlers send the same value, so checkbox taps and row taps behave
                    // alike.
                    listener.refreshState(position,!itemData.isChecked());
                }
            }
        });
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.refreshState(position,!itemData.isChecked());
                }
            }
        });
    }

    class ChildHolder extends RecyHolder {
        private TextView tvBtn;
        private CheckBox ckSelectAll;
        private View layoutItem;

        public ChildHolder(View itemView, RecyItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            tvBtn = itemView.findViewById(R.id.tv_btn);
            ckSelectAll = itemView.findViewById(R.id.ck_select_all);
            layoutItem = itemView.findViewById(R.id.layout_item);
        }
    }

    public interface OnRefreshStateCallback{
        void refreshState(int pos,boolean isChecked);
    }

    private OnRefreshStateCallback listener;
    public void setOnRefreshStateListener(OnRefreshStateCallback listener){
        this.listener = listener;
    }
}
