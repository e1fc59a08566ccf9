/*
 * Tests KMPDynamicMotionBlurUtils.calculateIntensityMap, which turns keyed speeds into blur
 * intensities. With threshold 10 and maximum 1.2, speed 5 gets 0, speed 20 gets half the maximum
 * (0.6) and speed 30 gets the full 1.2.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import org.junit.Assert.assertEquals
import org.junit.Test

class KMPDynamicMotionBlurUtilsTest {

    @Test
    fun speedsAboveTheThresholdScaleUpToTheMaxIntensity() {
        val config = KMPDynamicMotionBlurConfig(enabled = true, speedThreshold = 10f, maxIntensity = 1.2f)
        val map = KMPDynamicMotionBlurUtils.calculateIntensityMap(config, mapOf(0 to 5f, 1 to 20f, 2 to 30f))
        assertEquals(mapOf(0 to 0f, 1 to 0.6f, 2 to 1.2f), map)
    }

    @Test
    fun noMapWhenOffOrNoSpeedPassesTheThreshold() {
        val on = KMPDynamicMotionBlurConfig(enabled = true, speedThreshold = 10f, maxIntensity = 1f)
        // Speed 8 stays under the threshold of 10, so the map is empty.
        assertEquals(emptyMap<Int, Float>(), KMPDynamicMotionBlurUtils.calculateIntensityMap(on, mapOf(0 to 8f)))
        assertEquals(emptyMap<Int, Float>(), KMPDynamicMotionBlurUtils.calculateIntensityMap(on.copy(enabled = false), mapOf(0 to 30f)))
    }
}
