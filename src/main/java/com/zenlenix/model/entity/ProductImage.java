/*
 * Wraps a single image URL string, read through one getter.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;

public class ProductImage implements Serializable {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
