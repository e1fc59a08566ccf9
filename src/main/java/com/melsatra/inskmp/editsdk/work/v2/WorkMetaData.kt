/*
 * Holds one media item's metadata in a mutable data class and converts it to and from MediaInfo.
 * toMediaInfo passes a subset of the fields, and the reverse goes through the toWorkMetaData
 * extension, which the companion from delegates to. A round trip keeps only that subset; fields
 * such as fps, extraInfoAsset and the origin, resolution and dimension sizes come back at their
 * defaults.
 */
package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.work.MediaInfo
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset

/**
 * 媒体基本元信息
 *
 * 存储媒体的基本元信息
 *
 */
data class WorkMetaData(
    /**
     * 文件名
     */
    var name: String = "",
    /**
     * 媒体绝对路径
     */
    var filePath: String = "",
    /**
     * MIME类型
     */
    var mimeType: String = "",
    /**
     * 文件大小 in bytes
     */
    var fileSize: Long = 0,

    /**
     * 文件创建日期，UTC时间
     */
    var createTime: Long = 0,

    /**
     * 旋转角度，角度制
     */
    var orientation: Int = 0,
    /**
     * 时长
     */
    var durationMs: Long = 0,
    /**
     * 时长，实际读取到的时长
     */
    var durationMsLoaded: Long = 0,
    /**
     * 媒体宽度
     */
    var width: Int = 0,
    /**
     * 媒体高度
     */
    var height: Int = 0,
    /**
     * 原始材料宽度
     */
    var widthOrigin: Int = 0,
    /**
     * 原始材料高度
     */
    var heightOrigin: Int = 0,
    /**
     * @property widthResolution 显示分辨率
     */
    var widthResolution: Int = 0,
    /**
     * @property heightResolution 显示分辨率
     */
    var heightResolution: Int = 0,
    /**
     * @property widthDimension 获取角度后的宽
     */
    var widthDimension: Int = 0,
    /**
     * @property heightDimension 获取角度后的高
     */
    var heightDimension: Int = 0,
    /**
     * 帧率
     */
    var fps: Double = 0.0,
    /**
     * 比特率
     */
    var bitrate: Int = 0,
    /**
     * 关联到编辑StudioAsset
     */
    var extraInfoAsset: ExtraInfoAsset? = null,

    /**
     * 是否有效可用
     */
    var isDataValid: Boolean = false,

    /**
     * 是否已经获取完成
     */
    var isBasicMetaReady: Boolean = false,
) {
    /**
     * Only the exact string "video/mp4" counts as video, so "video/quicktime" or an empty mimeType
     * gives false.
     */
    val isVideo: Boolean get() = mimeType == "video/mp4"
    /**
     * Any non-video type counts as a photo, including an empty or unknown MIME type.
     */
    val isPhoto: Boolean get() = !isVideo

    fun toMediaInfo(): MediaInfo {
        // The arguments are positional, so their order must match MediaInfo's constructor
        // parameter order.
        return MediaInfo(
            name,
            filePath,
            mimeType,
            durationMs,
            width,
            height,
            bitrate,
            createTime,
            orientation,
            fileSize,
        )
    }

    companion object {
        /**
         * 由[MediaInfo]转换得到[WorkMetaData]
         */
        fun from(mediaInfo: MediaInfo): WorkMetaData {
            // Both entry points build the same object through the extension below.
            return mediaInfo.toWorkMetaData()
        }
    }
}

fun MediaInfo.toWorkMetaData(): WorkMetaData {
    // The result is flagged isBasicMetaReady = true but isDataValid = false, and durationMsLoaded
    // is 0. Unlisted fields keep their defaults, for example fps 0.0 and widthOrigin 0.
    return WorkMetaData(
        name = name,
        filePath = filepath,
        mimeType = mimeType,
        fileSize = fileSize,
        createTime = this.createTime,
        orientation = orientation,
        durationMs = duration,
        durationMsLoaded = 0L,
        width = width,
        height = height,
        bitrate = bitrate,
        isDataValid = false,
        isBasicMetaReady = true,
    )
}
