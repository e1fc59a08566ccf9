package com.melsatra.inskmp.editsdk.work.type

/**
 *
 * 需要和native的一致
 */
enum class FileType {
    /**
     * 平面等
     */
    UNPANORAMA,

    /**
     * vr180
     */
    VR180,

    /**
     * vr360
     */
    VR360,

    /**
     * 鱼眼
     */
    FISH_EYE,

    /**
     * 广角
     */
    WIDE_ANGLE,

    /**
     * 小小行星等
     */
    SPECIAL_SELFIE,
}
