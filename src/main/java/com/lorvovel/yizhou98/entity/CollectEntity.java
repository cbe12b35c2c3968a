/*
 * Holds a list of favourite products, each with the fields a product card shows. There are only
 * getters, so the values must be filled by something that sets the fields directly.
 */
package com.lorvovel.yizhou98.entity;

import java.util.List;

/**
 * A group of favourite products.
 */
public class CollectEntity {
    private List<GoodsListBean> goodsList;

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    /**
     * One favourite product. price and marketPrice are Strings, so they must be parsed before any
     * arithmetic or comparison, and any field that was never filled reads as null.
     */
    public static class GoodsListBean {
        private int id;
        private String imageUrl;
        private String name;
        private String price;
        private String marketPrice;
        private String discountTag;
        private String label;

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getDiscountTag() {
            return discountTag;
        }

        public String getLabel() {
            return label;
        }
    }
}
