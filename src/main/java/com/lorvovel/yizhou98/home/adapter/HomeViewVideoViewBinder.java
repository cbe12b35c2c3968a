/*
 * Binds a recorded-video entry into a home-screen card and opens the video-on-demand player on
 * tap. It follows the live-broadcast binder's flow: decode and load the cover, show or hide title
 * and memo depending on whether they are empty, then on click either route to login or start the
 * player with the video's data as extras. Unlike that binder, it has no status label and it shows
 * a background drawable while the cover loads or when loading fails.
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
import com.zenlenix.model.entity.VideoListBean;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouVodPlayerActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class HomeViewVideoViewBinder extends ItemViewBinder<VideoListBean, HomeViewVideoViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected HomeViewVideoViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_view_video, parent, false);
        return new HomeViewVideoViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeViewVideoViewBinder.ViewHolder holder, @NonNull VideoListBean videoListBean) {

        try {
            // The same drawable serves as placeholder and error image, so an item whose cover
            // cannot be fetched still fills the slot rather than keeping the previous item's
            // image.
            Glide.with(holder.itemView.getContext())
                    .load(URLDecoder.decode(videoListBean.getImageUrl(), "utf-8"))
                    .dontAnimate()
                    .placeholder(R.drawable.bg)
                    .error(R.drawable.bg)
                    .into(holder.ivImage);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Visibility is set in both branches because holders are recycled; setting only GONE would
        // leave the view hidden for later items that do have a title.
        if (TextUtils.isEmpty(videoListBean.getTitle())) {
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(videoListBean.getTitle());
        }
        if (TextUtils.isEmpty(videoListBean.getMemo())) {
            holder.tvText.setVisibility(View.GONE);
        } else {
            holder.tvText.setVisibility(View.VISIBLE);
            holder.tvText.setText(videoListBean.getMemo());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who must log in are sent to the login screen, and the player is not
                // started.
                if (BaseApplication.getInstance().needLogin()) {
                    IntentUtil.gotoLoginActivity(v.getContext());
                    return;
                }
                Intent intent = new Intent(v.getContext(), YiZhouVodPlayerActivity.class);
                // The user id is put as-is rather than turned into a String, so the extra's type
                // follows getUserId's return type and the player must read it with the matching
                // getter.
                intent.putExtra("pusher_id", videoListBean.getUserId());
                // A null file id is sent as an empty string, so the player always receives a
                // non-null file_id.
                intent.putExtra("file_id", videoListBean.getFileId() != null ? videoListBean.getFileId() : "");
                intent.putExtra("cover_pic", videoListBean.getImageUrl());
                intent.putExtra("room_title", videoListBean.getTitle());
                intent.putExtra("com.qianseit.westore.EXTRA_VALUE", videoListBean.getId());
                v.getContext().startActivity(intent);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvText;
        private TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvText = itemView.findViewById(R.id.tv_text);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
