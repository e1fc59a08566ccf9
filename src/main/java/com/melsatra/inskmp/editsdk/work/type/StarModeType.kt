/*
 * Star modes for a work: none, star-lapse photo or video, or star-trails photo.
 */
package com.melsatra.inskmp.editsdk.work.type

enum class StarModeType {
    /**
     *
     * 非星轨Mode
     */
    NOT_STAR_MODE,

    /**
     *
     * 星延照片
     */
    STAR_LAPSE_PHOTO,

    /**
     *
     * 星延视频
     */
    STAR_LAPSE_VIDEO,

    /**
     *
     * 缤彩星轨
     */
    STAR_TRAILS_PHOTO,
}
