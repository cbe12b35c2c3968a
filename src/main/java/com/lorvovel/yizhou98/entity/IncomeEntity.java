/*
 * Holds one income record with only getters. The amount and the date-time are kept as text, so
 * summing or sorting them needs parsing first.
 */
package com.lorvovel.yizhou98.entity;

/**
 * An income record.
 */
public class IncomeEntity {
    private String storeName;
    private String address;
    private String amount;
    private String dateTime;

    public String getStoreName() {
        return storeName;
    }

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getDateTime() {
        return dateTime;
    }
}
