/*
 * Read-only holder for one points change, with every field kept as a String exactly as received.
 */
package com.zenlenix.model.entity;

/**
 * A points record; status "0" is a gain.
 */
public class MyPoint {
    private String dateTime;
    private String memo;
    private String pointValue;
    private String sourceName;
    /**
     * A String, so a gain check must compare with the text "0", not the number 0.
     */
    private String status;

    public String getDateTime() {
        return dateTime;
    }

    public String getMemo() {
        return memo;
    }

    public String getPointValue() {
        return pointValue;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getStatus() {
        return status;
    }
}
