/*
 * Tests how speed sections become time scales for export and preview. Over a 10000 ms media at
 * base speed 1.0, gaps between sections are filled and pieces are split at the trim points. Each
 * piece gets a factor and an export timescale code, and zooming and the mode decide which pieces
 * are kept and which code they get.
 */
package com.melsatra.insta360.basemedia.ui.player.utils

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BMGUtilsTest {

    /**
     * Fixes the media length at 10000 and the base speed at 1.0, so each case varies only the
     * sections, trim, zooming and mode.
     */
    private fun scales(sections: List<SpeedSection>, trimStart: Double, trimEnd: Double, zooming: Boolean, mode: Int = 0) =
        BMGUtils.prepareExporterTimeScale(10000.0, sections, 1.0, trimStart, trimEnd, zooming, 0.0, mode)

    @Test
    fun speedSectionsBecomeGapFreeTimeScalesSplitAtTheTrim() {
        val sections = listOf(
            SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 2000.0, endTime = 4000.0, speed = 2.0),
            SpeedSection(type = SpeedSection.TYPE_FREEZE, startTime = 6000.0, endTime = 7000.0, speed = 1.0),
        )

        val whole = scales(sections, 1000.0, 9000.0, zooming = false)
        // 0-1000 | 1000-2000 | 2000-4000 at half scale | 4000-6000 | freeze 6000-7000 | 7000-9000 | 9000-10000
        assertArrayEquals(doubleArrayOf(0.0, 1000.0, 2000.0, 4000.0, 6000.0, 7000.0, 9000.0), whole.map { it.startTimeMs }.toDoubleArray(), 0.0)
        // A speed of 2.0 gives factor 0.5, one over the speed. The filled gap after it stays at
        // the base factor of 1.0.
        assertEquals(0.5, whole[2].factor, 0.0)
        assertEquals(1.0, whole[3].factor, 0.0)
        // In mode 0, the freeze piece gets code 3 and every other piece gets 1.
        assertEquals(listOf(1, 1, 1, 1, 3, 1, 1), whole.map { it.exportTimescale })

        // Zooming keeps only the trimmed range; modes 2 and 4 export every section as mode 4.
        val zoomed = scales(sections, 1000.0, 9000.0, zooming = true, mode = 2)
        assertArrayEquals(doubleArrayOf(1000.0, 2000.0, 4000.0, 6000.0, 7000.0), zoomed.map { it.startTimeMs }.toDoubleArray(), 0.0)
        assertEquals(9000.0, zoomed.last().endTimeMs, 0.0)
        assertEquals(setOf(4), zoomed.map { it.exportTimescale }.toSet())

        // No sections: the whole media at the base speed.
        assertEquals(1, scales(emptyList(), -1.0, -1.0, zooming = false).size)
    }

    @Test
    fun theBaseSpeedGapBeforeACurveIsNoCurve() {
        val curve = SpeedSection.createCurveSpeedSection(2000.0, 4000.0, 0.5, 2.0, 1.0)

        val gap = BMGUtils.prepareTimeScales(10000.0, listOf(curve), 1.0, -1.0, -1.0, false)[0]

        // The 0-2000 gap before the curve is a plain base-speed piece, so it has no curve flag and
        // -1 as its scale start.
        assertEquals(false, gap.isCurve)
        assertEquals(-1.0, gap.scaleStart, 0.0)
    }

    @Test
    fun aSectionInsideAFreezeIsDroppedWhenALaterOneAlsoOverlapsIt() {
        val sections = listOf(
            SpeedSection(type = SpeedSection.TYPE_FREEZE, startTime = 4000.0, endTime = 6000.0, speed = 1.0),
            SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 4500.0, endTime = 5500.0, speed = 2.0),
            SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 5000.0, endTime = 8000.0, speed = 2.0),
        )

        // 0-4000 | freeze 4000-6000 | the second section's rest 6000-8000 | 8000-10000
        val starts = scales(sections, -1.0, -1.0, zooming = false).map { it.startTimeMs }
        // The 4500-5500 section lies wholly inside the freeze and produces no piece. The 5000-8000
        // section is cut so that it begins where the freeze ends.
        assertArrayEquals(doubleArrayOf(0.0, 4000.0, 6000.0, 8000.0), starts.toDoubleArray(), 0.0)
    }
}
