/*
 * Tracks which edit effects are active as mutable flags and encodes them as a comma-separated list
 * of short tags for crash reports.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 剪辑效果快照 — 记录当前生效的剪辑效果
 */
data class EditSnapshot(
    var hasFilter: Boolean = false,
    var hasBeauty: Boolean = false,
    var hasTune: Boolean = false,
    var hasSpeedScale: Boolean = false,
    var hasMultiView: Boolean = false,
    var hasKeyFrame: Boolean = false,       // 关键帧
    var hasAutoTrack: Boolean = false,
    var inTransition: Boolean = false,      // 转场中
    var hasNDEffect: Boolean = false,       // ND 效果
    var hasCameraMovement: Boolean = false, // 运镜效果
) {
    /**
     * Tags follow the fixed order of the checks below, not the order the effects were enabled. For
     * example, keyframe plus beauty gives "beauty,keyframe", and no flags gives "".
     */
    fun toCompactString(): String = buildList {
        if (hasFilter) add("filter")
        if (hasBeauty) add("beauty")
        if (hasTune) add("tune")
        // Several tags are shorter than their property names (speed, track, nd, cam_move), so any
        // parser must match these exact literals.
        if (hasSpeedScale) add("speed")
        if (hasMultiView) add("multiview")
        if (hasKeyFrame) add("keyframe")
        if (hasAutoTrack) add("track")
        if (inTransition) add("transition")
        if (hasNDEffect) add("nd")
        if (hasCameraMovement) add("cam_move")
    }.joinToString(",")
}
