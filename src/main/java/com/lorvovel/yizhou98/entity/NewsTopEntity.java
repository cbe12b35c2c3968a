/*
 * Holds the BannerData list passed to its constructor and returns that same reference, without a
 * copy.
 */
package com.lorvovel.yizhou98.entity;

import com.zenlenix.model.entity.BannerData;

import java.util.List;

public class NewsTopEntity {

    private List<BannerData> imageList;

    public NewsTopEntity(List<BannerData> imageList) {
        this.imageList = imageList;
    }

    public List<BannerData> getImageList() {
        return imageList;
    }
}
