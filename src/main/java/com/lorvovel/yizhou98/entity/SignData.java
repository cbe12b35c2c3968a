/*
 * Holds one day of the sign-in calendar: the day as text and an int status, which is 0 when unset.
 */
package com.lorvovel.yizhou98.entity;

/**
 * A day of the sign-in month; status 1 is signed.
 */
public class SignData {
    private String day;
    private int status;

    public String getDay() {
        return day;
    }

    public int getStatus() {
        return status;
    }
}
