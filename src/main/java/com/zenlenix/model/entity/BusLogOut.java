/*
 * Has no fields, so every instance is alike and only its type carries meaning.
 */
package com.zenlenix.model.entity;

/**
 * 登出消息
 */
public class BusLogOut {

    public BusLogOut() {
    }
}
