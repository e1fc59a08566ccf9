/*
 * Wraps the platform EyePointManager. At construction, the config's points are converted and given
 * to it. Each lookup by ratio or fov is then answered by the platform manager and converted back
 * to EyePoint.
 */
package com.melsatra.inskmp.editsdk.bmg

class EyePointManager(
    config: EyePointConfig
) {

    /**
     * Reassigning config does not rebuild nativeManager, so lookups keep using the points given at
     * construction.
     */
    var config: EyePointConfig = config

    private val nativeManager: com.melsatra.arvbmg.util.EyePointManager

    init {
        val c = com.melsatra.arvbmg.util.EyePointManager.Config()
        // toPlatform builds new objects, so later edits to the given EyePoint objects do not reach
        // the native manager.
        c.eyePoints = config.eyePoints.map { it.toPlatform() }.toTypedArray()
        nativeManager = com.melsatra.arvbmg.util.EyePointManager(c)
    }

    fun getEyePointWithRatio(ratio: Double): EyePoint {
        val eyePoint = nativeManager.GetEyePointWithRatio(ratio)
        return eyePoint.toKMP()
    }

    fun getEyePointWithFov(fov: Double): EyePoint {
        val eyePoint = nativeManager.GetEyePointWithFov(fov)
        return eyePoint.toKMP()
    }
}
