/*
 * Holds one public int id, assigned by its only constructor.
 */
package com.lorvovel.yizhou98.entity;

public class NewsEntity {

    public int id;

    public NewsEntity(int id) {
        this.id = id;
    }
}
