package com.tencent.liteav.demo.roomutil.commondef;

/**
 * Stand-in for the Tencent LiveRoom demo module's room info, which no served package provides: only
 * the fields the app reads (the room service's answer code and message).
 */
public class RoomInfo {
    public int code;
    public String message;
}
