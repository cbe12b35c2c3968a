/*
 * Groups goods items under one shop with its name, freight, amount and quantity; the money and
 * count values are strings, and the items reuse CartInfo.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {
    private Integer id;
    private String name;
    private String freight;
    private String amount;
    private String quantity;
    private List<CartInfo> goodsItems;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFreight() {
        return freight;
    }

    public String getAmount() {
        return amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public List<CartInfo> getGoodsItems() {
        return goodsItems;
    }
}
