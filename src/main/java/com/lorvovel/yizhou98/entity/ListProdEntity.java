/*
 * Holds a product tile's title and id, both as text, with getters only.
 */
package com.lorvovel.yizhou98.entity;

/**
 * A product tile; id is the image to load.
 */
public class ListProdEntity {
    private String title;
    private String id;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
