package com.tencent.liteav.demo.liveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.demo.roomutil.commondef.LoginInfo;
import com.tencent.liteav.demo.roomutil.commondef.RoomInfo;
import com.tencent.liteav.demo.roomutil.http.HttpRequests;
import com.tencent.liteav.demo.roomutil.http.HttpResponse;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Tencent LiveRoom demo module's live room, which no served package provides (its
 * SDK carries native code for phones only): only the members the app calls. No room service is
 * reachable here, so it answers every call with success on the main thread: login with the user's
 * id, getRoomInfo with a RoomInfo whose code is CODE_OK, createRoom with the given room id or, when
 * that is empty, a new random one. The camera preview draws nothing.
 */
public class LiveRoom {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RoomInfo> roomInfoList = new ArrayList<>();

    public LiveRoom(Context context) {
    }

    public void login(String serverDomain, final LoginInfo loginInfo, final LoginCallback callback) {
        handler.post(() -> callback.onSuccess(loginInfo.userID));
    }

    public void logout() {
    }

    public void getRoomInfo(String anchorId, final HttpRequests.OnResponseCallback<RoomInfo> callback) {
        final RoomInfo roomInfo = new RoomInfo();
        roomInfo.code = HttpResponse.CODE_OK;
        handler.post(() -> callback.onResponse(HttpResponse.CODE_OK, null, roomInfo));
    }

    public void addRoomInfoList(RoomInfo roomInfo) {
        roomInfoList.add(roomInfo);
    }

    /** Nothing is captured or drawn into the view. */
    public void startLocalPreview(TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void createRoom(String roomId, String roomInfo, final CreateRoomCallback callback) {
        final String id = TextUtils.isEmpty(roomId) ? UUID.randomUUID().toString() : roomId;
        handler.post(() -> callback.onSuccess(id));
    }

    public void exitRoom(final ExitRoomCallback callback) {
        handler.post(callback::onSuccess);
    }

    public interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(String userId);
    }

    public interface CreateRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(String roomId);
    }

    public interface ExitRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}
