/*
 * Bank id and name; Serializable, so an instance can go into an Intent or Bundle extra.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;

/**
 * A bank that a card can be tied to.
 */
public class CardData implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
