/*
 * Checks that a cloned image params object is independent of its source. New playback urls on the
 * copy leave the original's high-quality url at "a.jpg". A different color adjustment on the copy
 * changes its identical key, so the key takes color adjustment into account.
 */
package com.melsatra.insta360.basemedia.ui.player.image

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.fakeWork
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleImageParamsTest {

    private fun playback(url: String) = PlaybackParams().apply { urls = arrayOf(url) }

    @Test
    fun aCopyPlayingOtherParamsLeavesTheOriginalsOwn() {
        // The faked work answers every playback lookup with a single url, "a.jpg".
        val params = SimpleImageParams(fakeWork(mapOf("getPlaybackParamsByType" to playback("a.jpg"))))

        params.clone().updateAllPlaybackParam(playback("b.jpg"))

        assertEquals("a.jpg", params.highQualityUrl)
    }

    @Test
    fun otherColorAdjustmentsGiveAnotherKey() {
        val params = SimpleImageParams(fakeWork(emptyMap()))
        val adjusted = params.clone().apply { adjustColorParams = AdjustColorParams().apply { setContrastFilter(10) } }

        assertNotEquals(params.identicalKey, adjusted.identicalKey)
    }
}
