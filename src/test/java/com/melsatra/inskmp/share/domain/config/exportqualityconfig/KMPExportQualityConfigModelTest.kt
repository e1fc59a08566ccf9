/*
 * Checks that the export quality model puts the slider at its start when the current bitrate, 10,
 * is the lowest of the offered 10, 20 and 40.
 */
package com.melsatra.inskmp.share.domain.config.exportqualityconfig

import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import org.junit.Assert.assertEquals
import org.junit.Test

class KMPExportQualityConfigModelTest {

    @Test
    fun theLowestBitrateSitsAtTheStartOfTheSlider() {
        val resolution = KMPResolution(3840, 2160)
        val model = KMPExportQualityConfigModel(listOf(30), listOf(10, 20, 40), listOf(resolution),
            KMPExportQualityConfigParams(resolution, 10, 30.0))
        // The delta is zero, so the progress must be exactly 0 with no rounding allowed.
        assertEquals(0f, model.calculateBitrateProgress(false, 0), 0f)
    }
}
