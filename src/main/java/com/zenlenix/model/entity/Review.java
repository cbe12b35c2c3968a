/*
 * Holds one review: text, star rating, author name and photo, time, specification name and
 * attached images. Only the text getter does work, URL-decoding the stored content as UTF-8, so
 * "a%20b+c" comes back as "a b c".
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class Review implements Serializable {

    private Integer id;
    private String content;
    private int star;
    private String username;
    private String dateTime;
    private String specName;//规格名
    private String userPhoto;
    private List<ReviewImage> reviewImages;


    public List<ReviewImage> getReviewImages() {
        return reviewImages;
    }

    public String getSpecName() {
        return specName;
    }

    public Integer getId() {
        return id;
    }

    public String getContent() {
        // The decoded result is returned without being written back into the field, so each
        // call decodes the stored text exactly once.
        if (content != null && !content.isEmpty()) {
            try {
                // A '%' not followed by two hex digits makes URLDecoder throw
                // IllegalArgumentException, which is not caught here.
                return URLDecoder.decode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Reached for null or empty content and after the caught exception, returning the stored
        // text undecoded.
        return content;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getUsername() {
        return username;
    }

    public int getStar() {
        return star;
    }
}
