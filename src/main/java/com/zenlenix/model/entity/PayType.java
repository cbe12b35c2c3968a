/*
 * Read-only holder for one payment method offered at checkout, identified by id and classified by
 * type.
 */
package com.zenlenix.model.entity;

/**
 * A payment method: type 0 points, 1 balance, 2 WeChat, 3 Alipay; balance is the available amount as text.
 */
public class PayType {
    private int id;
    private int type;
    /**
     * Text, so it must be parsed before any arithmetic or comparison with a price.
     */
    private String balance;
    private String memo;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getBalance() {
        return balance;
    }

    public String getMemo() {
        return memo;
    }
}
