package com.tencent.liteav.demo.roomutil.commondef;

/**
 * Stand-in for the Tencent LiveRoom demo module's login info, which no served package provides:
 * only the fields the app sets.
 */
public class LoginInfo {
    public long sdkAppID;
    public String accType;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}
