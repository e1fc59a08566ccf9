/*
 * Carries mutable metadata for one media file. The video and photo flags are worked out from
 * mimeType on each read, so assigning a new mimeType changes both flags.
 */
package com.melsatra.inskmp.editsdk.work

/**
 * isVideo matches only the exact string "video/mp4", so "VIDEO/MP4" or any other video type makes
 * isPhoto true.
 */
class MediaInfo(
    /** 文件名:   xxx.yyy */
    var name: String,
    /** 文件路径 */
    var filepath: String,
    var mimeType: String,
    var duration: Long,
    var width: Int,
    var height: Int,
    var bitrate: Int,
    var createTime: Long,
    var orientation: Int,
    var fileSize: Long
) {

    /** mimeType 为 video/mp4 时是视频 */
    val isVideo: Boolean
        get() = "video/mp4" == mimeType

    /** 非视频即图片 */
    val isPhoto: Boolean
        get() = !isVideo
}
