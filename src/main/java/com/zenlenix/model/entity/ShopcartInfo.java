/*
 * Holder for one shop in the cart: a name, a promotion label and that shop's CartInfo items, plus
 * a flag the client sets.
 */
package com.zenlenix.model.entity;

import java.util.List;

/**
 * One shop in the cart with its cart items; checked is set on the client.
 */
public class ShopcartInfo {
    private String name;
    private String promotionLabel;
    /**
     * Null when the source has no items, so guard it before iterating.
     */
    private List<CartInfo> cartItems;
    /**
     * Starts false; only the client sets it, through setChecked.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public List<CartInfo> getCartItems() {
        return cartItems;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
