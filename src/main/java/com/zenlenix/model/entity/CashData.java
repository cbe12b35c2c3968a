/*
 * Withdrawal record with amount and time as text; status is a raw int whose values are not named
 * here.
 */
package com.zenlenix.model.entity;

/**
 * A withdrawal record; status 0, 1 or 2.
 */
public class CashData {
    private String amount;
    private String dateTime;
    private String memo;
    private int status;

    public String getAmount() {
        return amount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getMemo() {
        return memo;
    }

    public int getStatus() {
        return status;
    }
}
