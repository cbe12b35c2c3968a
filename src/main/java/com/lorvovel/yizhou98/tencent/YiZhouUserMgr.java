/*
 * Keeps one shared instance that signs the current app user in to the live-room service and serves
 * user data to that code. autoLoginRoom reuses a cached signature while its expiry time is ahead
 * and a live room exists. Otherwise it fetches a new room-service signature, caches it in the
 * fields, builds LoginInfo from the app's user info and logs the live room in. getRoomInfo runs
 * that login first and then looks up an anchor's room. COS info and the cover picture are stored
 * in shared preferences, and initContext must run before any signature fetch.
 */
package com.lorvovel.yizhou98.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.CosInfo;
import com.zenlenix.model.entity.RoomService;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.CosSignPresenter;
import com.zenlenix.presenter.RoomServicePresenter;
import com.zenlenix.presenter.VodSignPresenter;
import com.zenlenix.utils.GsonUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.tencent.liteav.demo.liveroom.LiveRoom;
import com.tencent.liteav.demo.roomutil.commondef.LoginInfo;
import com.tencent.liteav.demo.roomutil.commondef.RoomInfo;
import com.tencent.liteav.demo.roomutil.http.HttpRequests;
import com.tencent.liteav.demo.roomutil.http.HttpResponse;
import com.tencent.qcloud.xiaozhibo.common.TCLiveRoomMgr;

public class YiZhouUserMgr {

	public final static String TAG = YiZhouUserMgr.class.getSimpleName();
	/**
	 * Created once, on the first getInstance call, through class initialization of this holder.
	 */
	private static class TCUserMgrHolder {
		private static YiZhouUserMgr instance = new YiZhouUserMgr();
	}
	private YiZhouUserMgr() {}

	private String mLocation;

	private long mSdkAppID = 0;
	private String mUserSig = null;
	private String mAccountType;
	/**
	 * Expiry of mUserSig in epoch seconds, since autoLoginRoom compares it with
	 * currentTimeMillis()/1000; 0 means no signature has been fetched.
	 */
	private long keyTime;
	private Context mContext;

	/**
	 * Null until initContext runs, so getRoomServiceSign needs initContext first.
	 */
	private RoomServicePresenter roomServicePresenter;
	public static YiZhouUserMgr getInstance() {
		return TCUserMgrHolder.instance;
	}

	/**
	 * Stored as JSON under one key; getCosInfo returns null when nothing has been saved.
	 */
	public void saveConsInfo(CosInfo cosInfo){
		JUtils.getSharedPreference().putString("yizhou_cos_info" , GsonUtil.GsonString(cosInfo));
	}
	public CosInfo getCosInfo(){
		String cos = JUtils.getSharedPreference().getString("yizhou_cos_info");
		if(cos != null)
			return GsonUtil.GsonToBean(cos, CosInfo.class);
		return null;
	}
	public void initContext(Context context){
		this.mContext = context;
		// Called for its side effect on the live-room manager; the returned room is discarded.
		TCLiveRoomMgr.getLiveRoom(context);
		this.roomServicePresenter = new RoomServicePresenter();
	}
	public void autoLoginRoom(final LoginCallback callback){
		// Fails with code -1 before any network call when the app session itself is not valid.
		if(BaseApplication.getInstance().needLogin()) {   //登录状态无效，无需继续登录腾讯云了
			JUtils.Log("登录腾讯云失败，原因：未登录");
			callback.onFailure(-1, "未登录");
			return;
		}
		// Fast path: with keyTime 1000, a current time of 999 reuses the signature, while 1000 or
		// later fetches a new one.
		if(mUserSig != null && keyTime != 0){
			long currentTime = System.currentTimeMillis() / 1000;
			if(currentTime < keyTime){
				// A valid signature without a live room still falls through to a full fetch and
				// login.
				if(TCLiveRoomMgr.getLiveRoom() == null){
					//未登录
					JUtils.Log("登录腾讯云，未登录IM或已登出");
				}else{
					//直接返回成功
					JUtils.Log("登录腾讯云，签名还在有效期无需重新登录");
					callback.onSuccess();
					return;
				}
			}else{
				JUtils.Log("登录腾讯云失败，原因：签名失效");
			}
		}
		JUtils.Log("登录腾讯云,获取roomservice签名");
		getRoomServiceSign(new RoomServicePresenter.IRoomServiceView() {
			@Override
			public void onGetSignSucc(RoomService roomService) {
				try {
					JUtils.Log("登录腾讯云,获取roomservice签名成功：" + GsonUtil.GsonString(roomService));
					// Writes go through getInstance(), which is this same singleton, so the fast
					// path sees them on the next call.
					YiZhouUserMgr.getInstance().mUserSig = roomService.getUserSig();
					YiZhouUserMgr.getInstance().mAccountType  = "" + roomService.getAccType();
					YiZhouUserMgr.getInstance().mSdkAppID = roomService.getSdkAppID();
					YiZhouUserMgr.getInstance().keyTime = roomService.getKeyTime();
					LoginInfo info = new LoginInfo();
					info.sdkAppID = YiZhouUserMgr.getInstance().mSdkAppID;
					info.accType = YiZhouUserMgr.getInstance().mAccountType;
					// User id, name and avatar come from the app user at this moment and are null
					// if no user is set.
					info.userID = YiZhouUserMgr.getInstance().getUserId();
					info.userSig = YiZhouUserMgr.getInstance().mUserSig;
					info.userName = YiZhouUserMgr.getInstance().getNickname();
					info.userAvatar = YiZhouUserMgr.getInstance().getHeadPic();
					TCLiveRoomMgr.getLiveRoom(YiZhouUserMgr.getInstance().mContext).login("https://www.mall-host.example/roomservice/weapp/live_room", info,
                            new LiveRoom.LoginCallback() {
								@Override
								public void onError(int errorCode, String errorMsg) {
									callback.onFailure(errorCode, errorMsg);
								}
								@Override
								public void onSuccess(String data) {
									callback.onSuccess();
								}
							});
				}catch(Exception e){
					// Any exception while caching the signature or starting login is reported as
					// failure -1.
					if(callback != null)
						callback.onFailure(-1,"登录异常");
				}
			}
	
			@Override
			public void onFail(String msg) {
				// The presenter's message is dropped and replaced with fixed text.
				callback.onFailure(-1,"获取roomservice签名失败");
			}
		});
	}

	
	public void getRoomServiceSign(RoomServicePresenter.IRoomServiceView iRoomServiceView) {
		roomServicePresenter.getRoomServiceSign(iRoomServiceView);
	}
	
