/*
 * A marker type with no fields or state; only its class signals anything.
 */
package com.zenlenix.model.entity;

/**
 * 登录成功消息
 */
public class BusLogSuccess {

    public BusLogSuccess() {
    }
}
