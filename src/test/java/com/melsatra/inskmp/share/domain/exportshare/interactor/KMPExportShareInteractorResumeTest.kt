/*
 * Drives one resumable video export through the interactor against a host dependency built as a
 * reflection proxy. The proxy records the host's resume-store and cache calls in host, and the
 * engine's resume flag for each attempt in resumeExporter. The fake exporter runs real callbacks
 * only for the ORIGINAL task: a resume finish, half progress, then completion or the next queued
 * error code from answers. export() wires the proxy and builds a 1 s, 1920 x 1080 video project
 * with export id r1 and resume paths. It then hands on the config, starts the pipeline and polls
 * up to 5 s for the test's condition, after which the assertions read the recorded calls.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeExporter
import com.melsatra.inskmp.initEditSdk
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.IConfigProcessor
import com.melsatra.inskmp.share.domain.config.KMPSingleConfigProcessor
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** A resumable export of an edited video (player scene): the interactor keeps its resume record with the host while it runs. */
class KMPExportShareInteractorResumeTest {

    /** The host's resume store and cache calls, by name and first argument. */
    private val host = CopyOnWriteArrayList<Pair<String, Any?>>()
    /**
     * Holds one entry per ORIGINAL engine task: the enableResumeExporter flag the interactor set
     * on that task, in the order of the attempts.
     */
    private val resumeExporter = CopyOnWriteArrayList<Boolean>()

    /** What the engine answers to each video export in turn: an error code, or null to complete. */
    private val answers = ArrayList<Int?>()

    /**
     * A new fake exporter is built for each created task, and it is marked as able to resume.
     */
    private fun exporter(model: KMPExportTaskModel) = fakeExporter(resumable = true) { taskListener ->
        if (model.exportContentType != KMPExportTaskModel.BusinessType.ORIGINAL) return@fakeExporter taskListener.onComplete(model, null)
        resumeExporter += model.enableResumeExporter
        // The resume finish comes before any progress, so the interactor sees output already
        // written before the export ends.
        taskListener.onBreakResumeFinish(400.0, 400.0, 0.0)
        taskListener.onProgress(model, 0.5, 0, 500.0, 1000.0, true)
        // removeFirstOrNull uses up one answer per attempt; once answers is empty, every later
        // attempt completes, as in the first test, which queues none.
        val code = answers.removeFirstOrNull()
        // onError carries the queued code, so the second test can fail the first attempt with the
        // encoder-changed code and the retry with 42.
        if (code == null) taskListener.onComplete(model, null, 0) else taskListener.onError(model, code, "engine", "", 0)
    }

