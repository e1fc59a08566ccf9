/*
 * setUp points the phone source at one temporary folder and all three gimbal folders at another,
 * then initializes the edit SDK with those dependencies. Each test writes files, refreshes a
 * location through a listener, then checks how the repository pairs, deletes, numbers or attaches
 * works. Both folders are created lazily in the companion.
 */
package com.melsatra.inskmp.workkit

import android.graphics.Bitmap
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.containLocalWork
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.initEditSdk
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.workkit.PairWorkRepository.RepositoryLocation
import com.melsatra.inskmp.workkit.PairWorkRepository.RepositoryType
import com.melsatra.inskmp.workkit.datasource.IFMGWorkDataSourceDependency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The work repository pairs the phone's and the cloud's copy of one work, deletes the phone's copy, and numbers the gimbal's captures. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PairWorkRepositoryTest {

    @Before
    fun setUp() {
        // With Unconfined as Main, work dispatched to the main dispatcher runs at once on the
        // dispatching thread.
        Dispatchers.setMain(Dispatchers.Unconfined)
        val platform = object : IPairWorkRepositoryDependency {
            override fun getLocalDataSourceFolders() = listOf(folder.path)
        }
        // The temporary, capture and motion-data folders are all the same folder here.
        val gimbal = object : IFMGWorkDataSourceDependency {
            override fun getFmgTempFolder() = fmgFolder.path
            override fun getFmgFolder() = fmgFolder.path
            override fun getFmgBin3Folder() = fmgFolder.path
        }
        initEditSdk(folder.path, work = mapOf("getIWorkRepositoryPlatformDependency" to platform, "getIFMGWorkDataSourceDependency" to gimbal))
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun phoneAndCloudCopiesArePairedAndThePhoneCopyDeleted() {
        val file = File(folder, NAME).apply {
            outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // The phone copy is listed first; the cloud media with the same file name then joins that
        // work instead of making a second one.
        refresh(RepositoryLocation.PHONE)
        PairWorkRepository.addSingleCloudWork(mutableListOf(), mutableListOf(),
            CloudMediaBaseInfo(mediaId = "c1", fileItems = listOf(NAME), deleteStatus = "normal", mediaType = "image"))

        // Across every location and type there is exactly one work of that name, holding both
        // copies.
        val work = PairWorkRepository.getWorkList(RepositoryLocation.ALL, RepositoryType.ALL).single { it.name == NAME }
        assertTrue(work.containLocalWork() && work.containCloudWork())

        val deleted = LinkedBlockingQueue<Int>()
        // Only the local flag is set, so the cloud copy is left alone.
        PairWorkRepository.deleteWorkList(listOf(work), deleteLocal = true, deleteCamera = false, deleteUsb = false,
            deleteUsbCamera = false, deleteCloud = false) { deleted.add(it) }
        // The callback reports 0 and the file is gone from disk.
        assertEquals(0, deleted.poll(10, TimeUnit.SECONDS))
        assertFalse(file.exists())
        // the cloud copy keeps the work listed
        assertEquals(listOf(work), PairWorkRepository.getWorkList(RepositoryLocation.CLOUD, RepositoryType.ALL))
    }

    @Test
    fun nextGimbalCaptureIsNumberedAfterTheNewestAndWrapsPast999() {
        // A temporary capture in mode _04_ numbered 998 is the newest one on disk.
        File(fmgFolder, "Flow_IMG_20260808_120000_04_998_temp.jpg").writeBytes(ByteArray(16))
        refresh(RepositoryLocation.FMG)
        // The next name in the same mode takes 999, one past the newest.
        assertTrue(PairWorkRepository.createFmgImageFileName("_04_").endsWith("_04_999.jpg"))
        // The number stays three digits, zero-padded, and wraps to 000 rather than reaching 1000.
        assertEquals("000", PairWorkRepository.getFmgFileNumber(1))
    }

    @Test
    fun onlyTheRawFileOfTheSamePhotoIsAttached() {
        // The photo and its raw file share the same time and number; the raw path is only passed
        // in, never written.
        val photo = File(folder, "IMG_20260303_130000_00_002.jpg").apply {
            outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val raw = File(folder, "IMG_20260303_130000_00_002.dng").path
        // The third path is a raw file of a different photo (other time and number) and must not
        // be attached.
        val work = PairWorkRepository.addWorkByLocalUrls(arrayOf(photo.path, raw, File(folder, "IMG_20260303_140000_00_003.dng").path))
        assertEquals(listOf(raw), work!!.getWork(WorkLocation.Local, "main")!!.rawUrls.toList())
    }

    /**
     * Registers before refreshing so the result is not missed, requires code 0 within ten seconds,
     * then unregisters.
     */
    private fun refresh(location: RepositoryLocation) {
        val refreshed = LinkedBlockingQueue<Int>()
        val listener = object : PairWorkRepository.RefreshListener {
            override fun onRefreshResult(eventId: Int, errorCode: Int) { refreshed.add(errorCode) }
        }
        PairWorkRepository.registerRefreshListener(listener)
        PairWorkRepository.refreshAlbums(location)
        assertEquals(0, refreshed.poll(10, TimeUnit.SECONDS))
        PairWorkRepository.unregisterRefreshListener(listener)
    }

    private companion object {
        const val NAME = "IMG_20260303_120000_00_001.jpg"
        /**
         * Created on first use and kept in the companion.
         */
        val folder: File by lazy { kotlin.io.path.createTempDirectory("works").toFile() }
        val fmgFolder: File by lazy { kotlin.io.path.createTempDirectory("fmg").toFile() }
    }
}
