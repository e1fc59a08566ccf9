/*
 * Runs AlgoAnalyseDataCoordinator end to end against temporary folders. A camera folder holds the
 * analysis file, the platform IO copies it into a caches folder on download, the brief fetcher
 * returns a fixed file list for SN1, and state persistence starts empty and discards saves. After
 * applyBrief, all downloads are cancelled, a new download is then scheduled and awaited, and the
 * coordinator's snapshot must show its one record as READY. All work runs on a Default-dispatcher
 * scope with a SupervisorJob, which is cancelled in finally so nothing outlives the test.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadKey
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadRecord
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadState
import com.melsatra.inskmp.business.recall.algodata.port.AlgoBriefFetcher
import com.melsatra.inskmp.business.recall.algodata.port.AlgoDownloaderPlatformIO
import com.melsatra.inskmp.business.recall.algodata.port.AlgoStatePersistence
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.AnalyzeInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class AlgoAnalyseDataCoordinatorTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun aDownloadScheduledAfterACancelStillCompletesAndIsRecordedReady() = runBlocking {
        // DCIM/a.ana is the only file the downloader can copy, because download resolves each uri
        // against this folder.
        val camera = tmp.newFolder("camera").also { File(it, "DCIM").mkdir(); File(it, "DCIM/a.ana").writeText("data") }
        val caches = tmp.newFolder("caches")
        val platform = object : AlgoDownloaderPlatformIO {
            override fun cachesDirectory() = caches.path
            // Copies the camera file named by uri to localPath, overwriting any earlier copy, and
            // reports success; copyTo throws if the source is missing.
            override suspend fun download(uri: String, localPath: String): Boolean {
                File(camera, uri).copyTo(File(localPath), overwrite = true)
                return true
            }
        }
        // One .insv file with one analysis sub-file, DCIM/a.ana, whose single APEI result is
        // marked finished.
        val brief = EditFileInfoListKmp("SN1", files = listOf(EditFileInfoKmp("/DCIM/a.insv", algoInfos = listOf(
            AlgoAnalyzeSubFileInfoKmp("DCIM/a.ana", 4, listOf(AnalyzeInfoKmp(ResultIndex.APEI, isFinish = true))),
        ))))
        // SupervisorJob keeps a failing child from cancelling the scope's other coroutines.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val coordinator = AlgoAnalyseDataCoordinator(
            object : AlgoBriefFetcher { override suspend fun fetch(expectedCameraSN: String) = brief },
            AlgoFileDownloaderImpl(platform, scope),
            object : AlgoStatePersistence {
                // Nothing is restored, so every record comes from this run.
                override suspend fun load() = emptyMap<AlgoDownloadKey, AlgoDownloadRecord>()
                override suspend fun save(records: Map<AlgoDownloadKey, AlgoDownloadRecord>) {}
            },
            { "SN1" },
            scope,
        )
        try {
            // applyBrief takes in the fixed brief for SN1 before the cancel.
            coordinator.applyBrief()

            // The memory pipeline is cancelled once; the next run downloads again.
            coordinator.cancelAllDownloads()
            // The pause gives the cancellation time to take effect on the Default dispatcher
            // before the next download is scheduled.
            delay(200)
            // The paths are grouped as a list of lists, and the single group names the one .insv
            // file in the brief.
            val scheduled = scope.async { coordinator.scheduleDownloadAndAwait("SN1", listOf(listOf("/DCIM/a.insv"))) }
            // The wait for the scheduled download is bounded to five seconds.
            withTimeout(5_000) { scheduled.await() }

            // The snapshot holds exactly one record, and its state is READY.
            assertEquals(listOf(AlgoDownloadState.READY), coordinator.currentSnapshot().recordsForTest().values.map { it.state })
        } finally {
            scope.cancel()
        }
    }
}
