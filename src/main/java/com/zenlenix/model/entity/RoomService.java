/*
 * Holds signing data made up of a user signature, application id, account type, user id and key
 * time. The two longs read 0 when unset, while accType and userId may be null.
 */
package com.zenlenix.model.entity;

public class RoomService {
    private String userSig;
    private long sdkAppID;
    private Integer accType;
    private Integer userId;
    private long keyTime;

    public String getUserSig() {
        return userSig;
    }

    public long getSdkAppID() {
        return sdkAppID;
    }

    public Integer getAccType() {
        return accType;
    }

    public Integer getUserId() {
        return userId;
    }

    public long getKeyTime() {
        return keyTime;
    }
}
