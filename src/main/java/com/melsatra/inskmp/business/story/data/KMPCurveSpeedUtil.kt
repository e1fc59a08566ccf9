package com.melsatra.inskmp.business.story.data

import com.melsatra.arvbmg.exporter2.RenderExportSource

object KMPCurveSpeedUtil {
    /**
     * Returns the speed factor at [timeMs] for a curve-speed segment running from [startTimeMs]
     * to [endTimeMs] with factors [startFactor] and [endFactor], as computed by [RenderExportSource].
     */
    fun getFactorAtTimeMs(
        timeMs: Double,
        startTimeMs: Double,
        endTimeMs: Double,
        startFactor: Double,
        endFactor: Double
    ): Double {
        // Arguments go across in the same order, so how the factor is shaped, and what happens
        // outside the segment, is up to RenderExportSource.
        return RenderExportSource.GetFactorAtTimeMs(
            timeMs,
            startTimeMs,
            endTimeMs,
            startFactor,
            endFactor
        )
    }
}
