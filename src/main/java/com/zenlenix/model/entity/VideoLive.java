/*
 * Holds one video or live entry: owner, title, cover, play URLs, location, memo, type and status
 * codes, counts and image size, plus a nested list of further VideoLive items. All values are
 * read-only through getters. The price is text and charge is an int code, so no arithmetic happens
 * here.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.util.List;

public class VideoLive implements Serializable {
    private Integer id;
    private int userId;
    private String avatar;//头像
    private String nickname;
    private String price;//费用
    private String title;//标题
    private String fileId;
    private int charge;
    private String groupId;//群id
    private String imageUrl;//封面
    private String playUrl;//播放地址
    private String location;//位置
    private String memo;//简介
    private int type;//视频类型
    private int viewerCount;//观众数
    private int likeCount;//点赞数
    private int status;//状态
    private String hlsPlayUrl;//HLS播放地址
    private int totalVideo;//视频总数
    private int imgWidth;
    private int imgHeight;
    /**
     * Self-referential and null when unset; nested items can carry lists of their own.
     */
    private List<VideoLive> videoList;


    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public int getCharge() {
        return charge;
    }

    public int getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * Width and height read 0 when unset, so an aspect ratio computed from them must guard against
     * a zero height.
     */
    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getTotalVideo() {
        return totalVideo;
    }

    public List<VideoLive> getVideoList() {
        return videoList;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * The field is a primitive int, so this autoboxes and never returns null; an unset id comes
     * back as 0.
     */
    public Integer getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getMemo() {
        return memo;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getLocation() {
        return location;
    }

    public String getHlsPlayUrl() {
        return hlsPlayUrl;
    }
}
