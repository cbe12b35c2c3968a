/*
 * Read-only holder for the payment parameters returned when an order or purchase is placed. The
 * fields from appId to sign match WeChat's fields one to one, and orderId and payAmount identify
 * the order and its amount as text.
 */
package com.zenlenix.model.entity;

/**
 * Payment parameters returned when an order or purchase is placed; sign holds the Alipay order string.
 */
public class RechargeParams {
    /**
     * Copy these into WeChat field by field before calling PayUtil.wx_pay.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String sign;
    private String orderId;
    /**
     * Text, so format or parse it before showing it as a price.
     */
    private String payAmount;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }
}
