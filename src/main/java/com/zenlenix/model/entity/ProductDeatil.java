/*
 * Holds one product's detail data: prices, images, labels, stock and sales counts, freight,
 * sharing and service contacts, specification names and promotion flags. Most fields are
 * read-only. Only the image URL, the display price and the favourite flag have setters, so these
 * are the values that can change after the object is built. The numeric price and market price are
 * BigDecimal, while showPrice and showMPrice are separate strings, so replacing the display text
 * leaves the BigDecimal values untouched.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductDeatil implements Serializable {
    private Integer id;
    private BigDecimal marketPrice;
    private BigDecimal price;
    private String imageUrl;
    private String proLabels;//服务标签
    private String caption;//标题
    private String reward;
    private String name;
    private String praise;
    private String rebate;
    private String reviewCount;
    private String serviceIM;
    private String servicePhone;

    /**
     * Counts are ints and read 0 when unset, while freight and its tag stay text.
     */
    private int totalStock;
    private int monthSales;
    private String freight;
    private String freightTag;
    private int sales;
    private String shareUrl;
    private String hDetails;
    private String fExplain;
    private String ratio;
    private String firstSpecName;//产品规格
    private String lastSpecName;
    private String discountTag;
    /**
     * Type and block count are int codes with no range check, and they read 0 when unset.
     */
    private int type;//产品类型
    private int blockCount;
    private String blockDiscountTag;
    private String showPrice;
    private String showMPrice;

    public String getShowMPrice() {
        return showMPrice;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public String getfExplain() {
        return fExplain;
    }

    public String getRatio() {
        return ratio;
    }

    public String getLastSpecName() {
        return lastSpecName;
    }

    public String getFirstSpecName() {
        return firstSpecName;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getServiceIM() {
        return serviceIM;
    }

    public String getProLabels() {
        return proLabels;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getDiscountTag() {
        return discountTag;
    }

    public String getCaption() {
        return caption;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Declared among the methods, but like any boolean field it starts false until set.
     */
    private boolean isFav;

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public int getTotalStock() {
        return totalStock;
    }

    public int getMonthSales() {
        return monthSales;
    }

    public String getFreight() {
        return freight;
    }

    public String getFreightTag() {
        return freightTag;
    }

    public int getSales() {
        return sales;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String gethDetails() {
        return hDetails;
    }

    /**
     * Both flags default to false, so an absent value reads as false for each.
     */
    private boolean isPromotion;//true表示有优惠活动
    private boolean isShipping;//是否包邮

    public boolean isPromotion() {
        return isPromotion;
    }

    public boolean isShipping() {
        return isShipping;
    }

    /**
     * BigDecimal equals compares scale as well as value, so 9.9 and 9.90 are unequal; use
     * compareTo to compare prices.
     */
    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getReward() {
        return reward;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getRebate() {
        return rebate;
    }

    public String getPraise() {
        return praise;
    }

    public int getType() {
        return type;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public String getBlockDiscountTag() {
        return blockDiscountTag;
    }
}
