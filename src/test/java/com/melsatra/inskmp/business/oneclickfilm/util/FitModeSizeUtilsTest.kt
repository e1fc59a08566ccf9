/*
 * Checks that the play size fits inside a 1000×1000 view: 16:9 gives 1000×562, since 1000·9/16 =
 * 562.5 comes out as 562, and 9:16 gives the transpose.
 */
package com.melsatra.inskmp.business.oneclickfilm.util

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import org.junit.Assert.assertEquals
import org.junit.Test

class FitModeSizeUtilsTest {

    @Test
    fun thePlaySizeFitsInsideTheView() {
        assertEquals(1000 to 562, FitModeSizeUtils.getTargetPlaySize(1000, 1000, Ratio(16, 9)))
        assertEquals(562 to 1000, FitModeSizeUtils.getTargetPlaySize(1000, 1000, Ratio(9, 16)))
    }
}
