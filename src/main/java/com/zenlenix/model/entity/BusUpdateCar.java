/*
 * Carries no data at all; receivers can act only on its type.
 */
package com.zenlenix.model.entity;

/**
 * 更新Car的消息
 */
public class BusUpdateCar {

    public BusUpdateCar() {
    }
}
