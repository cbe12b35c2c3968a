/*
 * Holds one user's profile and counters: identity, token, contact, live status, social counts,
 * balance and revenue, order-stage counts, payment password fields, the room signing data and a
 * CosInfo object. Most fields are read-only. Setters exist only for the profile fields (name,
 * nickname, sex, sign, photo, cover, mobile), the service phone, the live status and the two
 * payment password strings, so these are the values that can be changed in place. Unlike the order
 * and product entities it does not implement Serializable, so writing it with ObjectOutputStream
 * throws NotSerializableException.
 */
package com.zenlenix.model.entity;

import java.math.BigDecimal;

public class UserInfo {
    private String dateTime;
    private String token;
    private String historyCount;//浏览历史数量
    private String favoriteCount;//收藏数量
    private int type;//用户类型
    private String servicePhone;//客服电话
    /**
     * Boxed, so an unset id is null rather than 0, and unboxing it then throws
     * NullPointerException.
     */
    private Integer id;
    private String nickname;
    private String frontCover;//封面
    private String userPhoto;//用户头像
    private String name;
    private String mobile;//手机号
    private String sign;
    private int sex;
    private int liveType;
    private int likeCount;
    private int liveStatus;
    private int follwCount;
    private int fansCount;
    /**
     * Money values are BigDecimal; compare them with compareTo, because equals also compares
     * scale.
     */
    private BigDecimal balance;
    private String account;//用户账号
    private String cardNo;//用户银行卡
    /**
     * Kept as a string, not a boolean, so its value is whatever text was supplied, and
     * setHavePayPassword stores any string without checking.
     */
    private String havePayPassword;//是否有支付密码
    private String payPassword;//支付密码
    private String userPoint;
    private String codeUrl;
    private BigDecimal totalRevenue;
    /**
     * Order-stage counters are ints that read 0 when unset, so a missing count shows as zero
     * rather than null.
     */
    private int storeCount;
    private int waitPaidCount;
    private int waitDeliverCount;
    private int waitReceiveCount;
    private int waitEvaluateCount;
    private int applyLive;//是否可以成为主播
    /**
     * Nested objects start null, so getRoomServiceSign and getCosInfo return null until filled.
     */
    private RoomService roomServiceSign;
    private CosInfo cosInfo;

    public String getUserPoint() {
        return userPoint;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public String getHistoryCount() {
        return historyCount;
    }

    public String getHavePayPassword() {
        return havePayPassword;
    }

    public void setHavePayPassword(String havePayPassword) {
        this.havePayPassword = havePayPassword;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    /**
     * Overwrites the int code with no range check.
     */
    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public BigDecimal getTotalRevenue() {
        return totalRevenue;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public int getWaitPaidCount() {
        return waitPaidCount;
    }

    public int getWaitDeliverCount() {
        return waitDeliverCount;
    }

    public int getWaitReceiveCount() {
        return waitReceiveCount;
    }

    public int getWaitEvaluateCount() {
        return waitEvaluateCount;
    }

    public int getApplyLive() {
        return applyLive;
    }

    public RoomService getRoomServiceSign() {
        return roomServiceSign;
    }

    public String getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(String frontCover) {
        this.frontCover = frontCover;
    }

    public CosInfo getCosInfo() {
        return cosInfo;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getFollwCount() {
        return follwCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    /**
     * Stores any int, with no range check on the sex code.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getSign() {
        return sign;
    }

    public String getDateTime() {
        return dateTime;
    }

    public Integer getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
