/*
 * Represents one line of goods with price, quantity and status data. Only the checked flag and the
 * quantity can change after the object is built, and every other field is read through a getter
 * alone. Prices are BigDecimal, so comparisons should use compareTo rather than equals, because
 * equals treats 1.0 and 1.00 as different.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class CartInfo implements Serializable {
    private Integer id;
    private boolean checked;
    private String imageUrl;
    private String name;
    private String tag;//标签
    private String specName;//规格名称
    private String goodsId;
    private BigDecimal price;//价格
    private BigDecimal marketPrice;//市场价格
    private int quantity;//购买数量
    private int returnStatus;//售后状态
    private boolean isOrder;//是否下单

    public int getReturnStatus() {
        return returnStatus;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getTag() {
        return tag;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public String getSpecName() {
        return specName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Has no bounds check, so 0 or a negative count is stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
