/*
 * Read-only holder for wallet balance and points, both kept as text rather than numbers.
 */
package com.zenlenix.model.entity;

/**
 * The wallet balance and points.
 */
public class MoneyBalance {
    private String balance;
    private String point;

    public String getBalance() {
        return balance;
    }

    public String getPoint() {
        return point;
    }
}
