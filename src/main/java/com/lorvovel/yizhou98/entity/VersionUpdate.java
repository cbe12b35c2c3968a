/*
 * Serializable record with getters only; getPackUrl returns the url field, and id is a boxed
 * Integer that may be null.
 */
package com.lorvovel.yizhou98.entity;

import java.io.Serializable;

public class VersionUpdate implements Serializable {

    private Integer id;
    private String message;
    private String url;
    private String verCode;

    public Integer getId() {
        return id;
    }

    public String getPackUrl() {
        return url;
    }

    public String getVerCode() {
        return verCode;
    }

    public String getMessage() {
        return message;
    }
}
