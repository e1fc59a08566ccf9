/*
 * Holds the playback settings of one sub-clip: source URLs, a trim window from startPositionMs to
 * endPositionMs inside a source of originDuration, video and audio flags and track counts, and an
 * optional low-bitrate LRV companion config. Previewer.setMediaConfig in this package reads only
 * the URLs and the two trim bounds. Equality and hashing are written by hand to cover array
 * contents and body properties. originDuration is printed by toString but left out of both, so
 * configs that differ only in source length compare equal.
 */
package com.melsatra.inskmp.coremediasdk.previewer

/**
 * 播放器每段子剪辑的参数配置
 */
data class MediaPlayerClipConfig(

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
     * 是否有视轨
     */
    var hasVideo: Boolean = true

    /**
     * 是否有音轨
     */
    var hasAudio: Boolean = true

    /**
     * 视频帧率
     */
    var originVideoFps: Double = 30.0

    /**
     * 视轨数量
     */
    var videoTrackCount: Int = 1

    /**
     * 音轨数量
     */
    var audioTrackCount: Int = 0

    /**
     * 裁剪开始时间
     */
    var startPositionMs: Long = 0L

    /**
     * 裁剪结束时间
     */
    var endPositionMs: Long = 3000L

    /**
     * 素材源的实际长度
     */
    var originDuration: Long = 3000L

    /**
     * 轨道是否反向排序
     */
    var reverseTrackOrder: Boolean = false

    /**
     * 是否禁用原声
     */
    var disableOriginAudio: Boolean = false

    /**
     * 低码流辅路LRV配置
     */
    var lrvConfig: LrvPlayerClipConfig? = null

    /**
     * Fields are compared one by one, with the URL array last, where contentEquals checks the
     * elements in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaPlayerClipConfig) return false
        if (resolutionWidth != other.resolutionWidth) return false
        if (resolutionHeight != other.resolutionHeight) return false
        if (hasVideo != other.hasVideo) return false
        if (hasAudio != other.hasAudio) return false
        if (originVideoFps != other.originVideoFps) return false
        if (videoTrackCount != other.videoTrackCount) return false
        if (audioTrackCount != other.audioTrackCount) return false
        if (startPositionMs != other.startPositionMs) return false
        if (endPositionMs != other.endPositionMs) return false
        if (reverseTrackOrder != other.reverseTrackOrder) return false
        if (disableOriginAudio != other.disableOriginAudio) return false
        if (!fileUrls.contentEquals(other.fileUrls)) return false
        // lrvConfig is compared when either instance has one
        if (lrvConfig != null || other.lrvConfig != null) {
            // Uses LrvPlayerClipConfig.equals, so a null on one side and a config on the other is
            // unequal, and two configs match by content.
            if (lrvConfig != other.lrvConfig) return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = resolutionWidth.hashCode()
        result = 31 * result + resolutionHeight.hashCode()
        result = 31 * result + hasVideo.hashCode()
        result = 31 * result + hasAudio.hashCode()
        result = 31 * result + originVideoFps.hashCode()
        result = 31 * result + videoTrackCount.hashCode()
        result = 31 * result + audioTrackCount.hashCode()
        result = 31 * result + startPositionMs.hashCode()
        result = 31 * result + endPositionMs.hashCode()
        result = 31 * result + reverseTrackOrder.hashCode()
        result = 31 * result + disableOriginAudio.hashCode()
        result = 31 * result + fileUrls.contentHashCode()
        // Mixing lrvConfig in only when it is present keeps the hash consistent with equals, which
        // skips the comparison when both sides are null.
        if (lrvConfig != null) {
            // The !! is needed because lrvConfig is a mutable property, which Kotlin cannot
            // smart-cast after the null check.
            result = 31 * result + lrvConfig!!.hashCode()
        }
        return result
    }

    override fun toString(): String {
        // The nested lrvConfig prints through its own toString, or as null.
        return "MediaPlayerClipConfig(" +
            "fileUrls=${fileUrls.contentToString()}, " +
            "resolutionWidth=$resolutionWidth, " +
            "resolutionHeight=$resolutionHeight, " +
            "hasVideo=$hasVideo, " +
            "hasAudio=$hasAudio, " +
            "originVideoFps=$originVideoFps, " +
            "videoTrackCount=$videoTrackCount, " +
            "audioTrackCount=$audioTrackCount, " +
            "startPositionMs=$startPositionMs, " +
            "endPositionMs=$endPositionMs, " +
            "originDuration=$originDuration, " +
            "reverseTrackOrder=$reverseTrackOrder, " +
            "disableOriginAudio=$disableOriginAudio, " +
            "lrvConfig=$lrvConfig" +
            ")"
    }
}
