/*
 * Interview headline with a page link; a smaller form of Interview without intro, nickname or
 * avatar.
 */
package com.zenlenix.model.entity;

/**
 * A hot interview headline.
 */
public class HotInterview {
    private String title;
    private String htmlUrl;

    public String getTitle() {
        return title;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
