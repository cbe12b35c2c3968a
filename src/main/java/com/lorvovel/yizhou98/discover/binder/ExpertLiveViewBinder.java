/*
 * Binds each VideoLive to a wide broadcaster row with a rounded cover, a live badge, a title, a
 * nickname and a formatted viewer count. Beside a video total, the row shows up to three rounded
 * thumbnails taken from the entry's video list. Tapping the row opens the login screen when login
 * is needed. Otherwise it starts the live player, passing the entry's details as Intent extras
 * under the same keys DaKaViewBinder uses. getMemeberCount shortens large viewer counts. The
 * FragmentManager given to the constructor serves only the progress dialog tracked in
 * mDialogFragment.
 */
package com.lorvovel.yizhou98.discover.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.zenlenix.widget.dialog.CommonDialogFragment;
import com.zenlenix.widget.dialog.DialogFragmentHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouLivePlayerActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.GlideRoundTransform;

import java.net.URLDecoder;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ExpertLiveViewBinder extends ItemViewBinder<VideoLive, ExpertLiveViewBinder.ViewHolder> {
    private FragmentManager manager;

    public ExpertLiveViewBinder(FragmentManager manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_discover_expert_live, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VideoLive expertLive) {
        // The raw URL is loaded first. The decoded, cropped load below targets the same view and
        // takes its place, but if decoding fails this undecoded load stays on the view.
        Glide.with(holder.itemView.getContext()).load(expertLive.getImageUrl())
                .into(holder.image);
        try {
            // CenterCrop runs before the rounding transform, so the corners, radius 8, are cut
            // from the already filled frame.
            Glide.with(holder.itemView.getContext())
                    .load(URLDecoder.decode(expertLive.getImageUrl(), "utf-8"))
                    .transform(
                            new CenterCrop(YiZhouApplication.getContext()),
                            new GlideRoundTransform(YiZhouApplication.getContext(), 8))
                    .into(holder.image);
        } catch (Exception e) {
        }

        // Status 0 shows the live badge. Any other status hides it, which also resets a recycled
        // row.
        if (expertLive.getStatus() == 0) {
            holder.tvIsLiving.setVisibility(View.VISIBLE);
        } else {
            holder.tvIsLiving.setVisibility(View.GONE);
        }

        holder.title.setText(expertLive.getTitle());
        holder.tvNickname.setText(expertLive.getNickname());
        holder.tvViewerCount.setText(getMemeberCount(expertLive.getViewerCount()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap proceeds only when VoidRepeatClickUtil.isClick() returns false, which
                // filters out taps that utility judges repeated.
                if (!VoidRepeatClickUtil.isClick()) {
                    if (BaseApplication.getInstance().needLogin()) {
                        IntentUtil.gotoLoginActivity(view.getContext());
                        return;
                    }

                    Intent intent = new Intent(view.getContext(), YiZhouLivePlayerActivity.class);
                    String url = expertLive.getPlayUrl();
                    intent.putExtra("play_url", url);
                    // Unlike the grid card, this one turns a null user id into an empty pusher_id.
                    // pusher_name still falls back to the concatenated id when the nickname is
                    // empty.
                    intent.putExtra("pusher_id",
                            expertLive.getUserId() != null ? ("" + expertLive.getUserId()) : "");
                    intent.putExtra("pusher_name",
                            TextUtils.isEmpty(expertLive.getNickname()) ?
                                    "" + expertLive.getUserId() :
                                    expertLive.getNickname());
                    intent.putExtra("pusher_avatar", expertLive.getAvatar());
                    intent.putExtra("heart_count", "" + expertLive.getLikeCount());
                    intent.putExtra("member_count", "" + expertLive.getViewerCount());
                    intent.putExtra("group_id", "");
                    // play_type passes the raw status, the same value that drives the live badge
                    // above.
                    intent.putExtra("play_type", expertLive.getStatus());
                    intent.putExtra("file_id",
                            expertLive.getFileId() != null ? expertLive.getFileId() : "");
                    intent.putExtra("cover_pic", expertLive.getImageUrl());
                    intent.putExtra("room_title", expertLive.getTitle());
                    intent.putExtra("com.qianseit.westore.EXTRA_VALUE", expertLive.getId());
                    intent.putExtra("is_need_pay_video", expertLive.getCharge());
                    view.getContext().startActivity(intent);
                }
            }
        });

        // The thumbnails start hidden, so a recycled row does not show another entry's images.
        // With no videos the count is hidden too.
        holder.m1.setVisibility(View.GONE);
        holder.m2.setVisibility(View.GONE);
        holder.m3.setVisibility(View.GONE);
        // With a total of 5, the label reads 5 followed by the video suffix. The total comes from
        // getTotalVideo, so it can differ from the number of thumbnails, which depends on the
        // list's size.
        if (expertLive.getTotalVideo() == 0) {
            holder.tvVideoCount.setVisibility(View.GONE);
        } else {
            holder.tvVideoCount.setVisibility(View.VISIBLE);
            holder.tvVideoCount.setText(expertLive.getTotalVideo() + "个视频");
            // Each of the first three list entries fills m1 to m3; a slot with no URL stays hidden.
            try {
                // A null list leaves all three thumbnails hidden. One try block covers every slot,
                // so an exception in one slot stops the slots after it, and those stay hidden.
                List<VideoLive> videoList = expertLive.getVideoList();
                if (videoList != null) {
                    // Each index is checked against the size, so a list of two entries yields v1
                    // and v2 and leaves v3 null.
                    String v1 = videoList.size() > 0 ? videoList.get(0).getImageUrl() : null;
                    String v2 = videoList.size() > 1 ? (videoList.get(1).getImageUrl()) : null;
                    String v3 = videoList.size() > 2 ? (videoList.get(2).getImageUrl()) : null;
                    if (!TextUtils.isEmpty(v1)) {
                        // Thumbnails use a corner radius of 2, smaller than the cover's 8.
                        Glide.with(holder.itemView.getContext()).load(URLDecoder.decode(v1, "utf-8"))
                                .transform(
                                        new CenterCrop(YiZhouApplication.getContext()),
                                        new GlideRoundTransform(YiZhouApplication.getContext(), 2))
                                .into(holder.m1);
                        // Visibility is set right after the load request, so the slot shows even
                        // while its image is still loading.
                        holder.m1.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(v2)) {
                        Glide.with(holder.itemView.getContext()).load(URLDecoder.decode(v2, "utf-8"))
                                .transform(
                                        new CenterCrop(YiZhouApplication.getContext()),
                                        new GlideRoundTransform(YiZhouApplication.getContext(), 2))
                                .into(holder.m2);
                        holder.m2.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(v3)) {
                        Glide.with(holder.itemView.getContext()).load(URLDecoder.decode(v3, "utf-8"))
                                .transform(
                                        new CenterCrop(YiZhouApplication.getContext()),
                                        new GlideRoundTransform(YiZhouApplication.getContext(), 2))
                                .into(holder.m3);
                        holder.m3.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Counts above 9999 are divided by 10000.0 and joined with the ten-thousands suffix, keeping
     * every decimal the double prints: 12345 gives 1.2345 and 20000 gives 2.0. Counts up to 9999,
     * including zero and negatives, are shown as whole numbers with the plain suffix.
     */
    private String getMemeberCount(int count) {
        if (count > 9999) {
            return count / 10000.0 + "万人观看";
        } else {
            return count + "人观看";
        }
    }

    /**
     * Shows a cancelable progress dialog only when none is tracked. Cancelling it calls
     * hideProgressDialog, so the next call can show one again.
     */
    private void showProgress(String msg) {
        if (mDialogFragment != null) {
            return;
        }
        mDialogFragment = DialogFragmentHelper.showProgress(
                manager, msg, true, new CommonDialogFragment.OnDialogCancelListener() {
                    @Override
                    public void onCancel() {
                        hideProgressDialog();

                    }
                });
    }

    /**
     * Dismisses and forgets the tracked dialog, and does nothing when none is showing.
     */
    public void hideProgressDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
    }

    private DialogFragment mDialogFragment;

    /**
     * Holds the nine views of a row, found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tvVideoCount;
        TextView tvViewerCount;
        TextView tvIsLiving;
        TextView title;
        TextView tvNickname;
        ImageView m1;
        ImageView m2;
        ImageView m3;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tvViewerCount = itemView.findViewById(R.id.tv_viewerCount);
            tvIsLiving = itemView.findViewById(R.id.tv_is_living);
            title = itemView.findViewById(R.id.title);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            m1 = itemView.findViewById(R.id.m1);
            m2 = itemView.findViewById(R.id.m2);
            m3 = itemView.findViewById(R.id.m3);
            tvVideoCount = itemView.findViewById(R.id.tv_video_count);

        }
    }
}
