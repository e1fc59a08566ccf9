/*
 * Checks that cloning video params copes with a playback map in which one quality, LOW here, maps
 * to null: the clone must come back instead of throwing.
 */
package com.melsatra.insta360.basemedia.ui.player.video

import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleVideoParamsTest {

    @Test
    fun aWorkWithNoPlaybackParamsForAQualityIsStillCopied() {
        val params = SimpleVideoParams(fakeWork(emptyMap()), null)
        params.setAllPlaybackParamsMap(hashMapOf(WorkUrlQualityType.HIGH to PlaybackParams(), WorkUrlQualityType.LOW to null))

        assertNotNull(params.clone())
    }
}
