/*
 * Forwards millisecond source start and end times and their start and end speed factors to the
 * arvbmg TimeScaleUtil, returning its media duration unchanged.
 */
package com.melsatra.inskmp.business.themetemplate.expect.bmg

object TimeScaleUtil {
    fun computeMediaDurationInMs(
        startSrcTimeMs: Double,
        endSrcTimeMs: Double,
        startFactor: Double,
        endFactor: Double
    ): Double {
        return com.melsatra.arvbmg.util.TimeScaleUtil.computeMediaDuration(
            startSrcTimeMs,
            endSrcTimeMs,
            startFactor,
            endFactor
        )
    }
}