	public void getCosSig(CosSignPresenter.ICosSignView iCosSignView){
		 // A new presenter is made on each call, unlike the room-service one created in
		 // initContext.
		 CosSignPresenter cosSignPresenter = new CosSignPresenter();
		 cosSignPresenter.getCosSign(iCosSignView);
	}
	
	 	
	public void getVodSig(VodSignPresenter.IVodSignView iVodSignView){
		VodSignPresenter vodSignPresenter = new VodSignPresenter();
		vodSignPresenter.getVodSign(iVodSignView);
	}
	
	public void logout() {
		// keyTime is not reset, but with mUserSig null the fast path in autoLoginRoom is skipped
		// anyway.
		this.mSdkAppID = 0;
		this.mUserSig = null;
		this.mAccountType = null;
		if(TCLiveRoomMgr.getLiveRoom() != null){
			TCLiveRoomMgr.getLiveRoom().logout();
		}
	}

	public void setLocation(String location) {
		this.mLocation = location;
	}

	/**
	 * 获取地理位置
	 */
	public String getLocation() {
		return mLocation;
	}



	public String getUserId() {
		UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
		return userInfo != null ? String.valueOf(userInfo.getId()): null;
	}

	public String getNickname() {
		UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
		// Falls back to the account only when the nickname is null; an empty nickname is returned
		// as it is.
		return userInfo != null ? (userInfo.getNickname() == null ? userInfo.getAccount() : userInfo.getNickname() ) : null;
	}

	public String getHeadPic() {
		UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
		return userInfo != null ? userInfo.getUserPhoto() : null;
	}

	public void getRoomInfo(final String anchorId, final AnchorCallback callback) {
		//登录
		autoLoginRoom(new LoginCallback() {
			@Override
			public void onSuccess() {
				// Relies on a successful login having set up the live room that the no-argument
				// getter returns.
				final LiveRoom liveRoom = TCLiveRoomMgr.getLiveRoom();
				liveRoom.getRoomInfo(anchorId,
						new HttpRequests.OnResponseCallback<RoomInfo>() {
							@Override
							public void onResponse(int code, @Nullable String msg, @Nullable RoomInfo roomInfo) {
								// Success needs both the HTTP code and the code in the body to
								// equal CODE_OK; the room is added to the live room's list before
								// the caller is told.
								if (code ==HttpResponse.CODE_OK && roomInfo != null) {
									if (roomInfo.code == HttpResponse.CODE_OK ) {
										//设置列表
										liveRoom.addRoomInfoList(roomInfo);
										callback.onSucc(roomInfo);
									} else {
										callback.onfail(roomInfo.code, roomInfo.message);
									}
								}  else {
									callback.onfail(code,msg);
								}
							}
						});
			}

			@Override
			public void onFailure(int code, String msg) {
				callback.onfail(code,msg);
			}
		});
	}

	/**
	 * 获取封面图片
	 */
	public String getCoverPic() {
		UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
		// The saved preference is used when there is no user or the user's cover is empty.
		if(userInfo == null)
			return JUtils.getSharedPreference().getString("cover_pic");
		String frontCover = userInfo.getFrontCover();
		if(TextUtils.isEmpty(frontCover))
			return JUtils.getSharedPreference().getString("cover_pic");
		return frontCover;
	}

	public void setCoverPic(String coverPic) {
		try {
			// With no current user this throws and is ignored, yet the preference below is still
			// written.
			BaseApplication.getInstance().getUserInfo().setFrontCover(coverPic);
		}catch(Exception e){}
		JUtils.getSharedPreference().putString("cover_pic" , coverPic);
	}

	public long getSDKAppID() {
		return mSdkAppID;
	}

	public String getAccountType() {
		return mAccountType;
	}



	public interface LoginCallback{
		void onSuccess();
		void onFailure(int errCode, String errInfo);
	}
	
	public interface AnchorCallback{
		 void onSucc(RoomInfo tcRoomInfo);
		 void onfail(int errCode,String msg);
	}
}
