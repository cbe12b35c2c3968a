/*
 * Holds one delivery address as read-only values, with a default flag and an int type code that
 * reads 0 when unset; being Serializable, it can travel whole inside PayConfirmInfo under Java
 * serialization.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;

public class Address implements Serializable {
    private Integer id;
    private String phone;
    private String consignee;
    private String address;//地址
    private String areaName;
    private boolean isDefault;//是否默认
    private int type;

    public int getType() {
        return type;
    }

    public Integer getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public String getConsignee() {
        return consignee;
    }
}
