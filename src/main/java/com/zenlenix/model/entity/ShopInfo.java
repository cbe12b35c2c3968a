/*
 * Holds one shop's profile: name, intro, hours, phone, address, image, favourite flag, goods and
 * sales totals, and gallery images. Everything is read-only through getters, so the favourite flag
 * here cannot be toggled in place, unlike ProductDeatil's. Totals are ints that read 0 when unset,
 * and the gallery list is null if it was never filled.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.util.List;

public class ShopInfo implements Serializable {
    private Integer id;
    private String name;
    private String intro;
    private String shopHour;
    private int totalGoods;
    private int totalSales;
    private String phone;
    private String imageUrl;
    private String address;
    private boolean isFav;
    private List<ShopImage> shopImages;

    public List<ShopImage> getShopImages() {
        return shopImages;
    }

    public String getAddress() {
        return address;
    }

    public String getIntro() {
        return intro;
    }

    public String getShopHour() {
        return shopHour;
    }

    public boolean isFav() {
        return isFav;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getTotalGoods() {
        return totalGoods;
    }

    public int getTotalSales() {
        return totalSales;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
