/*
 * Plays a live stream full screen with TXLivePlayer and shows the anchor's avatar, name and room
 * title over a blurred cover picture. init reads the extras and wires the close and gift buttons.
 * It then starts playback, and closes at once if the URL is empty or the player refuses it. The
 * activity is its own play listener: the first video frame hides the cover, and an end or
 * network-disconnect event closes the screen. The lifecycle callbacks pause, resume and finally
 * stop the same player instance, and the listener is detached before the stop.
 */
package com.lorvovel.yizhou98.tencent.live.play;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.widget.dialog.gift.FragmentGiftDialog;
import com.tencent.qcloud.xiaozhibo.common.utils.TCUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播观看: plays an anchor's live stream, shows the anchor and the room title, and opens the gift
 * dialog. Extras: play_url, pusher_id (String), pusher_name (the nickname, or the user id when the
 * anchor has none), pusher_avatar, cover_pic, room_title.
 */
public class YiZhouLivePlayerActivity extends BaseActivity implements ITXLivePlayListener {

    private TXLivePlayer mLivePlayer;
    /**
     * Kept as a field so onPlayEvent can hide the blurred cover once video arrives.
     */
    private ImageView mBgImageView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_yizhou_live_player;
    }

    @Override
    protected void init() {
        // Keep-screen-on stops the display from sleeping while the viewer only watches and never
        // touches the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        String playUrl = intent.getStringExtra("play_url");
        String pusherId = intent.getStringExtra("pusher_id");
        String pusherName = intent.getStringExtra("pusher_name");

        mBgImageView = findViewById(R.id.background);
        TCUtils.blurBgPic(this, mBgImageView, intent.getStringExtra("cover_pic"), R.drawable.bg);
        TCUtils.showPicWithUrl(this, findViewById(R.id.iv_head_icon), intent.getStringExtra("pusher_avatar"), R.drawable.avatar);
        ((TextView) findViewById(R.id.tv_host_name)).setText(pusherName == null ? "艺洲会员" : TCUtils.getLimitString(pusherName, 10));
        ((TextView) findViewById(R.id.tv_room_title)).setText(intent.getStringExtra("room_title"));
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());

        // The dialog buys (type 1) or gives from the user's own gifts (type 2); either way the
        // gift has gone to the anchor.
        FragmentGiftDialog giftDialog = FragmentGiftDialog.newInstance(this).setOnGridViewClickListener((gift, type) -> {
            if (gift != null) {
                showToast("送出" + gift.name);
            }
        });
        // Gives the dialog the anchor's id so that gifts sent from it are addressed to this
        // anchor.
        giftDialog.setZbUserId(pusherId);
        findViewById(R.id.btn_gift).setOnClickListener(view -> giftDialog.showPopupWindow());

        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView((TXCloudVideoView) findViewById(R.id.video_view));
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayer.setPlayListener(this);
        int playType = playUrl != null && playUrl.startsWith("rtmp://") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        // isEmpty is checked first, so startPlay never sees a null or empty URL. A non-zero return
        // from startPlay also counts as failure. The player already exists at this point, so
        // onDestroy still stops it after this finish.
        if (TextUtils.isEmpty(playUrl) || mLivePlayer.startPlay(playUrl, playType) != 0) {
            showToast("直播地址无效");
            finish();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // The cover stays up until the first key frame arrives, so the viewer never sees an empty
        // video view.
        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            mBgImageView.setVisibility(View.GONE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            showToast("直播已结束");
            finish();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLivePlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLivePlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared first so events raised while the player stops no longer reach
        // this activity.
        mLivePlayer.setPlayListener(null);
        mLivePlayer.stopPlay(true);
    }
}
