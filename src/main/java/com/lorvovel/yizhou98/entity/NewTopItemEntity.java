/*
 * Holds one public image string, assigned by its only constructor.
 */
package com.lorvovel.yizhou98.entity;

public class NewTopItemEntity {

    //新闻图片链接
    public String image;

    public NewTopItemEntity(String image) {
        this.image = image;
    }
}
