/*
 * Home page sections: category tabs, notices, hot products, two single images and two banner
 * lists; the flags are text, not booleans.
 */
package com.zenlenix.model.entity;

import java.util.List;

/**
 * The home page sections; isShowIcon "1" shows the icons.
 */
public class HomeData {
    /**
     * A text flag, like isShowIcon.
     */
    private String isEntry;
    private String isShowIcon;
    private List<CategoryListBean> categoryList;
    private List<NoticeListBean> noticeList;
    /**
     * Reuses GoodsEntity for product items.
     */
    private List<GoodsEntity> hotList;
    private String xinGoodsImage;
    private String couponImage;
    /**
     * Both brandList and bigBagList hold BannerData, so each item carries its own type and target.
     */
    private List<BannerData> brandList;
    private List<BannerData> bigBagList;

    public String getIsEntry() {
        return isEntry;
    }

    public String getIsShowIcon() {
        return isShowIcon;
    }

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public List<NoticeListBean> getNoticeList() {
        return noticeList;
    }

    public List<GoodsEntity> getHotList() {
        return hotList;
    }

    public String getXinGoodsImage() {
        return xinGoodsImage;
    }

    public String getCouponImage() {
        return couponImage;
    }

    public List<BannerData> getBrandList() {
        return brandList;
    }

    public List<BannerData> getBigBagList() {
        return bigBagList;
    }
}
