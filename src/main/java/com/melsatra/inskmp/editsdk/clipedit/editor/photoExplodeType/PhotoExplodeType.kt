package com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType

/**
 * 类型定义
 */
enum class PhotoExplodeType(val value: Int) {

    /**
     * 无
     */
    PHOTO_EXPLODE_TYPE_NONE(-1),

    /**
     * 普通
     */
    PHOTO_EXPLODE_TYPE_DEFAULT(0),

    /**
     * 小星球
     */
    PHOTO_EXPLODE_TYPE_ASTEROID(1),

    /**
     * 大广角
     */
    PHOTO_EXPLODE_TYPE_WIDE(2),

    /**
     * 超宽幅
     */
    PHOTO_EXPLODE_TYPE_POWERPANO(3),

    /**
     * 反向全景
     */
    PHOTO_EXPLODE_TYPE_WIDE_REVERSE(4);


}
