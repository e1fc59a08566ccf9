/*
 * Places a trimmed music clip on the video timeline and tests positions and overlaps, using the
 * trimmed length as its span.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.bgm

/**
 * @param trimStart 裁剪开始时间
 * @param trimEnd 裁剪结束时间
 * @param bgmDuration bgm的时长
 */

data class BgmTrimInfo(
    var trimStart: Float,
    var trimEnd: Float,
    var bgmDuration: Float,
    var videoPosition: Float,
) {
    fun musicLength(): Float {
        return trimEnd - trimStart
    }

    // 结束位置
    fun endPosition(): Float {
        return videoPosition + musicLength()
    }

    // 是否包含这个点  开始点和结束点不包含再内
    fun contains(mediaTime: Float): Boolean {
        // Both ends are excluded: with videoPosition 2 and a trim of 1..4 the end is 5, so 2 and 5
        // are outside and 3 is inside.
        return mediaTime > videoPosition && mediaTime < endPosition()
    }

    fun isIntersect(other: BgmTrimInfo): Boolean {
        // Clips that only touch do not intersect, but identical spans do.
        return this.contains(other.videoPosition) || this.contains(other.endPosition()) || other.contains(this.videoPosition) || other.contains(this.endPosition()) || this.videoPosition == other.videoPosition && this.endPosition() == other.endPosition()
    }
}
