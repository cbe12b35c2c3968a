/*
 * Bean wrapping a list of HotInterview items with a getter and setter; the list stays null until
 * it is set.
 */
package com.lorvovel.yizhou98.entity;

import com.zenlenix.model.entity.HotInterview;

import java.util.List;

public class FamsInterviewTopEntity {

        private List<HotInterview> hotLists;

        public List<HotInterview> getHotLists() {
                return hotLists;
        }

        public void setHotLists(List<HotInterview> hotLists) {
                this.hotLists = hotLists;
        }
}
