/*
 * Holds the list view of one order: number, date, freight, shop name, status, total and line
 * items. Items reuse CartInfo, so the order stays Serializable whole when the list instance is.
 * The goods type is the only field with a setter, so it is the one value ordinary code can change
 * after the object is built.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderInfo implements Serializable {
    private Integer id;
    private String orderNo;
    private String quantity;
    private String orderDate;
    private String freight;
    private String goodsType;//商品类型
    private String shopName;
    private int status;
    private BigDecimal amount;
    private List<CartInfo> orderItems;

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public Integer getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getFreight() {
        return freight;
    }

    public String getShopName() {
        return shopName;
    }

    public int getStatus() {
        return status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public List<CartInfo> getOrderItems() {
        return orderItems;
    }
}
