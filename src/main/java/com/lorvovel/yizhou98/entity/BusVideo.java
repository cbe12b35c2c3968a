package com.lorvovel.yizhou98.entity;

/**
 * 微视（发现-短视频/直播）
 */
public class BusVideo {

}
