/*
 * Lists the kinds of template effect and groups them into caption, sticker and animation families
 * through computed properties. isMeiSheTypeEqual compares two types by family rather than by
 * identity.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base

/**
 * 模版涵盖的必要属性
 */
enum class MSType {
  UNKNOWN, //未知类型

  /**
   * 普通字幕
   * 带动画字幕
   */
  CAPTION_NORMAL,

  /**
   * 花字
   */
  CAPTION_COMPOUND,

  CAPTION_BULLET_TIME_DATE,

  CAPTION_BULLET_TIME_LOCATION,

  /**
   * 动画字幕（时间水印）
   */

  CAPTION_TIME_WATER_MARK,

  /**
   * 普通动画贴纸
   */
  STICKER_NORMAL,

  /**
   * 手写动画贴纸
   */
  STICKER_CUSTOM,

  /**
   * 入场动画
   */
  ANIMATION_IN,

  /**
   * 出场动画
   */
  ANIMATION_OUT,

  /**
   * 组合动画
   */
  ANIMATION_PERIOD,

  FONT,
  TRANSITION,
  FILTER,

  LOADING,

  //本地自定义新增动画类型
  LOCAL_CUSTOM_ANIMATION
  ;

  val isCaption: Boolean
    get() {
      return when (this) {
        CAPTION_NORMAL -> true
        CAPTION_COMPOUND -> true
        CAPTION_BULLET_TIME_DATE -> true
        CAPTION_BULLET_TIME_LOCATION -> true
        CAPTION_TIME_WATER_MARK -> true
        else -> false
      }
    }

  val isAnimationSticker: Boolean
    get() {
      return when (this) {
        STICKER_NORMAL -> true
        STICKER_CUSTOM -> true
        else -> false
      }
    }

  /**
   * 是否为动画特效
   */
  val isAnimation: Boolean
    get() {
      // Checks membership in a three-element array that is built again on each read.
      return this in arrayOf(ANIMATION_IN, ANIMATION_OUT, ANIMATION_PERIOD)
    }

  /**
   * Returns true only when both types are captions, both are stickers, or both are FILTER. For
   * example, CAPTION_NORMAL against CAPTION_COMPOUND gives true, while ANIMATION_IN against
   * ANIMATION_IN gives false, because animations, fonts and the other kinds never match, not even
   * themselves.
   */
  fun isMeiSheTypeEqual(type: MSType): Boolean {
    if (isCaption && type.isCaption) {
      return true
    }
    if (isAnimationSticker && type.isAnimationSticker) {
      return true
    }
    if (this == FILTER && type == FILTER) {
      return true
    }
    return false
  }
}
