package com.lorvovel.yizhou98.entity;

/**
 * 吉祥好物尖峰访谈第一个实体类
 */
public class FamsInterviewEntity {
}
