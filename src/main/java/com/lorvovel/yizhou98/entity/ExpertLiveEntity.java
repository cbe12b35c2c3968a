/*
 * Holds one public int, assigned by its only constructor, with no behaviour.
 */
package com.lorvovel.yizhou98.entity;

public class ExpertLiveEntity {

    //直播id
    public int imgId;

    public ExpertLiveEntity(int imgId) {
        this.imgId = imgId;
    }
}
