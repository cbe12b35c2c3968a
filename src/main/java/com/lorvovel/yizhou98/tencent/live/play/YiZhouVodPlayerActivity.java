/*
 * Plays one on-demand video with a player SDK view and wraps it with host info, follow, like,
 * share and pay-to-watch controls. Launch extras seed the fields in init(); initView() binds
 * widgets, then initData() wires listeners and picks a start path. The host watching their own
 * video plays at once; anyone else first has the server report follow, like and purchase state,
 * which either shows a pay panel or starts playback. Playback state lives in mPlaying and
 * mVideoPause, which onClick, lifecycle callbacks and player events all read and update. A
 * phone-state listener mutes the player during calls and is unregistered in onDestroy.
 */
package com.lorvovel.yizhou98.tencent.live.play;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.model.entity.WeChat;
import com.zenlenix.presenter.me.AnchorPresenter;
import com.zenlenix.utils.PayUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.YiZhouUserMgr;
import com.lorvovel.yizhou98.utils.ShareUtils;
import com.lorvovel.yizhou98.widget.dialog.PayMoneyDialogFragment;
import com.tencent.qcloud.xiaozhibo.common.activity.ErrorDialogFragment;
import com.tencent.qcloud.xiaozhibo.common.utils.TCUtils;
import com.tencent.qcloud.xiaozhibo.common.widget.TCUserAvatarListAdapter;
import com.tencent.qcloud.xiaozhibo.play.TCLivePlayerActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * Function:
 * 点播界面的显示与控制
 * 1. 视频渲染界面
 * 2. 视频类型设置
 * 3. 播放状态显示与控制
 * 4. 与后台逻辑的交互
 */
public class YiZhouVodPlayerActivity extends BaseActivity implements OnClickListener, ITXVodPlayListener {
	private static final String TAG = TCLivePlayerActivity.class.getSimpleName();
	private TXCloudVideoView mTXCloudVideoView;
	/**
	 * Cache folder and item limit are set on this config in startPlay, before it is handed to the
	 * player.
	 */
	private TXVodPlayConfig mTXConfig = new TXVodPlayConfig();
	private ErrorDialogFragment mErrDlgFragment;


	/**
	 * Created on the main thread, so posted work runs on the UI thread.
	 */
	protected Handler mHandler = new Handler();
	private ImageView mBgImageView, mPlayIcon;
	private ImageView mHeadIcon;
	private SeekBar mSeekBar;
	private TextView mTextProgress;
	private TextView tvHostName;
	private TextView tvVideoTitle;
	private TextView tvAttention;
	private View layout_pay_play;
	private CheckBox cbLike;
	private View btnLike;

	private TCUserAvatarListAdapter mAvatarListAdapter;
	private RecyclerView mUserAvatarList;
	/**
	 * Filled from the "member_count" extra, 0 when that extra is absent or empty.
	 */
	private long mCurrentMemberCount    = 0;

	/**
	 * True only between a startPlay whose player call returned 0 and the next stopPlay; onClick
	 * uses it to choose between pause/resume and a fresh start.
	 */
	private boolean mPlaying            = false;
	/**
	 * Replaced in init by the "play_url" extra, and replaced again by the server's URL on the
	 * non-host path before playback starts.
	 */
	protected String        mPlayUrl            = "http://2527.vod.myqcloud.com/2527_000007d04afea41591336f60841b5774dcfd0001.f0.flv";
	protected int mPusherId;
	private String mPusherNickname;
	private String mPusherAvatar;
	private String mFileId              = "";
	protected String        mUserId             = "";
	protected String        mNickname           = "";
	protected String        mHeadPic            = "";

	private String          mTimeStamp          = "";
	/**
	 * Wall-clock time of the last seek release or accepted progress event; onPlayEvent ignores
	 * progress events that arrive within 500 ms of it.
	 */
	private long            mTrackingTouchTS    = 0;
	/**
	 * True while the user drags the seek bar, so player progress events do not move the thumb
	 * under the finger.
	 */
	private boolean         mStartSeek          = false;
	/**
	 * Pause requested by the user; onResume leaves the video paused while this is set.
	 */
	private boolean         mVideoPause         = false;
	private String          mShareUrl           = "";
	private String mCoverUrl   = "";
	private String mTitle      = "";

