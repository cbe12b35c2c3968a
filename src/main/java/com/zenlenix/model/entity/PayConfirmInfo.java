/*
 * Gathers the numbers for a payment confirmation step. The discount, payable amount and total
 * freight are strings, and they sit beside the receiver Address, the per-shop groupings and the
 * coupon list. All fields are read-only, and the class does no totalling.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.util.List;

public class PayConfirmInfo implements Serializable {
    private String discountPrice;
    private String discountTag;
    private String payAmount;
    private String totalFreight;
    private Address receiver;
    private List<Shop> list;
    private List<Coupon> coupons;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscountTag() {
        return discountTag;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getTotalFreight() {
        return totalFreight;
    }

    public Address getReceiver() {
        return receiver;
    }

    public List<Shop> getList() {
        return list;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }
}
