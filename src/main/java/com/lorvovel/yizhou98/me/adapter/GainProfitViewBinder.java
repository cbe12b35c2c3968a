/*
 * Binds a MessageListEntity into a row of a multi-type RecyclerView list. onCreateViewHolder
 * inflates the row layout and the ViewHolder caches its child views. onBindViewHolder then fills
 * those views from the entity each time a row is shown or reused. The avatar URL is URL-decoded
 * before it reaches the image loader, the amount gets a plus sign, and a tap on the row goes
 * through IntentUtil.gotoIsLoginActivity with MyIncomeActivity as the target.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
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
import com.lorvovel.yizhou98.me.my.MyIncomeActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

public class GainProfitViewBinder extends ItemViewBinder<MessageListEntity, GainProfitViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the RecyclerView.
        View root = inflater.inflate(R.layout.item_gain_profit, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MessageListEntity doc) {
        // The stored photo value is URL-decoded before loading, and the application context is
        // passed instead of the row view's context.
        ImageUtils.setImage(UrlEncoderUtils.urlDecode(doc.getUserPhoto()),holder.ivAvatar, YiZhouApplication.getContext());
        holder.tvTime.setText(doc.getDateTime());
        holder.tvTitle.setText(doc.getNickname());
        holder.tvContent.setText(doc.getTitle());
        // The sign is added by string concatenation, e.g. an amount of 12.5 shows "+12.5".
        holder.tvMoney.setText("+" + doc.getAmount());
        // A new listener is set on every bind and replaces the one from the item this holder
        // showed before; it ignores doc, so every row opens the same screen.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.gotoIsLoginActivity(view.getContext(), MyIncomeActivity.class);
            }
        });
    }

    /**
     * Views are looked up once per holder so that repeated binds skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        TextView tvMoney;
        ImageView ivAvatar;
        private View itemLayout;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            itemLayout = itemView.findViewById(R.id.cv_item_layout);
        }
    }
}
