/*
 * Image entry carrying its own width and height, which default to 0 when absent, plus a category
 * id.
 */
package com.zenlenix.model.entity;

/**
 * A daily-visit image that opens the category typeId.
 */
public class DaysListBean {
    private String imageUrl;
    private int imgWidth;
    private int imgHeight;
    private int typeId;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getTypeId() {
        return typeId;
    }
}
