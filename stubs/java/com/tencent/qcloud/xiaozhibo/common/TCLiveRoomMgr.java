package com.tencent.qcloud.xiaozhibo.common;

import android.content.Context;

import com.tencent.liteav.demo.liveroom.LiveRoom;

/**
 * Stand-in for the Tencent live demo module's live-room holder, which no served package provides:
 * only the members the app calls. getLiveRoom() is null until getLiveRoom(Context) has made the room.
 */
public class TCLiveRoomMgr {
    private static LiveRoom liveRoom;

    public static synchronized LiveRoom getLiveRoom(Context context) {
        if (liveRoom == null) {
            liveRoom = new LiveRoom(context.getApplicationContext());
        }
        return liveRoom;
    }

    public static synchronized LiveRoom getLiveRoom() {
        return liveRoom;
    }
}
