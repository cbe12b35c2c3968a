/*
 * Holds one person's entry of id, mobile number, photo, nickname, shop name, address and join
 * time. Every field is private with a getter only, and the join time stays a raw string.
 */
package com.zenlenix.model.entity;

public class MyStorePeople {
    private Integer id;
    private String mobile;//手机号
    private String userPhoto;//头像
    private String nickname;//昵称
    private String shopName;//所属店铺
    private String address;//地址
    private String dateTime;//加入时间

    public String getMobile() {
        return mobile;
    }

    public Integer getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }
}
