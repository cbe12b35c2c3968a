/*
 * Keyed on mRoomId: null means setting up, and non-null means a room exists. Start creates a room
 * once camera and microphone are granted, then records it with uploadRoom; only that record's
 * success hides the settings. Every way out goes through stopLive, whose null check turns repeated
 * calls into no-ops. A cover picked from the album is uploaded first, and its URL is used for the
 * room and remembered for next time.
 */
package com.lorvovel.yizhou98.tencent.live;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.presenter.UploadPresenter;
import com.zenlenix.presenter.UploadRoomPresenter;
import com.zenlenix.utils.TakePictureManager;
import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.YiZhouUserMgr;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.liteav.demo.liveroom.LiveRoom;
import com.tencent.qcloud.xiaozhibo.common.TCLiveRoomMgr;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.List;

/**
 * 开始直播: the anchor sets the title and the cover and goes live. The live room, logged in by
 * YiZhouUserMgr.autoLoginRoom before this screen opens, shows the camera and pushes it in the room
 * it creates; the room is then recorded with uploadRoom. Stopping or leaving exits the room and
 * closes it on the server with closeLive.
 */
public class YiZhouPublishSettingActivity extends BaseActivity<UploadPresenter> implements UploadPresenter.IUploadView, UploadRoomPresenter.IUploadRoomView {

    private TXCloudVideoView mVideoView;
    private View llSetting;
    private ImageView ivCover;
    private EditText editTitle;
    private TextView tvStart;
    private LiveRoom liveRoom;
    private TakePictureManager takePictureManager;
    private String mCoverUrl;
    /**
     * Set once the live room exists, cleared when it is closed.
     */
    private String mRoomId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_yizhou_publish_setting;
    }

    @Override
    protected void init() {
        // Keeps the display from sleeping while this screen is open, during both preview and live.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView = findViewById(R.id.video_view);
        llSetting = findViewById(R.id.ll_setting);
        ivCover = findViewById(R.id.iv_cover);
        editTitle = findViewById(R.id.edit_title);
        tvStart = findViewById(R.id.tv_start);
        presenter = new UploadPresenter(this);
        liveRoom = TCLiveRoomMgr.getLiveRoom(this);
        // Starts from the cover remembered from the last upload, so a new live can reuse it
        // without picking again.
        mCoverUrl = YiZhouUserMgr.getInstance().getCoverPic();
        ImageUtils.setImage(UrlEncoderUtils.urlDecode(mCoverUrl), ivCover, this);

        ivCover.setOnClickListener(view -> {
            // A new manager is made on each tap and kept in the field so that onActivityResult can
            // pass the album result back to it.
            takePictureManager = new TakePictureManager(this);
            takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                @Override
                public void successful(boolean isCamera, File outFile, Uri uri) {
                    showProgressDialog();
                    // The answer arrives in onUploadSucc(String) or onFail; there is no room yet,
                    // so the stopLive inside onFail returns at once.
                    presenter.uploadImage(outFile, 1);
                }

                @Override
                public void failed(int errorCode, List<String> deniedPermissions) {
                }
            });
            takePictureManager.startTakeWayByAlbum();
        });
        // Only finishes the screen; onDestroy then closes any open room.
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
        // While live the same button ends the live; onDestroy closes the room.
        tvStart.setOnClickListener(view -> {
            if (mRoomId == null) {
                startLive();
            } else {
                finish();
            }
        });
    }

    private void startLive() {
        // A blank title stops here, before any permission prompt or camera use.
        String title = editTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入直播标题");
            return;
        }
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if (!granted) {
                        showToast("未开启相机或录音权限");
                        return;
                    }
                    showProgressDialog();
                    // The preview starts before the room exists, and the error path stops it
                    // again.
                    liveRoom.startLocalPreview(mVideoView);
                    liveRoom.createRoom("", title, new LiveRoom.CreateRoomCallback() {
                        @Override
                        public void onError(int errCode, String errInfo) {
                            hideProgressDialog();
                            liveRoom.stopLocalPreview();
                            showToast("创建直播间失败" + errCode);
                        }

                        @Override
                        public void onSuccess(String roomId) {
                            // Set before the record request, so from here on a failed record, a
                            // close tap or destruction exits and closes this room.
                            mRoomId = roomId;
                            // The progress dialog shown before createRoom stays up until this
                            // reports to onUploadSucc() or onFail.
                            new UploadRoomPresenter().uploadRoom(roomId, title, mCoverUrl,
                                    YiZhouUserMgr.getInstance().getLocation(), YiZhouPublishSettingActivity.this);
                        }
                    });
                });
    }

    @Override
    public void onUploadSucc() {
        hideProgressDialog();
        // Once the room is recorded, the start button sees a room id and ends the live on the next
        // tap.
        llSetting.setVisibility(View.GONE);
        tvStart.setText("结束直播");
    }

    @Override
    public void onUploadSucc(String imageUrl) {
        hideProgressDialog();
        // Stored here for the next room record and in YiZhouUserMgr, so the next visit starts with
        // this cover.
        mCoverUrl = imageUrl;
        YiZhouUserMgr.getInstance().setCoverPic(imageUrl);
        ImageUtils.setImage(UrlEncoderUtils.urlDecode(imageUrl), ivCover, this);
    }

    /**
     * Reports a failed cover upload, or a room that could not be recorded, which is then closed.
     */
    @Override
    public void onFail(String msg) {
        hideProgressDialog();
        showToast(msg);
        stopLive();
    }

    private void stopLive() {
        // Nothing is open, so calls from onFail, the close button and onDestroy can all end here
        // without effect.
        if (mRoomId == null) {
            return;
        }
        liveRoom.exitRoom(new LiveRoom.ExitRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // closeLive does not wait for the exit callback, and the id is cleared at once, so a
        // second call does nothing.
        BaseApplication.getInstance().closeLive(mRoomId);
        mRoomId = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until the cover is first tapped, so earlier results are ignored.
        if (takePictureManager != null) {
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, including after the button ended the live, so the room is closed at
        // most once.
        stopLive();
    }
}
