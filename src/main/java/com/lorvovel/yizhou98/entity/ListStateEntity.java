/*
 * Holds a single keyword text, with a getter only.
 */
package com.lorvovel.yizhou98.entity;

/**
 * A hot search keyword.
 */
public class ListStateEntity {
    private String name;

    public String getName() {
        return name;
    }
}
