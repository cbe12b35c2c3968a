/*
 * Wraps the category page's banner list; getBannerDatas returns null when no list was set.
 */
package com.lorvovel.yizhou98.entity;

import com.zenlenix.model.entity.BannerData;

import java.util.List;

/**
 * The banners of the category page.
 */
public class ListBannerEntity {
    private List<BannerData> bannerDatas;

    public List<BannerData> getBannerDatas() {
        return bannerDatas;
    }
}
