/*
 * Coupon data with getters for the server fields; only id and checked have setters, and checked
 * holds the selection state on the client. Serializable, so a coupon can go into an Intent or
 * Bundle extra.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;

/**
 * A coupon from the server; checked is set on the client when the coupon is picked.
 */
public class Coupon implements Serializable {
    private int id;
    private String name;
    private String caption;
    private String depict;
    private String typeStr;
    private String validity;
    private String codeStatus;
    /**
     * Kept as text, not as a number.
     */
    private String minimumPrice;
    /**
     * Read through isUse; there is no setter.
     */
    private boolean isUse;
    /**
     * Defaults to false until setChecked is called.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getDepict() {
        return depict;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public String getValidity() {
        return validity;
    }

    public String getCodeStatus() {
        return codeStatus;
    }

    public String getMinimumPrice() {
        return minimumPrice;
    }

    public boolean isUse() {
        return isUse;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
