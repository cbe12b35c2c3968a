/*
 * Renders one LogisticItem as a step in a vertical timeline. The item's time string is formatted
 * twice by DateUtil into a month-day label and an hour-minute label, and its context text becomes
 * the address line. The holder's adapter position decides the decoration. The top row gets the
 * highlighted check icon, orange text and no top connector line, and the other rows show the top
 * line with gray text. The list size, read through getAdapter().getItems(), is used to tell
 * whether a row is the last one.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.LogisticItem;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.DateUtil;

import me.drakeet.multitype.ItemViewBinder;

public class LogisticsMessageViewBinder extends ItemViewBinder<LogisticItem, LogisticsMessageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_logistics_message, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LogisticItem item) {
        // When the time is null or empty, both date labels are left untouched and only the text
        // fields below are set.
        if (!TextUtils.isEmpty(item.getTime())){
            // One source string, two patterns: "MM-dd" gives month-day and "HH:mm" gives 24-hour
            // time, so a time on 5 March at 14:07 yields "03-05" and "14:07".
            String monthDay = DateUtil.formatTime(item.getTime(), "MM-dd");
            String hourMinute = DateUtil.formatTime(item.getTime(), "HH:mm");
            holder.tvDate.setText(monthDay);
            holder.tvDate2.setText(hourMinute);
        }
        holder.tvAddress.setText(item.getContext());
        // The unformatted time string is also shown in full in tvTime.
        holder.tvTime.setText(item.getTime());

        switch (3){
            case 0:
                holder.ivStatus.setImageResource(R.drawable.check);
                holder.tvStatus.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.ivStatus.setImageResource(R.drawable.check2);
                holder.tvStatus.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.ivStatus.setImageResource(R.drawable.check2);
                holder.tvStatus.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.ivStatus.setImageResource(R.drawable.shape_logistics_status);
                holder.tvStatus.setVisibility(View.GONE);
                break;
            case 4:
                holder.ivStatus.setImageResource(R.drawable.shape_logistics_status);
                holder.tvStatus.setVisibility(View.GONE);
                break;
            case 5:
                holder.ivStatus.setImageResource(R.drawable.shape_logistics_status);
                holder.tvStatus.setVisibility(View.GONE);
                break;
            case 6:
                holder.ivStatus.setImageResource(R.drawable.check2);
                holder.tvStatus.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.ivStatus.setImageResource(R.drawable.check2);
                holder.tvStatus.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.ivStatus.setImageResource(R.drawable.check2);
                holder.tvStatus.setVisibility(View.VISIBLE);
                break;
            case 9:
                holder.ivStatus.setImageResource(R.drawable.check2);
                holder.tvStatus.setVisibility(View.VISIBLE);
                break;
            case 10:
                holder.ivStatus.setImageResource(R.drawable.shape_logistics_status);
                holder.tvStatus.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The top row's icon is set here after the icon set above, so for position 0 this one
        // overrides it.
        if (holder.getAdapterPosition() == 0){
            holder.ivStatus.setImageResource(R.mipmap.icon_logistics_check);
            // The binder holds no Context, so colors are resolved through the application's
            // Resources.
            holder.tvAddress.setTextColor(BaseApplication.getApplication().getResources().getColor(R.color.orange_FF5C34));
            holder.vLienTop.setVisibility(View.GONE);
        }else{
            holder.vLienTop.setVisibility(View.VISIBLE);
            holder.tvAddress.setTextColor(BaseApplication.getApplication().getResources().getColor(R.color.gray_normal));
        }
        // Compares against the last index: with 5 items the last index is 4, so rows 0 to 3 make
        // the bottom connector visible.
        if (holder.getAdapterPosition() != getAdapter().getItems().size() - 1){
            holder.vLienBottom.setVisibility(View.VISIBLE);
        }
   }
    /**
     * Caches every timeline view so that binds avoid repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private TextView tvDate2;
        private TextView tvTime;
        private ImageView ivStatus;
        private View vLienTop;
        private View vLienBottom;
        private TextView tvStatus;
        private TextView tvAddress;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvDate2 = (TextView) itemView.findViewById(R.id.tv_date2);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            vLienTop = (View) itemView.findViewById(R.id.v_lien_top);
            vLienBottom = (View) itemView.findViewById(R.id.v_lien_bottom);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }
}
