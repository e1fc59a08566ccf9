package com.melsatra.inskmp.business.player.editmodule

import android.media.MediaMetadataRetriever
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.workkit.datasource.LocalWorkDataSource
import com.melsatra.sdk.media.InstaMediaSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerV2EditModuleTest {

    @Test
    fun videoTrimGoesThroughTheClipModuleAndCarriesIntoACopy() {
        InstaMediaSDK.init(RuntimeEnvironment.getApplication())
        val file = File(kotlin.io.path.createTempDirectory("player").toFile(), "VID_20260101_120000_00_001.mp4")
        file.writeBytes(ByteArray(16))
        val source = DataSource.toDataSource(file.path)
        mapOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION to "10000",
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "5760",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "2880",
        ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(source, key, value) }
        val work = LocalWorkDataSource(listOf(file.parent)).search(null).workList.single()

        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(work))
        val clip = module.getClipEditModule(0)!!
        assertEquals(10_000L, work.getDurationInMs())
        assertFalse(clip.hasTrimmed())

        clip.setTrimRange(Section(1_000.0, 7_000.0))
        assertTrue(clip.hasTrimmed())
        assertEquals(Section(1_000.0, 7_000.0), module.copy().getClipEditModule(0)!!.getTrimRange())
    }
}
