/*
 * Uploads a recorded video and its cover, then registers the result through UploadVideoPresenter.
 * init reads the paths and options from the launching Intent, shows the cover and calls
 * publishVideo, which checks the network and requests an upload signature. On success,
 * startPublish gives the signature, video path and cover path to TXUGCPublish on the main thread
 * and starts listening for connectivity changes. Uploader callbacks drive the progress bar and
 * text, and a completed upload sends the returned id and URLs to the presenter, whose success
 * callback posts an event and closes the screen. onDestroy cancels any upload, unregisters the
 * receiver and may delete the local files.
 */
package com.lorvovel.yizhou98.tencent.shortvideo.videopublish;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.presenter.UploadVideoPresenter;
import com.zenlenix.presenter.VodSignPresenter;
import com.zenlenix.utils.jutils.JUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.YiZhouUserMgr;
import com.tencent.qcloud.xiaoshipin.common.utils.TCUtils;
import com.tencent.qcloud.xiaoshipin.videoupload.TXUGCPublish;
import com.tencent.qcloud.xiaoshipin.videoupload.TXUGCPublishTypeDef;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 短视视频发布页面
 */

public class YiZhouVideoPublisherActivity extends BaseActivity implements View.OnClickListener
        ,TXUGCPublishTypeDef.ITXVideoPublishListener
        ,UploadVideoPresenter.IUploadVideoView{
    private String TAG = YiZhouVideoPublisherActivity.class.getName();

    private ImageView mBtnBack;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private ImageView mImageViewBg;
    private RelativeLayout mLayoutResult;

    private String mVideoPath = null;
    private String mCoverPath = null;
    private String mLocalVideoPath; //保存在相册中的路径
    /**
     * When true, deleteCache removes the video and cover files once the activity is destroyed.
     */
    private boolean mDisableCache;      //是否禁止缓存到相册中
    private int mRotation;              //录制的视频角度
    private TXUGCPublish mVideoPublish    = null;
    boolean mIsPlayRecordType   = false;    //区分单独播放类型
    /**
     * Set before the signature request and cleared only in its failure callback, so after a
     * success any further fetchSignature call returns at once.
     */
    private boolean mIsFetchCosSig     = false;
    private String  mCosSignature      = null;           //鉴权信息
    private Handler mHandler           = new Handler();  //以主线程的方式处理用于获取cos上传签名回调
    /**
     * Only read in this class; when true, publishVideo finishes the screen instead of uploading.
     */
    private boolean mAllDone           = false;
    private NetchangeReceiver mNetchangeReceiver = null;
    private UploadVideoPresenter uploadVideoPresenter;


    @Override
    protected int getLayoutResId() {
        return R.layout.act_yizhou_video_publisher2;
    }

    @Override
    protected void init() {
        uploadVideoPresenter=new UploadVideoPresenter(this);
        mVideoPath = getIntent().getStringExtra("path");
        mCoverPath = getIntent().getStringExtra("coverpath");
        mRotation  = getIntent().getIntExtra("rotation", 0);
        mDisableCache   = getIntent().getBooleanExtra("nocache", false);
        // Reads the same "path" extra as mVideoPath, so the media-scanner broadcast in deleteCache
        // targets the file that was just deleted.
        mLocalVideoPath = getIntent().getStringExtra("path");
         // Only an Intent type of 2 sets this flag; any other value, including the default 0 for a
         // missing extra, leaves it false.
         mIsPlayRecordType  = getIntent().getIntExtra("type", 0) == 2;

        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);

        mImageViewBg = (ImageView) findViewById(R.id.bg_iv);

        mLayoutResult = (RelativeLayout) findViewById(R.id.layout_publish_success);
        mLayoutResult.setOnClickListener(this);

        JUtils.Log("本地封面："+mCoverPath);
        // The cover is optional; without it the background keeps whatever the layout sets.
        if(mCoverPath!=null){
            Glide.with(this).load(Uri.fromFile(new File(mCoverPath)))
                    .into(mImageViewBg);
        }

        // The upload starts as soon as the screen opens, with no user action.
        publishVideo();
    }

    /**
     * 获取发布视频的cos鉴权信息
     */
    private void fetchSignature() {
        if (mIsFetchCosSig) {
            return;
        }
        mIsFetchCosSig = true;
        // The success callback calls startPublish directly, and that method posts to mHandler, so
        // the upload starts on the main thread whichever thread delivers the signature; the
        // failure path posts its own Runnable before touching views.
        YiZhouUserMgr.getInstance().getVodSig(new VodSignPresenter.IVodSignView() {
            @Override
            public void onCosSignSucc(String data) {
                JUtils.Log("发布视频:"+data);
                mCosSignature = data;
                startPublish();
            }

            @Override
            public void onFail(final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the guard lets a later fetchSignature call send a new request.
                        mIsFetchCosSig = false;
                        mTvProgress.setText(errorMsg);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_back:
                back();
                break;
            case R.id.layout_publish_success:
                finish();
                break;
        }
    }

	private void back() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(YiZhouVideoPublisherActivity.this)
                .setTitle(getString(R.string.cancel_publish_title))
                .setCancelable(false)
                .setMessage(R.string.cancel_publish_msg);
		alertBuilder.setPositiveButton(R.string.cancel_publish_title,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mVideoPublish stays null until startPublish runs, so cancelling during the
				// signature request only closes the screen.
				if (mVideoPublish != null) {
					mVideoPublish.canclePublish();
				}
				dialog.dismiss();
				finish();
			}
		});
		alertBuilder.setNegativeButton(getString(R.string.wrong_click),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver was registered on the application context in startPublish, so it is
        // unregistered there; null means the upload never started.
        if (mNetchangeReceiver != null)
            getApplicationContext().unregisterReceiver(mNetchangeReceiver);

        if (mVideoPublish != null) {
            mVideoPublish.canclePublish();
        }
        // Files are deleted only when the "nocache" extra was true.
        deleteCache();
    }

    /**
     * 上传视频
     */
    private void publishVideo() {
        if (mAllDone) {
            finish();
        } else {
            // Without a network only a toast is shown and no signature is requested.
            if (!TCUtils.isNetworkAvailable(this)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.tc_video_publisher_activity_no_network_connection), Toast.LENGTH_SHORT).show();
            } else {
                fetchSignature();
            }
        }
    }

    void startPublish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The uploader is created once and reused; the listener is set again on every
                // call.
                if (mVideoPublish == null) {
                    mVideoPublish = new TXUGCPublish(getApplicationContext(), YiZhouUserMgr.getInstance().getUserId());
                }
                mVideoPublish.setListener(YiZhouVideoPublisherActivity.this);

                TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
                param.signature = mCosSignature;
                param.videoPath = mVideoPath;
                param.coverPath = mCoverPath;

                // The receiver is registered after the upload starts, so it reports disconnections
                // only while an upload may be running.
                mVideoPublish.publishVideo(param);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                if (mNetchangeReceiver == null)
                    mNetchangeReceiver = new NetchangeReceiver();
                getApplicationContext().registerReceiver(mNetchangeReceiver, filter);
            }
        });
    }

    public class NetchangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Only updates the progress text; the upload itself is not cancelled here.
                if (!TCUtils.isNetworkAvailable(YiZhouVideoPublisherActivity.this)) {
                    mTvProgress.setText(getResources().getString(R.string.tc_video_publisher_activity_network_connection_is_disconnected_video_upload_failed));
                }
            }
        }

    }

    //发布视频回调
    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        // Multiplying before dividing keeps the integer percentage: 512 of 2048 bytes gives
        // 512*100/2048 = 25. Using long arithmetic before the cast keeps the product from
        // overflowing for large files.
        int progress = (int) (uploadBytes*100/totalBytes);
        Log.d(TAG,"onPublishProgress:"+progress);
        mProgressBar.setProgress(progress);
        mTvProgress.setText(getResources().getString(R.string.tc_video_publisher_activity_is_uploading)+progress+"%");
    }
    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        JUtils.Log(TAG,"onPublishComplete:"+result.retCode);
        String msg = "";
        if (result.retCode != 0) {
            msg = "视频发布失败onPublishComplete:" + result.descMsg;
        }

        // A retCode of 0 means the upload succeeded; hiding the back button stops the cancel
        // dialog from being opened while the server registration runs.
        if (result.retCode == 0) {
            mBtnBack.setVisibility(View.GONE);
            UploadUGCVideo(result.videoId,result.videoURL,result.coverURL);
        } else {
            // Connection failures are recognised by exception class names inside descMsg and shown
            // with the network-failure text; any other message is shown as is.
            if (result.descMsg.contains("java.net.UnknownHostException")||result.descMsg.contains("java.net.ConnectException")) {
                mTvProgress.setText(getResources().getString(R.string.tc_video_publisher_activity_network_connection_is_disconnected_video_upload_failed));
            } else {
                mTvProgress.setText(result.descMsg);
            }
            JUtils.LogError(TAG,result.descMsg);
        }
    }

    private void deleteCache() {
        if (mDisableCache) {
            File file = new File(mVideoPath);
            if (file.exists()) {
                file.delete();
            }
            if (!TextUtils.isEmpty(mCoverPath)) {
                file = new File(mCoverPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            // The scan broadcast asks the media scanner to recheck the path so the deleted video
            // disappears from the media store.
            if (mLocalVideoPath != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(mLocalVideoPath)));
                sendBroadcast(intent);
            }
        }
    }

    /**
     * 上传视频
     * @param fileId            文件ID
     * @param playVideoUrl      播放视频Url
     * @param playImgUrl        播放图片Url
     */
    private void UploadUGCVideo(String fileId,String playVideoUrl,String playImgUrl){
        String videoName=TextUtils.isEmpty(null)?"我的视频":null;
        showProgressDialog();

        // The uploader's file id and URLs go to the presenter together with a fixed "未知" argument;
        // the outcome arrives in onUploadSucc or onFail.
        uploadVideoPresenter.uploadVideo(fileId,videoName,playImgUrl,"未知",playVideoUrl);
    }

    @Override
    public void onUploadSucc() {
        hideProgressDialog();
        showToast("上传成功");
        // Posts the integer 1 on the default EventBus so any subscriber for Integer events learns
        // that the upload finished.
        EventBus.getDefault().post(1);
        mLayoutResult.setVisibility(View.VISIBLE);
        finish();
    }

    @Override
    public void onFail(String errorMsg) {
        // The screen stays open after a failure, and the back button hidden in onPublishComplete
        // is not shown again.
        showToast(errorMsg);
        hideProgressDialog();
    }
}
