/*
 * Read-only holder for one short video on the home page, with its owner, text, cover image and
 * file id.
 */
package com.zenlenix.model.entity;

/**
 * A short video on the home page.
 */
public class VideoListBean {
    private int id;
    private int userId;
    private String title;
    private String memo;
    private String imageUrl;
    /**
     * Kept as text, so do not treat it as a number.
     */
    private String fileId;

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

    public String getFileId() {
        return fileId;
    }
}
