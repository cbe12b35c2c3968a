/*
 * Binds MyPoint records into a points history list, reusing the item_fetch_money_recording row
 * layout. Each row shows the date, the point value as given, and a title built from the source
 * name and memo. The value's color depends on the status. The Context given to the constructor is
 * used to resolve those colors.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.model.entity.MyPoint;
import com.lorvovel.yizhou98.R;

import me.drakeet.multitype.ItemViewBinder;

public class MyScoresViewBinder extends ItemViewBinder<MyPoint, MyScoresViewBinder.ViewHolder> {

    /**
     * Must be a valid Context before binding, because the text colors are read through its
     * Resources.
     */
    private Context context;

    public MyScoresViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_fetch_money_recording, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyPoint myPoint) {
        // The divider is hidden only at adapter position 0. Both branches set it because holders
        // are reused.
        if (holder.getAdapterPosition() == 0){
            holder.vLien.setVisibility(View.GONE);
        }else{
            holder.vLien.setVisibility(View.VISIBLE);
        }
        holder.tvDate.setText(myPoint.getDateTime() + "");
        // The point value is shown with no sign added; concatenating "" only converts it to text.
        holder.tvMoney.setText(myPoint.getPointValue() + "");
        // The source name goes in 【】 brackets, and a non-empty memo follows after a space: source
        // "A" with memo "B" gives "【A】 B", and an empty memo gives just "【A】".
        if (!TextUtils.isEmpty(myPoint.getMemo())){
            holder.tvTitle.setText("【" + myPoint.getSourceName() + "】 " + myPoint.getMemo());
        }else{
            holder.tvTitle.setText("【" + myPoint.getSourceName() + "】");
        }
        // status "0" is shown in orange, any other value in green
        if ("0".equals(myPoint.getStatus())){
            holder.tvMoney.setTextColor(context.getResources().getColor(R.color.orange_ff5d36));
        }else{
            holder.tvMoney.setTextColor(context.getResources().getColor(R.color.green_01C700));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View vLien;
        TextView tvMoney;
        TextView tvTitle;
        TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            vLien = itemView.findViewById(R.id.v_lien);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
