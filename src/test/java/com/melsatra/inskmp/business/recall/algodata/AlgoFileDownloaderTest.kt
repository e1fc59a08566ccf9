/*
 * Tests the algo file downloader against a fake platform backed by a folder. Requests go in
 * through enqueue, answers come out of observeCompletions, and the cache is checked with localPath
 * and deleteFile. The first test expects two requests for one file to share one download. It also
 * expects a missing file to fail with FETCH_RESOURCE_FAILED, and the fetched copy to stay
 * reachable until deleted. The second test holds the first download open on a deferred, so a
 * queued file can be cancelled by path before it starts.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.DownloadRequestId
import com.melsatra.inskmp.business.recall.algodata.port.AlgoDownloaderPlatformIO
import com.melsatra.inskmp.business.recall.algodata.port.DownloadOutcome
import com.melsatra.inskmp.business.recall.algodata.port.DownloadRequest
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class AlgoFileDownloaderTest {
    @get:Rule val tmp = TemporaryFolder()

    /** The camera's storage is a folder; a download copies the named file into the cache path. */
    private fun platform(camera: File, caches: File) = object : AlgoDownloaderPlatformIO {
        override fun cachesDirectory() = caches.path
        override suspend fun download(uri: String, localPath: String): Boolean {
            // The uri is resolved against the camera folder, so "DCIM/a.ana" maps to
            // camera/DCIM/a.ana. A missing source answers false and writes nothing to localPath.
            val src = File(camera, uri).takeIf { it.exists() } ?: return false
            src.copyTo(File(localPath), overwrite = true)
            return true
        }
    }

    private fun request(id: String, path: String, type: ResultIndex) =
        DownloadRequest(DownloadRequestId(id), "SN1", AlgoFilePath(path), setOf(type), 4, null, emptyList())

    @Test
    fun analyseFilesAreFetchedOnceIntoTheCacheAndEachRequestIsAnswered() = runBlocking {
        val camera = tmp.newFolder("camera").also { File(it, "DCIM").mkdir(); File(it, "DCIM/a.ana").writeText("data") }
        val downloader = AlgoFileDownloaderImpl(platform(camera, tmp.newFolder("caches")), this)
        // UNDISPATCHED runs the collector up to its first suspension at once, so it is already
        // subscribed when enqueue runs. take(3) ends it after one answer per request.
        val results = async(start = CoroutineStart.UNDISPATCHED) { downloader.observeCompletions().take(3).toList() }

        downloader.enqueue(listOf(
            request("r1", "DCIM/a.ana", ResultIndex.APEI),
            request("r2", "DCIM/a.ana", ResultIndex.CLIP), // same file: merged into one download
            request("r3", "DCIM/missing.ana", ResultIndex.APEI),
        ))
        // The timeout turns a lost answer into a failure instead of a hung test. Answers are keyed
        // by request id because their order is not asserted.
        val byId = withTimeout(5_000) { results.await() }.associateBy { it.requestId.value }

        // r1 reports both APEI and CLIP, the types of r1 and r2 gathered for the shared file.
        assertEquals(setOf(ResultIndex.APEI, ResultIndex.CLIP), byId.getValue("r1").algoTypes)
        assertEquals(DownloadOutcome.Success(null), byId.getValue("r2").outcome)
        assertEquals("FETCH_RESOURCE_FAILED", (byId.getValue("r3").outcome as DownloadOutcome.Failure).errorCode)
        val local = downloader.localPath("SN1", AlgoFilePath("DCIM/a.ana"))!!
        assertEquals("data", File(local).readText())
        assertNull(downloader.localPath("SN1", AlgoFilePath("DCIM/missing.ana")))

        downloader.deleteFile("SN1", AlgoFilePath("DCIM/a.ana"))
        assertNull(downloader.localPath("SN1", AlgoFilePath("DCIM/a.ana")))
    }

    @Test
    fun aQueuedFileCancelledByPathAnswersItsRequestAsCancelled() = runBlocking {
        val caches = tmp.newFolder("caches")
        val release = CompletableDeferred<Unit>()
        val platform = object : AlgoDownloaderPlatformIO {
            override fun cachesDirectory() = caches.path
            // Every download waits on release and then fails, so a.ana stays in progress while
            // b.ana is still queued.
            override suspend fun download(uri: String, localPath: String): Boolean { release.await(); return false }
        }
        val downloader = AlgoFileDownloaderImpl(platform, this)
        val first = async(start = CoroutineStart.UNDISPATCHED) { downloader.observeCompletions().first() }

        // a.ana is downloading while b.ana waits in the queue; b.ana is then cancelled by path.
        downloader.enqueue(listOf(request("r1", "DCIM/a.ana", ResultIndex.APEI), request("r2", "DCIM/b.ana", ResultIndex.APEI)))
        downloader.cancel("SN1", AlgoFilePath("DCIM/b.ana"))
        // Completing release in finally lets the blocked a.ana download return even when the await
        // times out.
        val answer = try { withTimeout(5_000) { first.await() } } finally { release.complete(Unit) }

        // The first answer is r2, so the cancelled queued request is answered before the running
        // a.ana download ends.
        assertEquals("r2", answer.requestId.value)
        assertEquals("CANCELLED", (answer.outcome as DownloadOutcome.Failure).errorCode)
    }
}
