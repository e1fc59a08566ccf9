/*
 * Wraps the ordered state points that make up one deep-track record.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

data class KMPDeepTrackRecord(
    val statePointList: List<StatePoint>
)
