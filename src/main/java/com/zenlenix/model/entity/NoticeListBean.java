/*
 * Read-only holder for one home notice line: a title, a subtitle and the toUrl target, all null
 * until mapped.
 */
package com.zenlenix.model.entity;

/**
 * A home notice line.
 */
public class NoticeListBean {
    private String title;
    private String subTitle;
    private String toUrl;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getToUrl() {
        return toUrl;
    }
}
