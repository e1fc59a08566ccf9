/*
 * An in-memory camera dependency reports a readiness code, lists two files under one folder, gives
 * each file the same extra info built from a local JPEG, and records the URLs it is asked to
 * delete. The tests run a camera SD source's search and delete against it. They check the listing,
 * the per-work and overall delete callbacks, and the path where the camera is not ready.
 */
package com.melsatra.inskmp.workkit.datasource

import android.graphics.Bitmap
import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.initEditSdk
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The camera's works listed from the files its host reports, and deleted on the camera. */
@RunWith(RobolectricTestRunner::class)
class RemoteWorkDataSourceTest {
    /**
     * Readiness code read at each search; a test changes it before searching.
     */
    private var ready = WorkRepositoryResultCode.SUCCESS
    /**
     * Every URL passed to deleteRemoteUrls, in order.
     */
    private val deletedUrls = mutableListOf<String>()
    private val dir = "/DCIM/Camera01/"
    private val files = listOf("IMG_20260606_120000_00_001.insp", "IMG_20260606_130000_00_002.insp")
    /**
     * A decodable 400x200 JPEG on disk that every file's extra info is read from.
     */
    private val photo = File.createTempFile("extra", ".jpg").apply {
        outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private val camera = object : IRemoteWorkDataSourceDependency {
        override fun checkReady(remoteSourceType: RemoteSourceType, cardLocation: CardLocation) = ready
        override fun fetchFileListWith(remoteSourceType: RemoteSourceType, cardLocation: CardLocation) =
            RemoteFileListResult("http://localhost:8080", files.map { dir + it }, emptyList(), emptyList())
        // each file's extra info, as the camera sends it: here read from a photo of the file's size
        override fun getFileInfoMap(remoteSourceType: RemoteSourceType, result: RemoteFileListResult, cardLocation: CardLocation) =
            result.allFileList.associateWith { AssetFactory.createExtraInfoAsset(photo.path, false) }
        override fun deleteRemoteUrls(remoteSourceType: RemoteSourceType, urls: List<String>, onResult: (errorCode: Int) -> Unit) {
            deletedUrls += urls
            // Success is reported at once, so the delete callbacks can be checked right after
            // delete returns.
            onResult(0)
        }
    }

    @Before
    fun setUp() {
        initEditSdk(work = mapOf("getIRemoteWorkDataSourceDependency" to camera))
    }

    @Test
    fun cameraFilesAreListedAsWorksAndDeletedOnTheCamera() {
        val source = RemoteWorkDataSource(RemoteSourceType.Camera, CardLocation.STOR_CL_CAMERA_SD)
        val found = source.search(null)
        // Works are named by file name alone, without the folder.
        assertEquals(files.toSet(), found.workList.map { it.name }.toSet())

        val photo = found.workList.filter { it.name == files[0] }
        val reported = mutableListOf<IPairWorkV2>()
        var code = -1
        source.delete(photo, object : IDeleteCallback {
            override fun onDelete(work: IPairWorkV2) { reported += work }
            override fun onDeleteAll(errorCode: Int) { code = errorCode }
        })
        assertEquals(photo, reported)
        assertEquals(0, code)
        // Only the chosen work's full camera path is deleted.
        assertEquals(listOf(dir + files[0]), deletedUrls)
    }

    @Test
    fun cameraThatIsNotReadyListsNothing() {
        ready = WorkRepositoryResultCode.REMOTE_NOT_READY
        val found = RemoteWorkDataSource(RemoteSourceType.Camera, CardLocation.STOR_CL_CAMERA_SD).search(null)
        assertEquals(WorkRepositoryResultCode.REMOTE_NOT_READY, found.code)
        // A source that is not ready returns its code and no works.
        assertEquals(0, found.workList.size)
    }
}
