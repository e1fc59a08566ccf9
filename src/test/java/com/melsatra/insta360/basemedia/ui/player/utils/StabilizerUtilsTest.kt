/*
 * Tests two stabilizer helpers: the project type parameter derived from an image's key-point model
 * limits and constraint, and the cache path for a video's time-picker preview.
 */
package com.melsatra.insta360.basemedia.ui.player.utils

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.fake
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StabilizerUtilsTest {

    @Test
    fun aConstraintWithNoMinimumFovIsNotApplied() {
        // A minimum fov of -1 is the case under test. The other limits, the 16:9 ratio and the
        // panini flag give the call a full set of inputs.
        val provider = fake(IModelKeyPointProvider::class.java,
            mapOf("getMinFov" to -1f, "getMaxFov" to 120f, "getMinDistance" to 0.2f, "getMaxDistance" to 1f))
        val params = fake(IImageParams::class.java, mapOf("getModelKeyPointProvider" to provider,
            "getConstraint" to Constraint(), "getConstraintRatio" to intArrayOf(16, 9), "isUpdateStabilizerParamsByPanini" to true))

        // 0 is what the helper must return when the constraint is not applied.
        assertEquals(0, StabilizerUtils.getStabilizerProjectTypeParams(params))
    }

    @Test
    fun eachUrlOfANamedWorkHasItsOwnTimeCacheFile() {
        val first = StabilizerUtils.getVideoTimePickerForPreviewCacheFilePath("/cache/", "/sdcard/VID_1_00_001.insv", "VID_1_00_001.insv")
        // Both paths share the work name and differ only in the url's last digits, so the cache
        // path has to depend on the url itself.
        val second = StabilizerUtils.getVideoTimePickerForPreviewCacheFilePath("/cache/", "/sdcard/VID_1_00_002.insv", "VID_1_00_001.insv")
        assertNotEquals(first, second)
    }
}
