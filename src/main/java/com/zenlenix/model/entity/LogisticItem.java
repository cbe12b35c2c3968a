/*
 * Holds one timed text entry; getContext returns the stored content field unchanged.
 */
package com.zenlenix.model.entity;

public class LogisticItem implements java.io.Serializable {
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return content;
    }
}
