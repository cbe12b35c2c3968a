package com.zenlenix.model.entity;

/**
 * Data内信息
 */
public class UserInfoData {
}
