/*
 * Binds a live-stream entry into a home-screen card with a cover image, an optional title and
 * memo, a status label, and a tap that opens the live player. Title and memo are hidden when their
 * text is empty and shown again otherwise, so a recycled holder never keeps an earlier item's
 * visibility. A tap that follows another too quickly is ignored. A user who needs to log in is
 * sent to the login screen. Otherwise the player activity starts with the stream's data as intent
 * extras.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.LiveListBean;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouLivePlayerActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class HomeViewLiveBroadcastViewBinder extends ItemViewBinder<LiveListBean, HomeViewLiveBroadcastViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected HomeViewLiveBroadcastViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_view_live_broadcast, parent, false);
        return new HomeViewLiveBroadcastViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeViewLiveBroadcastViewBinder.ViewHolder holder, @NonNull LiveListBean liveListBean) {

        // The URL is decoded as UTF-8 before Glide loads it; UTF-8 is supported on every Java
        // platform, so the catch exists only because decode declares the checked exception.
        // dontAnimate skips Glide's fade-in.
        try {
            Glide.with(holder.itemView.getContext())
                    .load(URLDecoder.decode(liveListBean.getImageUrl(), "utf-8"))
                    .dontAnimate()
                    .into(holder.ivImage);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(liveListBean.getTitle())) {
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(liveListBean.getTitle());
        }
        if (TextUtils.isEmpty(liveListBean.getMemo())) {
            holder.tvText.setVisibility(View.GONE);
        } else {
            holder.tvText.setVisibility(View.VISIBLE);
            holder.tvText.setText(liveListBean.getMemo());
        }
        // Status 0 selects the first label and every other value selects the second, so any
        // unexpected status is shown like the second case.
        if (liveListBean.getStatus() == 0) {
            holder.tvStatus.setText("直播中");
        } else {
            holder.tvStatus.setText("未开播");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fast double-click check runs first, so a second rapid tap neither opens the
                // login screen nor starts a second player.
                if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                    // Returning here means the player is not started for a user who must log in;
                    // the tap has to be repeated afterwards.
                    if (BaseApplication.getInstance().needLogin()) {
                        IntentUtil.gotoLoginActivity(v.getContext());
                        return;
                    }
                    Intent intent = new Intent(v.getContext(), YiZhouLivePlayerActivity.class);
                    // Concatenating with "" turns the user id into a String, so the player
                    // receives pusher_id as a String extra; group_id is always sent empty.
                    intent.putExtra("pusher_id", liveListBean.getUserId() + "");
                    intent.putExtra("group_id", "");
                    intent.putExtra("cover_pic", liveListBean.getImageUrl());
                    intent.putExtra("room_title", liveListBean.getTitle());
                    // The item id goes under a fully qualified extra key, which the receiving
                    // activity must read with the same key.
                    intent.putExtra("com.qianseit.westore.EXTRA_VALUE", liveListBean.getId());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Holds the four views found once per inflated card, so binds do not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvText;
        private TextView tvTitle;
        private TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvText = itemView.findViewById(R.id.tv_text);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
