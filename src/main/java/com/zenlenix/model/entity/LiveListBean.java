/*
 * Read-only holder for one live room on the home page. It has only getters, so its fields get
 * values through reflection-based mapping such as Gson, or else keep Java defaults.
 */
package com.zenlenix.model.entity;

/**
 * A live room on the home page; status 0 is live.
 */
public class LiveListBean {
    private int id;
    private int userId;
    private String title;
    private String memo;
    private String imageUrl;
    /**
     * An int, so an absent value reads as 0, the same as live.
     */
    private int status;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStatus() {
        return status;
    }
}
