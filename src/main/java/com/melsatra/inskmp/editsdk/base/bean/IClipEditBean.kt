package com.melsatra.inskmp.editsdk.base.bean

/**
 * 单素材剪辑类数据标记接口
 * 比如一个插值编辑有多个子类型，某个类型插值对应的特定Bean
 */
public interface IClipEditBean {}
