/*
 * Groups the products viewed on one day under that day's date text; the getters return the values
 * as set, and the list may be null.
 */
package com.lorvovel.yizhou98.entity;

import com.zenlenix.model.entity.GoodsEntity;

import java.util.List;

/**
 * The browsing history of one date.
 */
public class CookiesListEntity {
    private String date;
    private List<GoodsEntity> goodsList;

    public String getDate() {
        return date;
    }

    public List<GoodsEntity> getGoodsList() {
        return goodsList;
    }
}
