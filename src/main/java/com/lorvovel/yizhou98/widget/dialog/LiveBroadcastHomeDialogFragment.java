/*
 * Shows a centered pop-up card for one anchor: avatar, name, follow and fan counts, a follow
 * toggle, and up to four video thumbnails. newInstance packs the anchor id and video list into the
 * arguments, and onCreate reads them back and creates the presenter. onCreateView builds the
 * views, shows a progress dialog and requests the anchor's info. onAnchorInfoSucc then fills in
 * the profile and calls refreshData for the thumbnails. One progress dialog, tracked in
 * mDialogFragment, is shared by the initial load and the follow button. The follow button's own
 * label serves as the record of whether the user follows the anchor.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.model.entity.AnchorInfo;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.presenter.me.AnchorPresenter;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.dialog.CommonDialogFragment;
import com.zenlenix.widget.dialog.DialogFragmentHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.me.broadcast.AnchorHomeActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.GlideRoundTransform;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class LiveBroadcastHomeDialogFragment extends DialogFragment implements AnchorPresenter.IAnchorView {

    private Guideline guideline1;
    private CircleImageView ivHeadPortrait;
    private TextView tvName;
    private TextView tvAttention;
    private TextView tvFen;
    private LinearLayout llImage;
    private ImageView m1;
    private ImageView m2;
    private ImageView m3;
    private ImageView m4;
    private TextView tvSeeHome;
    private TextView tvAttentionBtn;
    private TextView tvVideoCount;
    /**
     * The progress dialog currently showing, or null when none is; showProgress and
     * hideProgressDialog keep this in step.
     */
    private DialogFragment mDialogFragment;
    private AnchorPresenter anchorPresenter;
    /**
     * Read from the arguments and used for the info request, the follow calls and the anchor-home
     * link; it is 0 when no arguments were set.
     */
    private int anchorId;
    /**
     * May be null when it is absent from the arguments; refreshData treats null the same as an
     * empty list.
     */
    private ArrayList<VideoLive> videoList;

    /**
     * The dialog's window exists by onStart, so the layout changes go here: centered, sized to its
     * content, with a transparent background so only the inflated layout is drawn.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The argument keys here must match those read in onCreate; the anchor-home link reuses the
     * value key.
     */
    public static LiveBroadcastHomeDialogFragment newInstance(int anchorId, ArrayList<VideoLive> videoList) {
        LiveBroadcastHomeDialogFragment fragment = new LiveBroadcastHomeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("com.qianseit.westore.EXTRA_VALUE", anchorId);
        args.putSerializable("com.qianseit.westore.EXTRA_DATA", videoList);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The presenter is created here, before onCreateView, because initView calls it straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anchorPresenter = new AnchorPresenter(this);
        if (getArguments() != null) {
            this.anchorId = getArguments().getInt("com.qianseit.westore.EXTRA_VALUE", 0);
            this.videoList = (ArrayList<VideoLive>) getArguments().getSerializable("com.qianseit.westore.EXTRA_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container; the fragment adds it to its dialog itself.
        View view = inflater.inflate(R.layout.dialog_live_broadcast_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        guideline1 = (Guideline) view.findViewById(R.id.guideline1);
        ivHeadPortrait = (CircleImageView) view.findViewById(R.id.iv_head_portrait);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvAttention = (TextView) view.findViewById(R.id.tv_attention);
        tvFen = (TextView) view.findViewById(R.id.tv_fen);
        llImage = (LinearLayout) view.findViewById(R.id.ll_image);
        m1 = (ImageView) view.findViewById(R.id.iv1);
        m2 = (ImageView) view.findViewById(R.id.iv2);
        m3 = (ImageView) view.findViewById(R.id.iv3);
        m4 = (ImageView) view.findViewById(R.id.iv4);
        tvSeeHome = (TextView) view.findViewById(R.id.tv_see_home);
        tvAttentionBtn = (TextView) view.findViewById(R.id.tv_attention_btn);
        tvVideoCount = (TextView) view.findViewById(R.id.tv_video_count);
        // The progress dialog shown here is dismissed in onAnchorInfoSucc once the presenter
        // answers.
        showProgress("请稍候...");
        anchorPresenter.getAnchorInfo(anchorId);
        // Opens the anchor's home page with the same id under the shared value key, then closes
        // this card.
        view.findViewById(R.id.tv_see_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.qianseit.westore.EXTRA_VALUE", anchorId);
                IntentUtil.gotoActivity(getContext(), AnchorHomeActivity.class, bundle);
                dismiss();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dismiss();
            }
        });
        // The current label decides the call: "已关注" sends 1 to followUser, and any other label
        // sends 0.
        tvAttentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                showProgress("请稍候...");
                // The label is captured at click time, so the success callback flips from that
                // value rather than from whatever the label shows later. For example, if the label
                // reads "+关注" at the click, followUser is called with 0 and success sets the label
                // to "已关注".
                final String btnText = tvAttentionBtn.getText().toString();
                if (TextUtils.equals(btnText, "已关注")) {
                    anchorPresenter.followUser(anchorId, 1, new AnchorPresenter.IFollowView() {
                        @Override
                        public void onFollowSucc() {
                            // btnText always equals "已关注" in this branch, so success here always
                            // sets "+关注".
                            hideProgressDialog();
                            if (TextUtils.equals(btnText, "已关注")) {
                                tvAttentionBtn.setText("+关注");
                            } else {
                                tvAttentionBtn.setText("已关注");
                            }
                        }

                        @Override
                        public void onFail(String err) {
                            hideProgressDialog();
                            // On failure the label keeps its old text and the error is shown as a
                            // toast.
                            JUtils.Toast(err);
                        }
                    });
                } else {
                    anchorPresenter.followUser(anchorId, 0, new AnchorPresenter.IFollowView() {
                        @Override
                        public void onFollowSucc() {
                            // btnText never equals "已关注" in this branch, so success here always
                            // sets "已关注".
                            hideProgressDialog();
                            if (TextUtils.equals(btnText, "已关注")) {
                                tvAttentionBtn.setText("+关注");
                            } else {
                                tvAttentionBtn.setText("已关注");
                            }
                        }

                        @Override
                        public void onFail(String err) {

                            hideProgressDialog();
                            JUtils.Toast(err);
                        }
                    });

                }
            }
        });
    }

    /**
     * Runs when the info request succeeds. The thumbnails are refreshed first, then the avatar is
     * loaded from the decoded photo URL, with the default avatar drawable shown if loading fails.
     */
    @Override
    public void onAnchorInfoSucc(AnchorInfo anchorInfo) {
        hideProgressDialog();
        // A card closed before the answer came has no activity left to show it in.
        if (getActivity() == null) return;
        refreshData();
        Glide.with(getActivity()).load(UrlEncoderUtils.urlDecode(anchorInfo.getUserPhoto()))
                .dontAnimate().error(R.drawable.avatar).into(ivHeadPortrait);
        tvName.setText(anchorInfo.getName());
        tvAttention.setText("关注" + anchorInfo.getFollowCount());
        tvFen.setText("粉丝" + anchorInfo.getFansCount());
        // Only an isFollow value of 1 shows the followed label; any other value shows "+关注".
        if (anchorInfo.getIsFollow() == 1) {
            tvAttentionBtn.setText("已关注");
        } else {
            tvAttentionBtn.setText("+关注");
        }
    }

    /**
     * The count shows the full list size, but only the first four entries get thumbnails; for
     * example, seven videos show "7个视频" with four images. A slot is filled only when its index
     * exists and its URL is non-empty. With two videos, img3 and img4 are null, so m3 and m4 keep
     * whatever visibility the layout gave them.
     */
    private void refreshData() {
        if (videoList == null || videoList.size() == 0) {
            m1.setVisibility(View.GONE);
            m2.setVisibility(View.GONE);
            m3.setVisibility(View.GONE);
            // INVISIBLE keeps the count's space in the layout, unlike the GONE used for the
            // images.
            tvVideoCount.setVisibility(View.INVISIBLE);
        } else {
            tvVideoCount.setVisibility(View.VISIBLE);
            tvVideoCount.setText(videoList.size() + "个视频");
            try {
                if (videoList != null) {
                    String img1 = videoList.size() > 0 ? videoList.get(0).getImageUrl() : null;
                    String img2 = videoList.size() > 1 ? videoList.get(1).getImageUrl() : null;
                    String img3 = videoList.size() > 2 ? videoList.get(2).getImageUrl() : null;
                    String img4 = videoList.size() > 3 ? videoList.get(3).getImageUrl() : null;

                    if (!TextUtils.isEmpty(img1)) {
                        // Each URL is decoded as UTF-8 before loading; the image is center-cropped
                        // and then rounded with the radius argument 2.
                        Glide.with(getContext()).load(URLDecoder.decode(img1, "utf-8"))
                                .transform(new CenterCrop(YiZhouApplication.getContext()), new GlideRoundTransform(YiZhouApplication.getContext(), 2)).into(m1);
                        m1.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(img2)) {
                        Glide.with(getContext()).load(URLDecoder.decode(img2, "utf-8"))
                                .transform(new CenterCrop(YiZhouApplication.getContext()), new GlideRoundTransform(YiZhouApplication.getContext(), 2)).into(m2);
                        m2.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(img3)) {
                        Glide.with(getContext()).load(URLDecoder.decode(img3, "utf-8"))
                                .transform(new CenterCrop(YiZhouApplication.getContext()), new GlideRoundTransform(YiZhouApplication.getContext(), 2)).into(m3);
                        m3.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(img4)) {
                        Glide.with(getContext()).load(URLDecoder.decode(img4, "utf-8"))
                                .transform(new CenterCrop(YiZhouApplication.getContext()), new GlideRoundTransform(YiZhouApplication.getContext(), 2)).into(m4);
                        m4.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                // a failed decode or load leaves the remaining images unchanged
            }
        }
    }

    /**
     * Failures of the info request are ignored here.
     */
    @Override
    public void onFail(String message) {
    }

    /**
     * Nothing in this card refreshes, so there is nothing to stop.
     */
    @Override
    public void stopRefresh() {

    }

    /**
     * Returns early when a progress dialog is already open, so a tap during a pending request does
     * not stack a second one. The dialog is cancelable, and cancelling it clears the reference
     * through hideProgressDialog.
     */
    private void showProgress(String message) {
        if (mDialogFragment != null) return;
        mDialogFragment = DialogFragmentHelper.showProgress(getFragmentManager(), message, true, new CommonDialogFragment.OnDialogCancelListener() {
            @Override
            public void onCancel() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Clearing the reference lets the next showProgress open a new dialog; the null check makes
     * repeated calls harmless.
     */
    public void hideProgressDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
    }

    /**
     * This card does not use the presenter's list results, so this callback does nothing.
     */
    @Override
    public void onAnchorListSucc(List<VideoLive> anchorList, int type) {

    }
}
