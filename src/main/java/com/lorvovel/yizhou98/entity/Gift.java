/*
 * Serializable record of public gift fields; id and point are boxed Integers that may be null,
 * unlike num.
 */
package com.lorvovel.yizhou98.entity;

import java.io.Serializable;

public class Gift implements Serializable {
    public Integer id;//id
    public String  name;//礼物名称
    public int num;//礼物数量
    public String  giftImageUrl;//礼物图片
    public Integer point;//积分
    public String  userAvatar;
    public String  giftMessage;
    public String nickname;//昵称
}
