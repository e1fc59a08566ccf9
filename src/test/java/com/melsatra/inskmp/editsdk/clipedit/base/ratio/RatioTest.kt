/*
 * Checks that Ratio snaps to the nearest standard ratio (1920:1080 to 16:9, 5:4 to 4:3, 1:2 to
 * 9:16). It also checks that shown text is reduced and uses a colon, that stored text uses an
 * underscore, that INVALID and -1:-1 are not valid, and that 0:0 can still be hashed.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.ratio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class RatioTest {

    @Test
    fun cropRatiosSnapToTheNearestStandardRatio() {
        assertEquals(Ratio(16, 9), Ratio(1920, 1080).findNearestRatio())
        assertEquals(Ratio(4, 3), Ratio(5, 4).findNearestRatio())
        assertEquals(Ratio(9, 16), Ratio(1, 2).findNearestRatio())
        assertEquals("16:9", Ratio(32, 18).getShowText())
        assertEquals("16_9", Ratio(16, 9).toStringValue())
        assertFalse(Ratio.INVALID.isValid())
    }

    @Test
    fun aZeroRatioHashesAndAMinusOneRatioIsInvalid() {
        assertEquals(1, hashSetOf(Ratio(0, 0)).size)
        assertFalse(Ratio(-1, -1).isValid())
    }
}