    /** Exports one video through the interactor, configured as the host hands the config on, and waits for [done]. */
    private fun export(resumed: Boolean = false, done: () -> Boolean) {
        initEditSdk()
        // These are the answers used for host calls the proxy does not intercept: storage is
        // reported as available and export resume as supported.
        val base = fake(IKMPExportShareDependency::class.java, mapOf("getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java),
            "hasAvailableStorageSize" to true, "isSupportExportResume" to true), "")
        // The proxy dispatches on the method name. Export tasks come from exporter, and saveData
        // is recorded with its second argument. The delete and cache calls are recorded with their
        // first argument, and all of these answer Unit. Every other call is forwarded to base,
        // with an absent argument array passed on as empty.
        KMPExportShareCenter.init(IKMPExportShareDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IKMPExportShareDependency::class.java)) { _, m, a ->
            when (m.name) {
                "createExportTask" -> exporter(a[0] as KMPExportTaskModel)
                "saveData" -> { host += m.name to a[1]; Unit }
                "deleteExportResumeDataByInteractorId", "delete", "cleanResumeCache", "onOnlyReserveResumeCacheFile" -> { host += m.name to a?.get(0); Unit }
                else -> m.invoke(base, *(a ?: emptyArray()))
            }
        }))
        // This is the anchor file, whose playback URL is the source path /dcim/v.mp4.
        val file = fake(IWorkV2::class.java, mapOf("getPlaybackParamsByType" to PlaybackParams().apply { urls = arrayOf("/dcim/v.mp4") }), "/dcim/v.mp4")
        // A non-panoramic video work that lasts 1 s at 1920 x 1080.
        val work = fake(IPairWorkV2::class.java, mapOf("anchorTargetFile" to file, "isValid" to true, "getFileType" to FileType.UNPANORAMA, "isVideo" to true,
            "getWidthOrigin" to 1920, "getHeightOrigin" to 1080, "getWidthResolution" to 1920, "getHeightResolution" to 1080, "getDurationInMs" to 1000L), "/dcim/v.mp4")
        val stream = KMPProjectStreamParams(listOf(KMPNodeStreamParams(KMPClipStreamParams(work, null, grainFilterData = null, effectParams = null))))
        // One VideoPlayer scene over the single-clip stream; the apply block sets the id and
        // resume fields before the interactor is created.
        val total = KMPTotalExportShareParams(listOf(KMPExportShareParams(KMPExportScene.VideoPlayer, stream, null, null))).apply {
            // r1 is the id that the recorded saveData and deleteExportResumeDataByInteractorId
            // calls are checked against.
            exportId = "r1"
            // resumed chooses whether this export continues an earlier one; only the second test
            // passes true.
            exportResume.enableResumeExporter = resumed
            // These two cache paths are the ones the second test expects to see deleted.
            exportResume.resumeOutputVideoUrl = "/cache/r1.mp4"
            exportResume.resumeTempInfoUrl = "/cache/r1.info"
        }
        val interactor = KMPExportShareCenter.createShareInteractor(total, KMPSingleConfigProcessor()).second
        // Hands on a local platform config of 1920 x 1080, bitrate 40 and 30 fps, before the
        // pipeline starts.
        interactor.doUpdateExportConfig(KMPSingleConfigResult(KMPExportPlatformLocal(), true, KMPExportQualityConfigParams(KMPResolution(1920, 1080), 40, 30.0)))
        interactor.startExportPipeline()
        // Polls every 10 ms for at most 5 s; on a timeout export simply returns, and the
        // assertions report whatever was recorded.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    /**
     * The names of the recorded host calls, in the order they arrived.
     */
    private fun calls() = host.map { it.first }

    /**
     * Unconfined runs work sent to Main in the caller's thread until it suspends, so no Android
     * main looper is needed.
     */
    @Before
    fun setUp() = Dispatchers.setMain(Dispatchers.Unconfined)

    /**
     * Restores Main so the override does not carry over into other tests.
     */
    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun theResumeRecordIsSavedAtTheFirstWrittenFrameAndRemovedWhenTheExportCompletes() {
        // Waits until the record is saved, its removal is seen and the resume cache is cleaned.
        export { calls().containsAll(listOf("saveData", "deleteExportResumeDataByInteractorId", "cleanResumeCache")) }
        // Sorting by name makes the check independent of call order, and each of the two calls
        // must appear exactly once, for r1.
        assertEquals(listOf("deleteExportResumeDataByInteractorId" to "r1", "saveData" to "r1"),
            host.filter { it.first == "saveData" || it.first == "deleteExportResumeDataByInteractorId" }.sortedBy { it.first })
        // A new (not resumed) export keeps no resume cache.
        assertEquals(1, host.count { it.first == "cleanResumeCache" })
    }

    @Test
    fun aResumedExportDropsTheStaleCacheAndRestartsPlainWhenTheEncoderChangedAndAFailureRemovesTheRecord() {
        // The first attempt fails with the encoder-changed code, and the plain retry fails with
        // 42.
        answers += listOf(KMPExportShareConstant.ErrorCode.EXPORT_RESUME_ENCODER_CHANGED, 42)
        // Waits for four delete calls and the record removal; the check below only looks at which
        // paths were deleted, not how many times each was.
        export(resumed = true) { calls().count { it == "delete" } == 4 && "deleteExportResumeDataByInteractorId" in calls() }
        // The first attempt ran with resume on, and the retry after the encoder-changed error ran
        // with it off.
        assertEquals(listOf(true, false), resumeExporter)
        assertEquals(listOf("/cache/r1.mp4", "/cache/r1.info"), host.filter { it.first == "delete" }.map { it.second }.distinct())
        // The record for r1 is removed exactly once after the final failure.
        assertEquals(listOf("deleteExportResumeDataByInteractorId" to "r1"), host.filter { it.first == "deleteExportResumeDataByInteractorId" })
    }

    /**
     * Builds the interactor directly with a fake config processor and runs the suspend call under
     * runBlocking.
     */
    @Test
    fun theResumeThumbPathOfACopyTargetIsTheHostsAnswer() = runBlocking {
        // Only getExportResumeThumbPathFromCopyTargetPath is answered, and the interactor must
        // return that answer unchanged.
        val dependency = fake(IKMPExportShareDependency::class.java, mapOf("getExportResumeThumbPathFromCopyTargetPath" to "/cache/r1.jpg"))
        val interactor = KMPExportShareInteractor(dependency, KMPTotalExportShareParams(emptyList()), fake(IConfigProcessor::class.java), "r1")
        assertEquals("/cache/r1.jpg", interactor.resolveResumeThumbPath("/dcim/v.mp4"))
    }
}
