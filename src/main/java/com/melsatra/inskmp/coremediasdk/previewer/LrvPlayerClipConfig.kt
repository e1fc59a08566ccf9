/*
 * Describes the low-bitrate companion stream of a clip: its file URLs plus mutable resolution,
 * audio, frame-rate, bitrate and part-size settings with preset defaults. A data class compares
 * only constructor parameters, and it compares arrays by reference, so equals, hashCode and
 * toString are written by hand to include the array's contents and every body property.
 */
package com.melsatra.inskmp.coremediasdk.previewer

data class LrvPlayerClipConfig(
    /**
     * 媒体链接
     */
    val fileUrls: Array<String>,
) {
    /**
     * 视频分辨率 宽
     */
    var resolutionWidth: Int = 1080

    /**
     * 视频分辨率 高
     */
    var resolutionHeight: Int = 1920

    /**
     * 是否有音轨
     */
    var hasAudio: Boolean = true

    /**
     * 视频原始帧率
     */
    var originVideoFps: Double = 30.0

    /**
     * 码率
     */
    var bitrate: Long = 20

    var mediaPartSize: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LrvPlayerClipConfig) return false
        if (resolutionWidth != other.resolutionWidth) return false
        if (resolutionHeight != other.resolutionHeight) return false
        if (hasAudio != other.hasAudio) return false
        if (originVideoFps != other.originVideoFps) return false
        if (bitrate != other.bitrate) return false
        if (mediaPartSize != other.mediaPartSize) return false
        // Element-wise comparison, so two distinct arrays holding the same URLs in the same order
        // count as equal.
        if (!fileUrls.contentEquals(other.fileUrls)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = resolutionWidth.hashCode()
        result = 31 * result + resolutionHeight.hashCode()
        result = 31 * result + hasAudio.hashCode()
        result = 31 * result + originVideoFps.hashCode()
        result = 31 * result + bitrate.hashCode()
        // toInt keeps only the low 32 bits, so sizes 1 and 4294967297 add the same value here,
        // whereas Long.hashCode on bitrate folds both halves together.
        result = 31 * result + mediaPartSize.toInt()
        result = 31 * result + fileUrls.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "LrvPlayerClipConfig(" +
            "fileUrls=${fileUrls.contentToString()}, " +
            "resolutionWidth=$resolutionWidth, " +
            "resolutionHeight=$resolutionHeight, " +
            "hasAudio=$hasAudio, " +
            "originVideoFps=$originVideoFps, " +
            "bitrate=$bitrate, " +
            "mediaPartSize=$mediaPartSize" +
            ")"
    }
}
