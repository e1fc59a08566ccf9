/*
 * Exports a decodable 400x200 JPEG through an image-to-image task and checks its result state, the
 * listener calls and the written file. The edit SDK is initialized with dependencies pointed at
 * the system temp folder. The work is built from the photo with its extra data loaded beforehand,
 * so the task is told not to load it again.
 */
package com.melsatra.insta360.basemedia.export.task.single

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.workkit.IINSEditWorkDependency
import com.melsatra.inskmp.workkit.PairWorkFactory
import com.melsatra.insta360.basemedia.export.task.single.params.image.SimpleExportImageParams
import com.melsatra.insta360.basemedia.ui.player.image.SimpleImageParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
class ImageToImageTaskTest {

    @Test
    fun aPhotoIsExportedToItsPathWithItsProgressToldAndItsResultReturned() {
        val tmp = System.getProperty("java.io.tmpdir")
        // The edit SDK must be initialized before a work can be built from the photo.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getWorkDependency" to fake(IINSEditWorkDependency::class.java, text = tmp)), tmp))
        val dir = createTempDirectory("export").toFile()
        val photo = File(dir, "IMG_20260101_120000_00_001.jpg").apply {
            outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // Extra data is loaded here, before the task exists.
        val work = PairWorkFactory.createLocalWork(arrayOf(photo.path)).apply { loadExtraData(null) }
        val out = File(dir, "out.jpg")
        val exportParams = SimpleExportImageParams().apply {
            path = out.path
            width = 400
            height = 200
        }

        val told = mutableListOf<String>()
        val task = ImageToImageTask(1, RuntimeEnvironment.getApplication(), SimpleImageParams(work).apply { offsetData = OffsetData() }, exportParams, object : ISingleExportListener {
            override fun onFileSizeChanged(eventId: Int, outputPath: String?, totalFileSize: Long) {}
            override fun onProgress(eventId: Int, progress: Float) { told += "progress $progress" }
            override fun onComplete(eventId: Int) { told += "complete" }
            override fun onCancel(eventId: Int) { told += "cancel" }
            override fun onError(eventId: Int, errorCode: Int, errorMsg: String?) { told += "error $errorCode" }
        })
        // The extra data was loaded when the work was made, so the task skips loading it.
        task.setNeedLoadWorkExtra(false)
        val result = task.startExport()

        // Runs whatever the task queued on the main looper before told is checked.
        shadowOf(Looper.getMainLooper()).idle()

        // State 2 is what a finished export returns here.
        assertEquals(2, result.state)
        // One progress call at 1.0 and no complete, cancel or error entries.
        assertEquals(listOf("progress 1.0"), told)
        // The decoded output is 400 pixels wide, the width asked for.
        assertEquals(400, BitmapFactory.decodeFile(out.path).width)
    }
}
