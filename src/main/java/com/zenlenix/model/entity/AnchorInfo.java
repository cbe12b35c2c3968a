/*
 * Carries a profile summary of an id, photo, name, a follow marker and three counters, all exposed
 * through getters only.
 */
package com.zenlenix.model.entity;

//主播信息
public class AnchorInfo {
    private Integer id;
    private String userPhoto;
    private String name;
    /**
     * Kept as an int rather than a boolean, so an unset value reads as 0, not false.
     */
    private int isFollow;//是否关注
    private int fansCount;//粉丝数
    private int followCount;//关注数
    private int likeCount;//点赞数

    public Integer getId() {
        return id;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getName() {
        return name;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }
}
