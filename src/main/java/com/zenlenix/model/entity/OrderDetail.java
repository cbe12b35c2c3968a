/*
 * Holds the full view of one order: number, dates, shop contact, receiver, payment data, money
 * amounts and its line items. Values are read-only through getters, and nothing in the class
 * computes or checks them. Money appears in two forms: price and amount are BigDecimal, while
 * freight and the coupon discount are plain strings, so mixing them in arithmetic needs an
 * explicit new BigDecimal(text) parse. Line items reuse CartInfo, which is also Serializable, so a
 * detail object can be serialized whole as long as the list instance is serializable too.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderDetail implements Serializable {
    private Integer id;
    private String orderNo;
    private String quantity;
    private String orderDate;
    private String freight;
    private String shopPhone;
    private String shopName;
    private int paymentMethodType;//支付方式
    private String paymentDate;//支付时间
    private String consignDate;//发货时间
    private String couponDiscount;//优惠券金额
    private int status;//状态
    private BigDecimal price;
    private BigDecimal amount;
    private String consignee;
    private String phone;
    private String address;
    private String memo;//备注
    private String goodsType;//商品类型
    /**
     * Kept as text exactly as supplied; the class runs no countdown of its own.
     */
    private String surplusPayTime;//支付剩余时间
    private List<CartInfo> orderItems;

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSurplusPayTime() {
        return surplusPayTime;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getConsignDate() {
        return consignDate;
    }

    public int getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getGoodsType() {
        return goodsType;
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

    public String getShopName() {
        return shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public String getFreight() {
        return freight;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getMemo() {
        return memo;
    }

    public String getConsignee() {
        return consignee;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public List<CartInfo> getOrderItems() {
        return orderItems;
    }
}
