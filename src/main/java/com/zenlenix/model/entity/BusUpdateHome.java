/*
 * Empty of fields, so instances are interchangeable and the type alone matters.
 */
package com.zenlenix.model.entity;

/**
 * 更新主页的消息
 */
public class BusUpdateHome {

    public BusUpdateHome() {
    }
}
