/*
 * Builds a player edit module from two local videos (10 s and 6 s) and checks both screen-capture
 * streams against it. The export stream is given the live photo range of the second clip and must
 * produce one node whose trim is that range moved earlier and kept inside the clip. The pano
 * preview stream must carry a 2:1 ratio on the project and on each node, with no records. Each
 * stream gets the module through init before it is converted.
 */
package com.melsatra.inskmp.business.screencapture.stream

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.player.editmodule.PlayerV2EditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KMPScreenCaptureStreamTest {

    @Test
    fun captureExportsTheLivePhotoRangeOfTheCurrentClipAndPanoPreviewIsTwoToOne() {
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(localVideo(10_000L), localVideo(6_000L)))

        // The second clip starts at 10 s of the project; the live photo covers its 4–7 s.
        val export = KMPScreenCaptureProjectExportStream(
            livePhotoMediaTrimSection = Section(4_000.0, 7_000.0),
            currentClipIndex = 1,
            clipStartMediaTime = 10_000.0,
        ).apply { init(module) }.toProjectExportStream()
        assertEquals(1, export.nodeStreamParamsList.size)
        // Both ends move 2.2 frames earlier (30 fps where the video reports none), within the clip.
        val trim = export.nodeStreamParamsList[0].clipStreamParams!!.trim!!
        // The start works out to 4 000 − 2.2 × 1 000 / 30 ≈ 3 926.67 ms of the clip.
        assertEquals(4_000.0 - 2.2 * 1000 / 30, trim.start, 1e-6)
        // The end would be 7 000 − 73.33 ≈ 6 926.67 ms, which is past the 6 000 ms clip, so it is
        // expected to stop at 6 000.
        assertEquals(6_000.0, trim.end, 1e-6)

        val preview = KMPScreenCaptureProjectPreviewStream(isPano = true).apply { init(module) }.toProjectPreviewStream()
        assertEquals(Ratio(2, 1), preview.ratio)
        preview.nodeStreamParamsList.forEach {
            assertEquals(Ratio(2, 1), it.clipStreamParams!!.constraintRatio)
            assertTrue(it.clipStreamParams!!.recordList.isEmpty())
        }
    }
}
