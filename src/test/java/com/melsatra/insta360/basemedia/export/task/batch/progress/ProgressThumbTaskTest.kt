/*
 * Checks that when release() is called while a progress-thumbnail task builds its exporter,
 * startExport fails and the count of decode codec references returns to its count before the task.
 */
package com.melsatra.insta360.basemedia.export.task.batch.progress

import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import com.melsatra.insta360.basemedia.ui.player.CodecReferenceUtils
import com.melsatra.insta360.basemedia.ui.player.video.SimpleVideoParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressThumbTaskTest {

    @Test
    fun aReleaseWhileTheExporterIsBuiltStillFreesItsCodecReference() {
        val video = SimpleVideoParams(fakeWork(emptyMap()), null)
        video.setAllPlaybackParamsMap(hashMapOf(WorkUrlQualityType.HIGH to PlaybackParams().apply { urls = arrayOf("/video.mp4") }))
        lateinit var task: ProgressThumbTask
        // Every member but getWidth comes from the object built by fake, whose quality type is
        // HIGH.
        val size = object : IExportProgressThumbParams by fake(IExportProgressThumbParams::class.java,
            mapOf("getWorkUrlQualityType" to WorkUrlQualityType.HIGH)) {
            // the exporter is being built from this size when release() comes in
            override fun getWidth(): Int = 64.also { task.release() }
        }
        task = ProgressThumbTask(1, video, size)
        // Count of held decode references before the export starts.
        val held = CodecReferenceUtils.getDecodeCodeReferenceCollection().size

        // The release during building makes the export fail with -13017.
        assertEquals(-13017, task.startExport().errorCode)
        assertEquals(held, CodecReferenceUtils.getDecodeCodeReferenceCollection().size)
    }
}
