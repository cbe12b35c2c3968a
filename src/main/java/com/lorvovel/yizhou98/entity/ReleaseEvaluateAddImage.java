package com.lorvovel.yizhou98.entity;

/**
 * 发表开箱实体类加图片时候用的
 */
public class ReleaseEvaluateAddImage {
}
