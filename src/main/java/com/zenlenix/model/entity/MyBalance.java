/*
 * Describes one balance record whose amount, type, source, memo and time are all read-only
 * strings; it does not implement Serializable, so Java serialization of it fails with
 * NotSerializableException.
 */
package com.zenlenix.model.entity;

public class MyBalance {
    private Integer id;
    private String amount;//金额
    private String type;//类型
    private String sourceName;//来源
    private String memo;//备注信息
    private String dateTime;//时间

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getMemo() {
        return memo;
    }

    public Integer getId() {
        return id;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getDateTime() {
        return dateTime;
    }
}
