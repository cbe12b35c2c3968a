package com.lorvovel.yizhou98.entity;

/**
 * 订单管理中的售后、退货单内容实体类
 */
public class BusAdvisory {
}
