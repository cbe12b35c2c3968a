/*
 * Has the same shape as ReviewImage, a source URL and a thumbnail URL, both read-only, and it
 * fills ShopInfo's image list.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;

public class ShopImage implements Serializable {
    private String sourceUrl;
    private String thumbnailUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
