/*
 * Card details and withdrawable balance, all held as text; Serializable, so an instance can go
 * into an Intent or Bundle extra.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;

/**
 * A tied bank card with the balance that can be withdrawn.
 */
public class CardInfo implements Serializable {
    private String balance;
    private String bankName;
    /**
     * cardNo and cardNoStr are two separate fields; nothing here derives one from the other.
     */
    private String cardNo;
    private String cardNoStr;
    private String notice;
    private String username;

    public String getBalance() {
        return balance;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNoStr() {
        return cardNoStr;
    }

    public String getNotice() {
        return notice;
    }

    public String getUsername() {
        return username;
    }
}
