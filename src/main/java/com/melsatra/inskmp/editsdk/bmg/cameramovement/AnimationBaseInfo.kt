/*
 * Mutable holder for an animation's names and its start, end and duration bounds in milliseconds,
 * with every field defaulting to empty or zero.
 */
package com.melsatra.inskmp.editsdk.bmg.cameramovement

data class AnimationBaseInfo(
    var transName: String = "",
    var transGroup: String = "",
    var videoName: String = "",
    var filterName: String = "",
    var sceneName: String = "",
    var startTimestampMs: Double = 0.0,
    var endTimestampMs: Double = 0.0,
    var durationMinMs: Double = 0.0,
    var durationMaxMs: Double = 0.0
)
