/*
 * Banner fields with getters only; which target field applies depends on type, so readers check
 * type before reading toUrl or typeId.
 */
package com.zenlenix.model.entity;

/**
 * A banner image; type 1 opens toUrl, 2 a category and 3 a product, both by typeId.
 */
public class BannerData {
    private String imageUrl;
    private String toUrl;
    private int type;
    private int typeId;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getToUrl() {
        return toUrl;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }
}
