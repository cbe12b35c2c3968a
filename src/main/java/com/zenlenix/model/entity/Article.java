/*
 * Article data with getters only: title, intro, image link and page link.
 */
package com.zenlenix.model.entity;

/**
 * A news article.
 */
public class Article {
    private String title;
    private String intro;
    private String imageUrl;
    private String htmlUrl;

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
