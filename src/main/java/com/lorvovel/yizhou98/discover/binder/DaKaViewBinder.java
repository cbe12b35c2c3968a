/*
 * Binds each VideoLive to a grid card showing a cover image, a circular avatar, a title and a
 * nickname. The cover is one third of the screen wide, and its height is scaled to keep the
 * image's aspect ratio. Tapping the avatar opens a broadcaster home dialog through the supplied
 * FragmentManager. Tapping the card starts the live player, with the entry's details packed into
 * Intent extras. When BaseApplication reports that login is needed, both taps open the login
 * screen instead. The same FragmentManager also backs a progress dialog, whose single instance is
 * tracked in mDialogFragment.
 */
package com.lorvovel.yizhou98.discover.binder;

import android.content.Context;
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
import com.zenlenix.utils.ViewUtils;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.zenlenix.widget.dialog.CommonDialogFragment;
import com.zenlenix.widget.dialog.DialogFragmentHelper;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouLivePlayerActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.dialog.LiveBroadcastHomeDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class DaKaViewBinder extends ItemViewBinder<VideoLive, DaKaViewBinder.ViewHolder> {
    private Context context;
    private FragmentManager manager;
    /**
     * Card width in pixels, fixed at construction as one third of the screen width; every bound
     * card derives its cover height from it.
     */
    private int itemWidth;

    public DaKaViewBinder(Context context, FragmentManager manager) {
        this.context = context;
        this.manager = manager;
        itemWidth = ViewUtils.getScreenWidth(context) / 3;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_discover_da_ka, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VideoLive expertLive) {
        // The listener is replaced on each bind, so it always refers to the entry currently shown.
        // The dialog receives the user id and the entry's video list, which is cast to ArrayList.
        holder.avatar.setOnClickListener(view -> {
            if (BaseApplication.getInstance().needLogin()) {
                IntentUtil.gotoLoginActivity(context);
            } else {
                LiveBroadcastHomeDialogFragment.newInstance(expertLive.getUserId(),
                        (ArrayList<VideoLive>) expertLive.getVideoList()).show(manager, "直播主页弹窗");
            }
        });

        final ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // If either dimension is missing, the cover falls back to a square. Otherwise the height
        // follows the image ratio: with itemWidth 360 and a 400 by 600 image, 360 * 600 / 400
        // gives 540. Multiplying before dividing keeps integer precision.
        if (expertLive.getImgWidth() == 0 || expertLive.getImgHeight() == 0) {
            layoutParams.height = itemWidth;
        } else {
            layoutParams.height = itemWidth * expertLive.getImgHeight() / expertLive.getImgWidth();
        }
        holder.image.setLayoutParams(layoutParams);
        // Both URLs arrive percent-encoded and are decoded before loading. Any failure, including
        // a null URL, skips that one load silently.
        try {
            Glide.with(holder.itemView.getContext()).load(URLDecoder.decode(expertLive.getAvatar(), "utf-8"))
                    .placeholder(R.drawable.avatar).dontAnimate().error(R.drawable.avatar)
                    .into(holder.avatar);
        } catch (Exception e) {
        }
        try {
            Glide.with(holder.itemView.getContext()).load(URLDecoder.decode(expertLive.getImageUrl(), "utf-8"))
                    .into(holder.image);
        } catch (Exception e) {
        }

        holder.tvTitle.setText(expertLive.getTitle());
        holder.tvNickname.setText(expertLive.getNickname());
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap that VoidRepeatClickUtil.isFastDoubleClick() judges too soon after
                        // the last one is ignored.
                        if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                            if (BaseApplication.getInstance().needLogin()) {
                                IntentUtil.gotoLoginActivity(view.getContext());
                                return;
                            }
                            Intent intent = new Intent(view.getContext(), YiZhouLivePlayerActivity.class);
                            String url = expertLive.getPlayUrl();
                            intent.putExtra("play_url", url);
                            // The id is turned into a string by concatenation. The name falls back
                            // to that id text when the nickname is empty.
                            intent.putExtra("pusher_id", "" + expertLive.getUserId());
                            intent.putExtra("pusher_name",
                                    TextUtils.isEmpty(expertLive.getNickname()) ?
                                            "" + expertLive.getUserId() :
                                            expertLive.getNickname());
                            intent.putExtra("pusher_avatar", expertLive.getAvatar());
                            intent.putExtra("heart_count", "" + expertLive.getLikeCount());
                            intent.putExtra("member_count", "" + expertLive.getViewerCount());
                            // Group id is always sent empty. play_type carries the entry's status
                            // unchanged, and file_id becomes an empty string when absent.
                            intent.putExtra("group_id", "");

                            intent.putExtra("play_type", expertLive.getStatus());
                            intent.putExtra("file_id",
                                    expertLive.getFileId() != null ? expertLive.getFileId() : "");
                            intent.putExtra("cover_pic", expertLive.getImageUrl());
                            intent.putExtra("room_title", expertLive.getTitle());
                            // The entry id travels under the shared EXTRA_VALUE key, the same key
                            // the news banner binder uses for its search target.
                            intent.putExtra("com.qianseit.westore.EXTRA_VALUE", expertLive.getId());

                            intent.putExtra("is_need_pay_video", expertLive.getCharge());
                            view.getContext().startActivity(intent);
                        }
                    }
                });
    }


    /**
     * Shows a cancelable progress dialog unless one is already tracked, so repeated calls keep a
     * single instance. Cancelling it runs hideProgressDialog, which clears the field so that a
     * later call can show a new dialog.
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
     * Dismisses the tracked dialog and clears the reference. With nothing shown it does nothing,
     * so calling it twice is harmless.
     */
    public void hideProgressDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
    }

    private DialogFragment mDialogFragment;


    /**
     * Caches the four views, looked up once per inflated card, so binding does not search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CircleImageView avatar;
        TextView tvNickname;
        TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            avatar = itemView.findViewById(R.id.avatar);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
