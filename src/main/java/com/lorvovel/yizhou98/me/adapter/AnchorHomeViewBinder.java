/*
 * Binds VideoLive entries into cards on a user's home page. Each card shows a cover image scaled
 * to half the screen width by its aspect ratio, a title, a like count and a count label. Types 0
 * and 1 read that count as viewers and show a live badge when status is 0; type 2 reads it as
 * plays. Tapping a card drops fast repeat taps, then opens the live player for types 0 and 1 or
 * the VOD player otherwise, passing the video's fields as intent extras.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.ViewUtils;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouLivePlayerActivity;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouVodPlayerActivity;

import me.drakeet.multitype.ItemViewBinder;

/** 用户主页主播
 */
public class AnchorHomeViewBinder extends ItemViewBinder<VideoLive, AnchorHomeViewBinder.ViewHolder> {
    /**
     * Context used only to read the screen width; w is half that width and is the target image
     * width for every height calculation.
     */
    private Context context;
    private     int   w;
    /**
     * Pixel sizes computed once per binder rather than on every bind.
     */
    private int dp203 = JUtils.dip2px(203);
    private int dp135 = JUtils.dip2px(135);


    public AnchorHomeViewBinder(Context context) {
        this.context = context;
        w = ViewUtils.getScreenWidth(context) / 2;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_user_live_broadcast, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(final @NonNull ViewHolder holder, final @NonNull VideoLive videoInfo) {
        // Types other than 0, 1 and 2 match neither branch, so the badge visibility and count text
        // are left as the recycled holder had them.
        if (videoInfo.getType() == 1 || videoInfo.getType() == 0) {
            if(videoInfo.getStatus() == 0){
                holder.tv_living.setVisibility(View.VISIBLE);
            }else {
                holder.tv_living.setVisibility(View.GONE);
            }
            // Installs FrameLayout params with MATCH_PARENT width; the fixed height here is
            // replaced by the aspect calculation below, so only the width and params type carry
            // through.
            holder.ivImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp203));
            holder.tvQuantity.setText("观看人数" + videoInfo.getViewerCount());
        } else if (videoInfo.getType() == 2) {  //2课程
            holder.ivImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp135));
            holder.tv_living.setVisibility(View.GONE);
            holder.tvQuantity.setText("播放 " + videoInfo.getViewerCount() + "次");
        }

        // Height keeps the source aspect at width w, multiplying before dividing to keep integer
        // precision. Example: a 720x1280 image with w = 540 gives 1280 * 540 / 720 = 960. A zero
        // width or height falls back to a square of w.
        ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
        if (videoInfo.getImgWidth() != 0 && videoInfo.getImgHeight() != 0) {
            layoutParams.height = videoInfo.getImgHeight() * w / videoInfo.getImgWidth();
        } else {
            layoutParams.height = w;
        }
        holder.ivImage.setLayoutParams(layoutParams);
        // Any exception while building the image request is swallowed, leaving the image as it
        // was; a failed load inside Glide shows R.drawable.bg instead.
        try {
            Glide.with(holder.ivImage.getContext()).load(UrlEncoderUtils.urlDecode(videoInfo.getImageUrl())).crossFade().error(R.drawable.bg).into(holder.ivImage);
        } catch (Exception e) {
        }

        holder.tvTitle.setText(videoInfo.getTitle());
        // The like count is shown as-is, with no suffix.
        holder.tvLiked.setText(videoInfo.getLikeCount() + "");

        // The click reads videoInfo captured at this bind, so the handler is reattached each time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the utility's short window are ignored, so the player is
                // not started twice.
                if (VoidRepeatClickUtil.isFastDoubleClick()) {
                    return;
                }
                startLivePlay(videoInfo, v.getContext());
            }
        });
    }

    /**
     * Builds the player intent: the class and the pusher_id type depend on the video type, and the
     * remaining extras are the same for both players.
     */
    private void startLivePlay(VideoLive video, Context context) {
        Intent intent;
        if (video.getType() == 0 || video.getType() == 1) {  //直播视频
            intent = new Intent(context, YiZhouLivePlayerActivity.class);
            intent.putExtra("play_url", video.getPlayUrl());
            intent.putExtra("pusher_id", video.getUserId() + "");
        } else {   //点播视频
            intent = new Intent(context, YiZhouVodPlayerActivity.class);
            intent.putExtra("play_url", video.getPlayUrl());
            intent.putExtra("pusher_id", video.getUserId());
        }
        // Each player reads pusher_id in its own type (the live player a String, the VOD player an
        // int). An empty nickname falls back to the user id, as a String.
        intent.putExtra("pusher_name", TextUtils.isEmpty(video.getNickname()) ? video.getUserId() + "" : video.getNickname());
        intent.putExtra("pusher_avatar", video.getAvatar());
        intent.putExtra("heart_count", video.getLikeCount() + "");
        intent.putExtra("member_count", video.getViewerCount() + "");
        intent.putExtra("group_id", video.getGroupId());
        intent.putExtra("play_type", video.getStatus());
        // A null file id is sent as an empty string, so the player always receives a non-null
        // value.
        intent.putExtra("file_id", video.getFileId() != null ? video.getFileId() : "");
        intent.putExtra("cover_pic", video.getImageUrl());
        intent.putExtra("room_title", video.getTitle());
        intent.putExtra("com.qianseit.westore.EXTRA_VALUE", video.getId());
        intent.putExtra("is_need_pay_video", video.getCharge());
        context.startActivity(intent);
    }

    /**
     * Holds the card's views, looked up once per inflated card.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView  tvTitle;
        private TextView  tvQuantity;
        private TextView  tvLiked;
        private TextView  tv_living;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
            tvLiked = itemView.findViewById(R.id.tv_liked);
            tv_living = itemView.findViewById(R.id.tv_living);
        }
    }
}
