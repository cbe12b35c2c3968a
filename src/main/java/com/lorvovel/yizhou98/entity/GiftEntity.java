/*
 * Gift record with read-only id, name, point and image URL, plus two settable flags, mine and
 * checked, that start false. id is a boxed Integer and can be null, while point defaults to zero.
 */
package com.lorvovel.yizhou98.entity;

/**
 * 礼物实体类
 */
public class GiftEntity {

    private Integer id;//礼物id
    private String name;//礼物名称
    private int point;//礼物积分
    private String imageUrl;//礼物图片
    private boolean isMyGift;//是我赠送给别人的(通知里面有用)
    private boolean isCheck;// 是否选中

    public boolean isMyGift() {
        return isMyGift;
    }

    public void setMyGift(boolean myGift) {
        isMyGift = myGift;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
