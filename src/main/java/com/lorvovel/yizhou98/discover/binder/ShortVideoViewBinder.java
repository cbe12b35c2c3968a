/*
 * Binds a short video entry to a grid card: a cover whose height follows the video's aspect ratio,
 * plus the uploader's avatar, the title and the nickname. The constructor caches half the screen
 * width, and every bind uses it to size the cover. Tapping the cover opens the video player, or
 * the login screen when the user must log in first. Tapping elsewhere on the card opens the
 * uploader's home page.
 */
package com.lorvovel.yizhou98.discover.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.broadcast.AnchorHomeActivity;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouVodPlayerActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 短视频列表 ItemViewBinder
 */
public class ShortVideoViewBinder extends ItemViewBinder<VideoLive, ShortVideoViewBinder.ViewHolder> {

    /**
     * Half the screen width in pixels, used as the cover width when the cover height is computed.
     */
    private int w;
    private Context context;

    public ShortVideoViewBinder(Context context) {
        this.context = context;
        w = ViewUtils.getScreenWidth(context)/2;
    }

    @NonNull
    @Override
    protected ShortVideoViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_discover_short_video, parent, false);
        return new ShortVideoViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VideoLive shortVideo) {
        getPosition(holder);
        ViewGroup.LayoutParams mImageViewParam = holder.mImageView.getLayoutParams();
        //宽高未知时使用默认高度
        if (shortVideo.getImgWidth() == 0 || shortVideo.getImgHeight() == 0) {
            // When the dimensions are unknown, the cover height is set to w, the same value used
            // as the width.
            mImageViewParam.height = w;
        } else {
            // Keeps the source aspect ratio in integer math. With w = 540 and a 720×1280 image,
            // the height is 540 * 1280 / 720 = 960 pixels. Multiplying before dividing keeps
            // precision, and the zero check above prevents division by zero.
            mImageViewParam.height = w * shortVideo.getImgHeight() / shortVideo.getImgWidth();
        }
        // The params must be set again for the new height to take effect on a recycled view.
        holder.mImageView.setLayoutParams(mImageViewParam);
        // Both URLs are decoded as UTF-8. If the avatar step throws, the cover load after it is
        // skipped as well, and binding continues with the text.
        try {
            Glide.with(holder.itemView.getContext())
                    .load(URLDecoder.decode(shortVideo.getAvatar(), "utf-8"))
                    .placeholder(com.lorvovel.yizhou98.R.drawable.avatar)
                    .crossFade()
                    .error(com.lorvovel.yizhou98.R.drawable.avatar)
                    .into(holder.mCircleImageView);
            Glide.with(holder.itemView.getContext())
                    .load(URLDecoder.decode(shortVideo.getImageUrl(), "utf-8"))
                    .placeholder(com.lorvovel.yizhou98.R.drawable.bg)
                    .dontAnimate()
                    .centerCrop()
                    .error(com.lorvovel.yizhou98.R.drawable.bg)
                    .into(holder.mImageView);
        } catch (Exception e) {

        }
        holder.mTitle.setText(shortVideo.getTitle());
        // An empty or null nickname falls back to a fixed label, the same label passed to the
        // player below.
        holder.mNickName.setText(TextUtils.isEmpty(shortVideo.getNickname()) ? "艺洲会员" : shortVideo.getNickname());

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When login is needed, the player is not opened and the user is sent to the login
                // screen instead.
                if (BaseApplication.getInstance().needLogin()) {
                    IntentUtil.gotoLoginActivity(view.getContext());
                    return;
                }
                Intent intent = new Intent(view.getContext(), YiZhouVodPlayerActivity.class);
                // The play URL is decoded before it is handed on, while the avatar and cover URLs
                // are passed as stored.
                intent.putExtra("play_url", UrlEncoderUtils.urlDecode(shortVideo.getPlayUrl()));
                intent.putExtra("pusher_id", shortVideo.getUserId());
                intent.putExtra("pusher_name", TextUtils.isEmpty(shortVideo.getNickname()) ? "艺洲会员" : shortVideo.getNickname());
                intent.putExtra("pusher_avatar", shortVideo.getAvatar());
                // The counts are concatenated onto an empty string, so the player receives them as
                // String extras.
                intent.putExtra("heart_count", "" + shortVideo.getLikeCount());
                intent.putExtra("member_count", "" + shortVideo.getViewerCount());
                intent.putExtra("group_id", shortVideo.getGroupId());
                intent.putExtra("play_type", shortVideo.getStatus());
                // A missing file id is sent as an empty string rather than null.
                intent.putExtra("file_id", shortVideo.getFileId() != null ? shortVideo.getFileId() : "");
                intent.putExtra("cover_pic", shortVideo.getImageUrl());
                intent.putExtra("room_title", shortVideo.getTitle());
                intent.putExtra("com.qianseit.westore.EXTRA_VALUE", shortVideo.getId());
                intent.putExtra("is_need_pay_video", shortVideo.getCharge());
                view.getContext().startActivity(intent);
            }
        });
        // The card as a whole opens the uploader's home page, keyed by user id; taps on the cover
        // are consumed by the cover's own listener instead.
        holder.itemView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("com.qianseit.westore.EXTRA_VALUE", shortVideo.getUserId());
            IntentUtil.gotoActivity(view.getContext(), AnchorHomeActivity.class, bundle);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private CircleImageView mCircleImageView;
        private TextView mTitle;
        private TextView mNickName;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(com.lorvovel.yizhou98.R.id.image);
            mCircleImageView = (CircleImageView) itemView.findViewById(com.lorvovel.yizhou98.R.id.avatar);
            mTitle = (TextView) itemView.findViewById(com.lorvovel.yizhou98.R.id.title);
            mNickName = (TextView) itemView.findViewById(com.lorvovel.yizhou98.R.id.nick);
        }

    }

}
