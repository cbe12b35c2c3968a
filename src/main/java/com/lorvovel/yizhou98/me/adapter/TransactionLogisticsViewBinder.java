/*
 * Binds each MessageListEntity into a card row of a multitype RecyclerView list.
 * onCreateViewHolder inflates the row without attaching it to the parent, because the RecyclerView
 * attaches it, and the ViewHolder looks up the child views once. onBindViewHolder then copies the
 * entity's time, title, content and memo into the text views and loads its image.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.entity.MessageListEntity;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

public class TransactionLogisticsViewBinder extends ItemViewBinder<MessageListEntity, TransactionLogisticsViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_transaction_logistics, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MessageListEntity item) {
        holder.tvTime.setText(item.getDateTime());
        holder.tvStatus.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());
        holder.tvNumber.setText(item.getMemo());
        // The stored image URL is URL-decoded before it is loaded, and the load uses the
        // application context rather than the holder's view context.
        ImageUtils.setImage(UrlEncoderUtils.urlDecode(item.getImageUrl()), holder.ivImage, YiZhouApplication.getContext());
    }

    /**
     * Holds the row's child views, found once per inflated row, so rebinding a recycled row needs
     * no new lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView tvTime;
        TextView tvStatus;
        TextView tvContent;
        TextView tvNumber;
        ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvNumber = itemView.findViewById(R.id.tv_number);
            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }
}
