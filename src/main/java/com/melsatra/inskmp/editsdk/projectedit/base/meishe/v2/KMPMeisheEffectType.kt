/*
 * Lists the effect kinds and sorts them into groups with predicates. Each camera-movement kind
 * also counts as a caption, sticker or filter, so one value can match two predicates.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

/**
 * KMP 层的美摄特效类型枚举
 */
enum class KMPMeisheEffectType {
    SINGLE_CAPTION, COMBINATION_CAPTION, STICKER, FILTER,
    CUSTOM_STICKER, TIME_WATER_MARK,
    CAMERA_MOVEMENT_MS_CAPTION, CAMERA_MOVEMENT_MS_STICKER, CAMERA_MOVEMENT_MS_EFFECT,
    /**
     * Both watermark kinds are outside the caption, sticker and filter groups. Only their own
     * checks match them.
     */
    AI_WATER_MARK;

    /**
     * 是否是字幕特效
     */
    fun isCaption(): Boolean {
        return this == SINGLE_CAPTION
                || this == COMBINATION_CAPTION
                || this == CAMERA_MOVEMENT_MS_CAPTION
    }

    /**
     * 是否是贴纸特效
     */
    fun isSticker(): Boolean {
        return this == STICKER
                || this == CUSTOM_STICKER
                || this == CAMERA_MOVEMENT_MS_STICKER
    }

    /**
     * 是否是滤镜特效
     */
    fun isFilter(): Boolean {
        return this == FILTER
                || this == CAMERA_MOVEMENT_MS_EFFECT
    }

    /**
     * 是否是时间水印特效
     */
    fun isTimeWatermark(): Boolean {
        return this == TIME_WATER_MARK
    }

    /**
     * 是否是运镜相关的美摄特效
     */
    fun isCameraMovementMs(): Boolean {
        // Each camera-movement kind here also passes exactly one of isCaption, isSticker or
        // isFilter.
        return this == CAMERA_MOVEMENT_MS_CAPTION
                || this == CAMERA_MOVEMENT_MS_STICKER
                || this == CAMERA_MOVEMENT_MS_EFFECT
    }

    /**
     * 是否是 AI 水印
     */
    fun isAIWatermark(): Boolean {
        return this == AI_WATER_MARK
    }
}
