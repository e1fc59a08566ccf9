/*
 * Checks local works against real files in temporary directories, with the edit SDK initialised
 * before each test. The folder data source lists and deletes JPEGs written by photo, while
 * PairWorkFactory and localVideo build single works whose size and file type are read only after
 * loadExtraData.
 */
package com.melsatra.inskmp.workkit

import android.graphics.Bitmap
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.initEditSdk
import com.melsatra.inskmp.workkit.datasource.IDeleteCallback
import com.melsatra.inskmp.workkit.datasource.LocalWorkDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalWorkTest {

    @Before
    fun initSdk() {
        initEditSdk()
    }

    /**
     * Writes a blank JPEG of the given size at quality 90 and returns the file.
     */
    private fun photo(dir: File, name: String, width: Int, height: Int) = File(dir, name).apply {
        outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }

    @Test
    fun localFolderWorksAreListedAndDeleted() {
        val dir = createTempDirectory().toFile()
        photo(dir, "IMG_20260101_120000_00_001.jpg", 400, 200)
        val second = photo(dir, "IMG_20260101_130000_00_002.jpg", 300, 200)

        // Each search uses a new data source over the same directory, so the later count is read
        // from disk again.
        val found = LocalWorkDataSource(listOf(dir.path)).search(null).workList
        assertEquals(2, found.size)

        val deleted = mutableListOf<IPairWorkV2>()
        // Picks the work whose URLs end with the second photo's name.
        val toDelete = found.filter { w -> w.urls.any { it.endsWith(second.name) } }
        LocalWorkDataSource(listOf(dir.path)).delete(toDelete, object : IDeleteCallback {
            override fun onDelete(work: IPairWorkV2) { deleted.add(work) }
            // onDelete is called per deleted work, and onDeleteAll must report error code 0.
            override fun onDeleteAll(errorCode: Int) { assertEquals(0, errorCode) }
        })
        assertEquals(toDelete, deleted)
        assertFalse(second.exists())
        // One photo remains after the deletion.
        assertEquals(1, LocalWorkDataSource(listOf(dir.path)).search(null).workList.size)
    }

    @Test
    fun localPanoramaPhotoIsReadFromItsFile() {
        val file = File(createTempDirectory().toFile(), "IMG_20260101_120000_00_001.jpg")
        file.outputStream().use {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }

        // The work is built from the file path alone; its size and type are known only after
        // loadExtraData.
        val work = PairWorkFactory.createLocalWork(arrayOf(file.path))
        work.loadExtraData(null)

        assertTrue(work.isPhoto())
        assertEquals(400, work.getWidthOrigin())
        assertEquals(200, work.getHeightOrigin())
        // A 2:1 photo is expected to read as VR360.
        assertEquals(FileType.VR360, work.getFileType())
    }

    @Test
    fun localVideoSizeIsReadFromItsStream() {
        // The two videos differ only in stream size: 3840x1920 is 2:1 and read as VR360, 1920x1080
        // is not.
        val panorama = localVideo(7250, 3840, 1920).apply { loadExtraData(null) }
        val wide = localVideo(7250, 1920, 1080).apply { loadExtraData(null) }

        assertEquals(3840, panorama.getWidthOrigin())
        assertEquals(1920, panorama.getHeightOrigin())
        assertEquals(FileType.VR360, panorama.getFileType())
        assertEquals(1920, wide.getWidthOrigin())
        assertNotEquals(FileType.VR360, wide.getFileType())
    }

    private fun createTempDirectory() = kotlin.io.path.createTempDirectory("work")
}
