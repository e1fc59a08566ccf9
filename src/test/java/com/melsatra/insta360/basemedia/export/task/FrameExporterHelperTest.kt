/*
 * Feeds Robolectric's media retriever shadow a ten-frame video and checks that the frame helper
 * seeks back when asked for a time earlier than its last frame.
 */
package com.melsatra.insta360.basemedia.export.task

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FrameExporterHelperTest {

    @Test
    fun aTimeBeforeTheLastReturnedFrameIsSoughtBackTo() {
        // a one-second video of ten frames, 100 ms apart
        val video = File.createTempFile("VID_", ".mp4").path
        // The temporary file is empty; the shadow keys metadata and frames by this path's data
        // source.
        val source = DataSource.toDataSource(video)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "10")
        for (ms in 0L until 1000L step 100L) {
            // Frame times are given in microseconds, so 100 ms is 100000.
            ShadowMediaMetadataRetriever.addFrame(source, ms * 1000, Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888))
        }
        val helper = FrameExporterHelper(FrameExporterWrapper.getFrameExporterWrapper(arrayOf(video), 0))
        assertEquals(0, helper.prepare())

        assertEquals(100.0, helper.getFrameWithTime(100.0).srcTsMs, 0.0)
        assertEquals(300.0, helper.getFrameWithTime(300.0).srcTsMs, 0.0)
        // Asked for 200 ms after returning 300 ms, the helper must go back rather than keep the
        // later frame.
        assertEquals(200.0, helper.getFrameWithTime(200.0).srcTsMs, 0.0)
    }
}
