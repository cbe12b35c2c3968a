/*
 * Product list item with getters only; every field but id is text, including sales, so arithmetic
 * or sorting needs parsing first.
 */
package com.zenlenix.model.entity;

/**
 * A product in a list; price and marketPrice are text.
 */
public class GoodsEntity {
    /**
     * Defaults to 0 when the response omits it.
     */
    private int id;
    private String name;
    private String imageUrl;
    private String price;
    private String marketPrice;
    /**
     * discountTag, label and caption are separate display strings; any of them may be null when
     * missing.
     */
    private String discountTag;
    private String label;
    private String sales;
    private String caption;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public String getSales() {
        return sales;
    }

    public String getCaption() {
        return caption;
    }
}
