/*
 * Holds one message with only getters. Every field, including the amount and the date-time, is a
 * String, so any field that was not set reads as null and display code must handle that.
 */
package com.lorvovel.yizhou98.entity;

/**
 * A message of one of the message lists.
 */
public class MessageListEntity {
    private String title;
    private String content;
    private String dateTime;
    private String imageUrl;
    private String memo;
    private String amount;
    private String nickname;
    private String userPhoto;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMemo() {
        return memo;
    }

    public String getAmount() {
        return amount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }
}
