/*
 * Category tree node: children holds nested categories and is null when absent; isCheck is client
 * state, set through setCheck.
 */
package com.zenlenix.model.entity;

import java.util.List;

/**
 * A product category with its subcategories; isCheck marks the category picked on the client.
 */
public class Category {
    private int id;
    private String name;
    private String imageUrl;
    private List<Category> children;
    /**
     * Starts false on each new instance.
     */
    private boolean isCheck;

    public Category() {
    }

    /**
     * Builds a node without children, so getChildren returns null.
     */
    public Category(int id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Category> getChildren() {
        return children;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
