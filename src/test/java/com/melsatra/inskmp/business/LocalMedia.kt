package com.melsatra.inskmp.business

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.workkit.datasource.LocalWorkDataSource
import com.melsatra.sdk.media.InstaMediaSDK
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * Local works as the media SDK lists them from a folder, with the SDK's own edit dependency
 * (Robolectric tests): a 2:1 JPEG, or a 2:1 video whose metadata the platform's retriever reports.
 */
fun localPhoto(): IPairWorkV2 = localWork("IMG_20260101_120000_00_%03d.jpg") {
    it.outputStream().use { out ->
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
    }
}

fun localVideo(durationMs: Long, width: Int = 5760, height: Int = 2880): IPairWorkV2 = localWork("VID_20260101_120000_00_%03d.mp4") {
    it.writeBytes(ByteArray(16))
    val source = DataSource.toDataSource(it.path)
    mapOf(
        MediaMetadataRetriever.METADATA_KEY_DURATION to "$durationMs",
        MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "$width",
        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "$height",
    ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(source, key, value) }
}

private var serial = 0

// Each work gets its own serial number: the SDK keeps works by name.
private fun localWork(name: String, write: (File) -> Unit): IPairWorkV2 {
    InstaMediaSDK.init(RuntimeEnvironment.getApplication())
    val dir = kotlin.io.path.createTempDirectory("works").toFile()
    write(File(dir, name.format(++serial)))
    return LocalWorkDataSource(listOf(dir.path)).search(null).workList.single()
}
