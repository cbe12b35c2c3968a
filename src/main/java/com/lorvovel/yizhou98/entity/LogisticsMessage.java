package com.lorvovel.yizhou98.entity;

/**
 * 物流跟踪
 */
public class LogisticsMessage {
}
