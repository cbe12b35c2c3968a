/*
 * Tab id and name; only the name can change after creation, through setName.
 */
package com.zenlenix.model.entity;

/**
 * A home category tab.
 */
public class CategoryListBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