	private PhoneStateListener mPhoneListener   = null;

	private TXVodPlayer mTXVodPlayer;
	protected boolean   mShowLog            = false;
	/**
	 * Value 3 makes initData probe the stream's dimensions and startPlay choose the render mode
	 * from them.
	 */
	private int mRecordType;
	/**
	 * Height divided by width of the video, left at 0 when either dimension is 0 or could not be
	 * read.
	 */
	private float       mVideoScale;
	private int         mWidth;
	private int         mHeight;

	/**
	 * 1 means the video requires purchase; together with the server's isBought flag it decides
	 * whether the pay panel is shown.
	 */
	private int isNeedPay;
	/**
	 * Content id sent with the info, like and buy requests.
	 */
	private int contId;
	private PayMoneyDialogFragment mPayMoneyDialogFragment;
	private PayUtil payUtil;
	private AnchorPresenter anchorPresenter;

	@Override
	protected int getLayoutResId() {
		return R.layout.act_yizhou_vod_play;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen, turn-screen-on and keep-screen-on flags are set on the window before the
		// base class runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires a window feature to be requested before any content is added, so this
		// precedes the super call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		final Intent intent = getIntent();
		mPusherId = intent.getIntExtra("pusher_id", 0);
		mPlayUrl = intent.getStringExtra("play_url");
		mPusherNickname = intent.getStringExtra("pusher_name");
		mPusherAvatar = intent.getStringExtra("pusher_avatar");
		// Long.decode throws NumberFormatException for a non-numeric value, and nothing here
		// catches it.
		mCurrentMemberCount = TextUtils.isEmpty(intent.getStringExtra("member_count"))?0:Long.decode(intent.getStringExtra("member_count"));
		// 设置文件Id
		mFileId     = intent.getStringExtra("file_id");
		mTimeStamp  = intent.getStringExtra("timestamp");
		mTitle      = intent.getStringExtra("room_title");
		isNeedPay = intent.getIntExtra("is_need_pay_video",0);
		mUserId = YiZhouUserMgr.getInstance().getUserId();
		mNickname = YiZhouUserMgr.getInstance().getNickname();
		mHeadPic = YiZhouUserMgr.getInstance().getHeadPic();
		mRecordType = intent.getIntExtra("play_type", 0);
		contId = intent.getIntExtra("com.qianseit.westore.EXTRA_VALUE",0);


		// Views must be bound first because initData reads and configures them.
		initView();
		initData();
	}

	private void initData() {
		this.anchorPresenter = new AnchorPresenter();

		mTXCloudVideoView.setLogMargin(10, 10, 45, 55);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mUserAvatarList.setLayoutManager(linearLayoutManager);
		mUserAvatarList.setVisibility(View.VISIBLE);
		mAvatarListAdapter = new TCUserAvatarListAdapter(this, String.valueOf(mPusherId));
		mUserAvatarList.setAdapter(mAvatarListAdapter);

		showHeadIcon(mHeadIcon, mPusherAvatar);

		// A null host name falls back to a default label; the server may replace it later in
		// checkUserAndStartPlay.
		tvHostName.setText(mPusherNickname == null ? "艺洲会员" : mPusherNickname);
		tvVideoTitle.setText(mTitle);

		// Only record type 3 reads the real video size; every other type crops the blurred
		// background.
		if (mRecordType != 3) {
			mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			try {
				MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
				// The metadata read is synchronous and needs the network. Any failure lands in the
				// catch and falls back to centre-crop.
				metadataRetriever.setDataSource(mPlayUrl, new HashMap());
				String w = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String h = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				metadataRetriever.release();
				if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
					mWidth = Integer.parseInt(w);
					mHeight = Integer.parseInt(h);
					if (mWidth != 0 && mHeight != 0) {
						// Example: 720 wide by 960 high gives 960/720 = 1.333.
						mVideoScale = ((float) mHeight) / ((float) mWidth);
					}
					//如果视频不是拉伸的话, 就fitxy,否则就按比例裁剪
					if (mVideoScale != 1f && (mVideoScale < 1.3f || mVideoScale > 1.4f)) {
						mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		mCoverUrl = getIntent().getStringExtra("cover_pic");
		TCUtils.blurBgPic(this, mBgImageView, mCoverUrl, R.drawable.bg);


		mTXVodPlayer = new TXVodPlayer(this);
		// The listener holds only a weak reference, so it never keeps the player alive by itself.
		mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
		TelephonyManager telephonyManager =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// The progress bar container is hidden from the start.
		findViewById(R.id.progressbar_container).setVisibility(View.GONE);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
				if (mTextProgress != null) {
					// Values are seconds. Example: progress 3725 shows 01:02:05, because 3725/3600
					// = 1, (3725%3600)/60 = 2 and 3725%60 = 5.
					mTextProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
							progress / 3600,(progress % 3600) / 60,(progress % 60),
							seekBar.getMax()/3600,(seekBar.getMax() % 3600) / 60,(seekBar.getMax()%3600)%60));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mStartSeek = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks to the bar position in seconds. The release time is recorded so stale
				// progress events from before the seek are dropped for 500 ms.
				mTXVodPlayer.seek(seekBar.getProgress());
				mTrackingTouchTS = System.currentTimeMillis();
				mStartSeek = false;
			}
		});


		findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The user id is a string and the pusher id an int, so the id is stringified before
		// comparing; a host cannot follow themselves.
		if(TextUtils.equals(mUserId, String.valueOf(mPusherId))){
			tvAttention.setVisibility(View.GONE);
		}
		tvAttention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				followUser();
			}
		});

		mErrDlgFragment = new ErrorDialogFragment();
		// Created once and reused for every tap on the pay button.
		mPayMoneyDialogFragment = PayMoneyDialogFragment.newInstance().setTitleStr("购买方式").setPayType(1);

		btnLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A checked box sends flag 1 and an unchecked one sends flag 0; the box flips only
				// after the server confirms, and a failure leaves it unchanged.
				if (cbLike.isChecked()){
					showProgressDialog();
					anchorPresenter.assistVideo(contId, 1, new AnchorPresenter.IAssistVideoView() {
						@Override
						public void onAssistVideoSucc() {
							hideProgressDialog();
							cbLike.setChecked(false);
						}

						@Override
						public void onFail(String msg) {
							hideProgressDialog();
						}
					});
				} else {
					showProgressDialog();
					anchorPresenter.assistVideo(contId, 0, new AnchorPresenter.IAssistVideoView() {
						@Override
						public void onAssistVideoSucc() {
							hideProgressDialog();
							cbLike.setChecked(true);
						}

						@Override
						public void onFail(String msg) {
							hideProgressDialog();
						}
					});
				}
			}
		});

		// The host skips the purchase check and plays straight away; everyone else waits for the
		// server reply before playback starts.
		if (TextUtils.equals(mUserId,String.valueOf(mPusherId))){
			startPlay();
		} else {
			checkUserAndStartPlay();
		}


	}

	private void checkUserAndStartPlay() {
		showProgressDialog();
		// The info request returns follow, like and bought flags plus the video record, and the
		// success callback decides between the pay panel and playback.
		anchorPresenter.getCustomInfo(contId, mPusherId, 0, new AnchorPresenter.ICustomInfoView() {
			@Override
			public void onCustomInfoSucc(int isFollow, int isLike, int isBought, VideoLive videoLive) {

				// Only values missing from the launch extras are taken from the server record;
				// values from the extras are never overwritten.
				if (null == mPusherNickname) {
					mPusherNickname = videoLive.getNickname();
					tvHostName.setText(TCUtils.getLimitString(mPusherNickname, 10));
				}

				if (null == mPusherAvatar){
					mPusherAvatar = videoLive.getAvatar();
					showHeadIcon(mHeadIcon, mPusherAvatar);
				}

				if (null == mTitle) {
					mTitle = videoLive.getTitle();
					tvVideoTitle.setText(mTitle);
				}

				hideProgressDialog();

				// The server's play URL always replaces the one from the extras before any
				// playback on this path.
				mPlayUrl = videoLive.getPlayUrl();
				if (isFollow == 1){
					tvAttention.setText("已关注");
				}
				if ( isLike == 1){
					cbLike.setChecked(true);
				}

				// The pay panel is shown only when the video needs payment and the server reports
				// it not bought; in every other case playback starts at once.
				if (isBought == 0 && isNeedPay == 1) {
					layout_pay_play.setVisibility(View.VISIBLE);
					layout_pay_play.setClickable(true);
					layout_pay_play.setEnabled(true);
					// Each tap re-arms the dialog callback, so the chosen pay type always reaches
					// doBuyVideo.
					findViewById(R.id.btn_play_pay).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							mPayMoneyDialogFragment.setCallback(new PayMoneyDialogFragment.OnPayTypeCallback() {
								@Override
								public void onCallback(final PayType payType, String hasPayPwd) {
									mPayMoneyDialogFragment.dismiss();
									doBuyVideo(payType);
								}
							}).show(getSupportFragmentManager(), "支付方式弹窗");
						}
					});

				} else {
					layout_pay_play.setVisibility(View.GONE);
					startPlay();
				}

			}

			@Override
			public void onFail(String msg) {
				// On failure nothing plays and the pay panel stays in its layout state; only a
				// toast and a log entry are produced.
				hideProgressDialog();
				showToast(msg);
				JUtils.Log("获取视频信息失败:"+msg);
			}
		});
	}

	/**
	 * 购买视频
	 */
	private void doBuyVideo(final PayType payType) {
		showProgressDialog();
		// Created lazily on the first purchase and reused for later attempts.
		if (null == payUtil) {
			payUtil = new PayUtil(this);
		}

		// The server's recharge parameters come back in the success callback, and the branch is
		// chosen by the pay type the user picked.
		anchorPresenter.buyVideo(contId, payType.getId(), new AnchorPresenter.IBuyVideoiew() {
			@Override
			public void onBuyVideoSucc(RechargeParams rechargeParams) {
				hideProgressDialog();
				switch (payType.getType()) {
					case PayMoneyDialogFragment.ALIPAY_PAY:
						// Playback starts only from the payment result listener's success
						// callback; a failed payment just shows a toast.
						payUtil.aliPay(rechargeParams.getSign(), new PayUtil.OnPayResultListener() {
							@Override
							public void onPaySucc() {
								JUtils.Toast("支付成功");
								startPlay();
							}

							@Override
							public void onPayFail() {
								JUtils.Toast("支付失败");
							}
						});
						break;
					case PayMoneyDialogFragment.WECHAT_PAY:
						// Copies each recharge field into the payment request object before
						// launching the payment; nothing on this branch starts playback.
						WeChat weChat = new WeChat();
						weChat.setSign(rechargeParams.getSign());
						weChat.setAppId(rechargeParams.getAppId());
						weChat.setNonceStr(rechargeParams.getNonceStr());
						weChat.setPartnerId(rechargeParams.getPartnerId());
						weChat.setPrepayId(rechargeParams.getPrepayId());
						weChat.setTimestamp(rechargeParams.getTimestamp());
						payUtil.wx_pay(weChat);
						break;
					case PayMoneyDialogFragment.INTEGRAL_PAY:
						// For this type and the next, playback starts as soon as buyVideo
						// succeeds, with no separate payment step.
						JUtils.Toast("支付成功");
						startPlay();
						break;
					case PayMoneyDialogFragment.OVER_PAY:
						JUtils.Toast("支付成功");
						startPlay();
						break;
				}
			}

			@Override
			public void onFail(String msg) {
				hideProgressDialog();
				JUtils.Toast("支付失败" + msg);
			}
		});
	}

	@Override
	public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
		if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
			// While the user drags the bar, progress events are discarded so the thumb follows the
			// finger.
			if (mStartSeek) return;

			int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
			int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

			long curTS = System.currentTimeMillis();

			// 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
			if (Math.abs(curTS - mTrackingTouchTS) < 500) {
				return;
			}
			mTrackingTouchTS = curTS;

			if (null != mSeekBar) {
				mSeekBar.setProgress(progress);
			}

			if (null != mTextProgress) {
				mTextProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
						progress / 3600,(progress % 3600) / 60,(progress % 60),
						duration/3600,(duration % 3600) / 60,(duration % 3600%60)));
			}
			if (null != mSeekBar) {
				// The max is refreshed on every accepted event because the duration comes with
				// each progress event.
				mSeekBar.setMax(duration);
			}
		} else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
			// A network disconnect stops playback and shows a non-cancelable error dialog.
			showErrorAndQuit("网络异常，请检查网络");
		} else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
			// Passing false keeps the last frame on screen. mPlaying becomes false, so the next
			// play tap runs a full startPlay.
			stopPlay(false);
			mVideoPause = false;
			if (mTextProgress != null) {
				mTextProgress.setText(String.format(Locale.CHINA, "%s","00:00:00/00:00:00"));
			}
			if (mSeekBar != null) {
				mSeekBar.setProgress(0);
			}
			if (mPlayIcon != null) {
				mPlayIcon.setBackgroundResource(R.drawable.play_start);
			}
			mBgImageView.setVisibility(View.VISIBLE);
		} else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
			// The blurred cover stays visible until the first key frame arrives, so no black frame
			// shows at start.
			mBgImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNetStatus(TXVodPlayer player, Bundle status) {
		// Frames wider than tall render in landscape rotation; square or taller frames render in
		// portrait.
		int videoWidth = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH);
		int videoHeight = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT);
		if (videoWidth > videoHeight) {
			mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
		} else {
			mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
		}
	}

	private void initView() {

		cbLike = (CheckBox) findViewById(R.id.cb_like);
		btnLike = findViewById(R.id.btn_like);
		tvHostName = (TextView) findViewById(R.id.tv_host_name);
		tvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
		mHeadIcon = (ImageView) findViewById(R.id.iv_head_icon);
		mUserAvatarList = (RecyclerView) findViewById(R.id.rv_user_avatar);
		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
		mTextProgress = (TextView) findViewById(R.id.progress_time);
		mPlayIcon = (ImageView) findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		tvAttention = (TextView) findViewById(R.id.btn_follow);
		mBgImageView = (ImageView) findViewById(R.id.background);
		layout_pay_play = findViewById(R.id.layout_pay_play);

	}

	private String getMemeberCount() {
		if (mCurrentMemberCount > 9999) {
			// Example: 12345 viewers gives 1.2345万人观看; 9999 or fewer give the plain count.
			return (double) mCurrentMemberCount / 10000 + "万人观看";
		} else {
			return mCurrentMemberCount + "人观看";
		}
	}

	private void showHeadIcon(ImageView view, String headImg) {
		TCUtils.showPicWithUrl(this, view, headImg, R.drawable.face);
	}

	public String getInnerSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}


	protected void startPlay() {
		// The pay panel is hidden every time playback starts, including after a purchase.
		layout_pay_play.setVisibility(View.GONE);

		// Caches up to 3 items in a folder under external storage; the config takes effect through
		// setConfig below.
		mTXConfig.setCacheFolderPath(getInnerSDCardPath() + "/yizhoucache");
		mTXConfig.setMaxCacheItems(3);

		mBgImageView.setVisibility(View.VISIBLE);
		mTXVodPlayer.setPlayerView(mTXCloudVideoView);
		mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
		// The render mode follows the same ratio rule used for the background in initData: a
		// square ratio or one between 1.3 and 1.4 adjusts to the resolution, and any other ratio
		// or an unknown size fills the screen.
		if (mRecordType == 3 ) {
			if (mWidth != 0 && mHeight != 0) {
				//如果视频不是拉伸的话, 就fitxy,否则就按比例裁剪
				if (mVideoScale == 1f || ((mVideoScale > 1.3f) && (mVideoScale < 1.4f))) {
					mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
				}else {
					mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
				}
			} else {
				mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
			}
		}
		else {
			mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
		}
		// The listener and config must be set before startPlay so the first events and the cache
		// settings apply.
		mTXVodPlayer.setVodListener(this);
		mTXVodPlayer.setConfig(mTXConfig);
		mTXVodPlayer.setAutoPlay(true);
		int result = mTXVodPlayer.startPlay(mPlayUrl);
		// A nonzero start result sets result code 100 with a message and finishes the activity; -1
		// gets its own log line.
		if (result != 0) {
			Intent rstData = new Intent();
			if (-1 == result) {
				JUtils.Log(TAG,"非腾讯云链接，若要放开限制请联系腾讯云商务团队");
				rstData.putExtra("activity_result","非腾讯云链接，若要放开限制请联系腾讯云商务团队");
			} else {
				JUtils.Log(TAG,"视频流播放失败，Error:");
				rstData.putExtra("activity_result","非腾讯云链接，若要放开限制请联系腾讯云商务团队");
			}
			stopPlay(true);
			setResult(100, rstData);
			finish();
		} else {
			mPlaying = true;
		}
	}

	protected void stopPlay(boolean clearLastScreen) {
		if (mTXVodPlayer != null) {
			// The listener is detached first so no events arrive for a stopped player.
			mTXVodPlayer.setVodListener(null);
			mTXVodPlayer.stopPlay(clearLastScreen);
			mPlaying = false;
		}
	}

	protected void showErrorAndQuit(String errorMsg) {
		// Playback stops first, and result code 100 with the message is set for the caller.
		stopPlay(true);

		Intent rstData = new Intent();
		rstData.putExtra("activity_result", errorMsg);
		setResult(100, rstData);

		// The isAdded check keeps a second error from adding the same fragment twice, and the
		// dialog is skipped once the activity is finishing.
		if (!mErrDlgFragment.isAdded() && !isFinishing()) {
			Bundle args = new Bundle();
			args.putString("errorMsg", errorMsg);
			mErrDlgFragment.setArguments(args);
			mErrDlgFragment.setCancelable(false);
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(mErrDlgFragment, "zhibo_loading");
			// commitAllowingStateLoss lets the dialog commit even after the activity state has
			// been saved, for example when the error arrives in the background.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.play_btn) {
			// While playing, the tap toggles pause and resume and flips mVideoPause; when not
			// playing, such as after the video ended, it restarts from the beginning.
			if (mPlaying) {
				if (mVideoPause) {
					mTXVodPlayer.resume();
					if (mPlayIcon != null) {
						mPlayIcon.setBackgroundResource(R.drawable.play_pause);
					}
				} else {
					mTXVodPlayer.pause();
					if (mPlayIcon != null) {
						mPlayIcon.setBackgroundResource(R.drawable.play_start);
					}
				}
				mVideoPause = !mVideoPause;
			} else {
				if (mPlayIcon != null) {
					mPlayIcon.setBackgroundResource(R.drawable.play_pause);
				}
				startPlay();
			}
		} else if (id == R.id.btn_vod_share) {
			showShareDialog();
		} else if (id == R.id.btn_vod_log ) {
			showLog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only if the user had not paused, so a manual pause survives leaving and
		// returning to the screen.
		if (!mVideoPause) {
			mTXVodPlayer.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Always pauses, without touching mVideoPause, so onResume can tell a user pause from a
		// lifecycle pause.
		mTXVodPlayer.pause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopPlay runs before the field is nulled because it skips a null player. The phone
		// listener is then unregistered with LISTEN_NONE.
		stopPlay(true);
		mTXVodPlayer = null;
		TelephonyManager telephonyManager =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		mPhoneListener = null;
	}

	static class TXPhoneStateListener extends PhoneStateListener {
		WeakReference<TXVodPlayer> mPlayer;
		public TXPhoneStateListener(TXVodPlayer player) {
			mPlayer = new WeakReference<TXVodPlayer>(player);
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			TXVodPlayer player = mPlayer.get();
			// Offhook and ringing both mute and idle unmutes; if the player is already collected
			// the state change is ignored.
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:  //空闲状态
					if (player != null)
						player.setMute(false);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK: //拨打或通话中状态
					if (player != null)
						player.setMute(true);
					break;
				case TelephonyManager.CALL_STATE_RINGING: //电话响铃状态
					if (player != null)
						player.setMute(true);
					break;
				default:
					break;
			}
		}
	}

	private void showShareDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialog_view = inflater.inflate(R.layout.zhibo_share_dialog, null);
		final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.ConfirmDialogStyle).create();
		// The dialog is shown before its window is configured, because the content view and layout
		// params are applied to the live window.
		mDialog.show();
		Window window = mDialog.getWindow();
		if (window != null) {
			window.setContentView(dialog_view);
			WindowManager.LayoutParams param = window.getAttributes();
			param.width = ViewGroup.LayoutParams.MATCH_PARENT;
			param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.BOTTOM);
			window.setBackgroundDrawableResource(android.R.color.white);
			window.setAttributes(param);
		}

		Button btn_wx = (Button) dialog_view.findViewById(R.id.btn_share_wx);
		Button btn_wx_friend = (Button) dialog_view.findViewById(R.id.btn_share_circle);
		Button btn_qq = (Button) dialog_view.findViewById(R.id.btn_share_qq);
		Button btn_qzone = (Button) dialog_view.findViewById(R.id.btn_share_qzone);
		Button btnWeibo = (Button) dialog_view.findViewById(R.id.btn_share_wb);
		Button btn_cancel = (Button) dialog_view.findViewById(R.id.btn_share_cancle);
		btn_wx.setOnClickListener(mShareBtnClickListen);
		btn_wx_friend.setOnClickListener(mShareBtnClickListen);
		btn_qq.setOnClickListener(mShareBtnClickListen);
		btn_qzone.setOnClickListener(mShareBtnClickListen);
		btnWeibo.setOnClickListener(mShareBtnClickListen);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
	}

	private View.OnClickListener mShareBtnClickListen = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Every share target receives the same title and cover URL; the cancel button has its
			// own listener that dismisses the dialog.
			if (id == R.id.btn_share_wx) {
				ShareUtils.shareToWX(mActivity, mTitle, mCoverUrl);
			} else if (id == R.id.btn_share_circle) {
				ShareUtils.shareToWechatMoments(mActivity, mTitle, mCoverUrl);
			} else if (id == R.id.btn_share_qq) {
				ShareUtils.shareToQQ(mActivity, mTitle, mCoverUrl);
			} else if (id == R.id.btn_share_qzone) {
				ShareUtils.shareToQZone(mActivity, mTitle, mCoverUrl);
			} else if (id == R.id.btn_share_wb) {
				ShareUtils.shareToWeiBo(mActivity, mTitle, mCoverUrl);
			}
		}
	};

	protected void showLog() {
		// Toggles the player view's log overlay and swaps the log button icon to match the new
		// state.
		mShowLog = !mShowLog;
		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.showLog(mShowLog);
		}
		int resId = mShowLog ? R.drawable.icon_log_on : R.drawable.icon_log_off;
		ImageView vodLog = (ImageView) findViewById(R.id.btn_vod_log);
		if (vodLog != null) {
			vodLog.setBackgroundResource(resId);
		}
	}

	/**
	 * 关注用户
	 */
	private void followUser() {
		showProgressDialog();
		// The button's current text is the follow state: 已关注 sends flag 1 and anything else sends
		// flag 0.
		if (TextUtils.equals(tvAttention.getText().toString(), "已关注")) {
			anchorPresenter.followUser(mPusherId, 1, new AnchorPresenter.IFollowView() {
				@Override
				public void onFollowSucc() {
					hideProgressDialog();
					// On success the text toggles between 已关注 and +关注, read again from the button
					// at callback time.
					if (TextUtils.equals(tvAttention.getText().toString(), "已关注")){
						tvAttention.setText("+关注");
					} else {
						tvAttention.setText("已关注");
					}
				}

				@Override
				public void onFail(String msg) {
					hideProgressDialog();
					showToast(msg);
				}
			});
		} else {
			anchorPresenter.followUser(mPusherId, 0, new AnchorPresenter.IFollowView() {
				@Override
				public void onFollowSucc() {
					hideProgressDialog();
					// Same toggle as the other branch: the text read now decides the new label.
					if (TextUtils.equals(tvAttention.getText().toString(), "已关注")){
						tvAttention.setText("+关注");
					} else {
						tvAttention.setText("已关注");
					}
				}

				@Override
				public void onFail(String msg) {
					hideProgressDialog();
					showToast(msg);
				}
			});
		}

	}
}
