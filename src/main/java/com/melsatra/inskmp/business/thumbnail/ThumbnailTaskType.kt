/*
 * Lists the kinds of thumbnail task that a ThumbnailTaskItem can carry.
 */
package com.melsatra.inskmp.business.thumbnail

enum class ThumbnailTaskType {
    /**
     * 导出Frame
     */
    FRAME_EXPORT,

    /**
     * 导出缩略图
     */
    THUMB_EXPORT,

    /**
     * 获取缩略图
     */
    THUMB_DIRECT,

    /**
     * 获取缩略图into云端
     */
    CLOUD,

    CLOUD_APEI,

    LOCAL_APEI_EXPORT,

    LOCAL_APEI_WORK_THUMB,
}
