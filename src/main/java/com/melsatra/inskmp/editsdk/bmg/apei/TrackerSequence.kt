package com.melsatra.inskmp.editsdk.bmg.apei

/**
 * One tracked target over a time range (ms), as the engine's tracker gives it (BmgExt converts).
 */
class TrackerSequence {
    var targetId: Long = 0
    var startTimestamp: Long = 0
    var endTimestamp: Long = 0
    var positionOrientations: Array<PositionOrientation>? = null
    var targetName: String? = null
}
