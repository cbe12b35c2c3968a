/*
 * Holds one refund or return request with only getters. It combines the order and product, the
 * reasons given by each side, the return contact and address, and a countdown. Text fields read as
 * null and ints read as 0 when they were not set.
 */
package com.lorvovel.yizhou98.entity;

/**
 * A refund or return request; status 0 to 5, type 1 is a refund only; surplusPayTime is the
 * time left in milliseconds, as text.
 */
public class RefundDetailEntity {
    private int id;
    private int status;
    private int type;
    private String orderNo;
    private String goodsName;
    private String price;
    private String createDate;
    private String returnReason;
    private String returnMemo;
    private String refuseReason;
    private String consignee;
    private String phone;
    private String address;
    private String serviceIM;
    /**
     * Must be parsed to a number before any countdown; parsing null or empty text throws, so guard
     * first.
     */
    private String surplusPayTime;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPrice() {
        return price;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public String getReturnMemo() {
        return returnMemo;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getServiceIM() {
        return serviceIM;
    }

    public String getSurplusPayTime() {
        return surplusPayTime;
    }
}
