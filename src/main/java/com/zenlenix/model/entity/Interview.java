/*
 * Interview entry with its title, intro, nickname, avatar link and page link; getters only, no
 * setters.
 */
package com.zenlenix.model.entity;

/**
 * An interview entry.
 */
public class Interview {
    private String title;
    private String intro;
    private String nickname;
    private String avatar;
    private String htmlUrl;

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
