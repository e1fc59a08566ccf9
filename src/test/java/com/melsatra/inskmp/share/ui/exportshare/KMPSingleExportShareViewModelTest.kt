/*
 * Runs a flat image through KMPSingleConfigProcessor, the interactor and
 * KMPSingleExportShareViewModel, with a proxy host whose exporter can complete, fail with a code,
 * fail originals in a queued order, or stall. interactor() must be called before each export: it
 * reinstalls the host proxy in KMPExportShareCenter with that call's options and returns a fresh
 * interactor that appends to the shared events list. exported, events, reported and
 * softwareDecoding are never cleared between exports within a test, so later assertions pick
 * entries with single(), last() or first() accordingly.
 */
package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeExporter
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.common.utils.KMPTimeoutWatchdog
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.KMPSingleConfigProcessor
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** An image work exported through the interactor and the single export-share view model, with the host's exporter answering. */
class KMPSingleExportShareViewModelTest {

    /**
     * Written from exporter and listener callbacks and read by the waiting test thread.
     */
    private val exported = CopyOnWriteArrayList<KMPExportTaskModel>()
    private val events = CopyOnWriteArrayList<KMPExportShareEvent>()

    /** What the host's exporter answers to each original (media) export in turn: an error code, or null to complete. */
    private val mediaAnswers = ArrayList<Int?>()
    /** The exporter leaves an original export running (it never ends). */
    private var stall = false
    /**
     * Each reportEvent call to the host as name and parameter map.
     */
    private val reported = CopyOnWriteArrayList<Pair<String, Map<*, *>>>()
    /** Whether each original export started decoding in software. */
    private val softwareDecoding = CopyOnWriteArrayList<Boolean>()

    /** The host's exporter: reports half way, then answers as [errorCode] or [mediaAnswers] say (or stalls). */
    private fun exporter(model: KMPExportTaskModel, errorCode: Int?) = fakeExporter(running = { stall }) { taskListener ->
        exported += model
        // Only ORIGINAL tasks take the stall, the queued answers and the decoder record; thumbnail
        // tasks always end with errorCode.
        val original = model.exportContentType == KMPExportTaskModel.BusinessType.ORIGINAL
        if (original) softwareDecoding += model.useSoftwareDecoder
        // The listener is saved for the test to send disconnect and connect through, and onStall
        // runs before the progress report so a time-out set there covers it.
        if (original && stall) { stalled = taskListener; onStall() }
        taskListener.onProgress(model, 0.5, 0, 500.0, 1000.0, true)
        // A stalled original reports its half progress and then never completes or fails.
        if (original && stall) return@fakeExporter
        // Worked example: with mediaAnswers holding one decoder time-out and errorCode null, the
        // first original fails with that code and the retry's original, finding the queue empty,
        // completes.
        val code = if (original) mediaAnswers.removeFirstOrNull() ?: errorCode else errorCode
        if (code == null) taskListener.onComplete(model, null) else taskListener.onError(model, code, "engine", "", 0)
    }

    /** Called when a stalling export starts, before its progress. */
    private var onStall: () -> Unit = {}
    /**
     * Set only when a stalling original starts; reading it before then throws.
     */
    private lateinit var stalled: IKMPExportTaskListener

    /**
     * Each call replaces the host proxy: validSource sets the work's isValid, storage answers
     * hasAvailableStorageSize, and errorCode is the answer for every task that mediaAnswers
     * doesn't cover.
     */
    private fun interactor(validSource: Boolean = true, storage: Boolean = true, errorCode: Int? = null): KMPExportShareInteractor {
        val base = fake(IKMPExportShareDependency::class.java,
            mapOf("getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java), "hasAvailableStorageSize" to storage), "")
        KMPExportShareCenter.init(IKMPExportShareDependency::class.java.cast(
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IKMPExportShareDependency::class.java)) { _, m, a ->
                when (m.name) {
                    "createExportTask" -> exporter(a[0] as KMPExportTaskModel, errorCode)
                    "reportEvent" -> { reported += (a[0] as String) to (a[1] as Map<*, *>); Unit }
                    else -> m.invoke(base, *(a ?: emptyArray()))
                }
            }))
        val file = fake(IWorkV2::class.java, mapOf("getPlaybackParamsByType" to PlaybackParams().apply { urls = arrayOf("/dcim/a.jpg") }), "/dcim/a.jpg")
        // A 4000x3000 flat (UNPANORAMA) image; with validSource false the work reports itself
        // invalid.
        val work = fake(IPairWorkV2::class.java, mapOf("anchorTargetFile" to file, "isValid" to validSource, "getFileType" to FileType.UNPANORAMA,
            "getWidthOrigin" to 4000, "getHeightOrigin" to 3000, "getWidthResolution" to 4000, "getHeightResolution" to 3000), "/dcim/a.jpg")
        val stream = KMPProjectStreamParams(listOf(KMPNodeStreamParams(KMPClipStreamParams(work, null, grainFilterData = null, effectParams = null))))
        val total = KMPTotalExportShareParams(listOf(KMPExportShareParams(KMPExportScene.AlbumImage, stream, null, null))).apply { exportId = "e1" }
        return KMPExportShareCenter.createShareInteractor(total, KMPSingleConfigProcessor()).second.apply {
            event.addListener { events += it }
        }
    }

    /**
     * Polls every 10 ms for up to 5 s and returns the state either way, so an unfinished export
     * fails in the caller's assertions.
     */
    private fun KMPSingleExportShareViewModel.awaitFinished(): KMPExportShareUIState {
        val end = System.currentTimeMillis() + 5000
        while (!uiState.value.isExportFinished && System.currentTimeMillis() < end) Thread.sleep(10)
        return uiState.value
    }

    /** A failed export ends without success and offers a retry. */
    private fun assertFailed(state: KMPExportShareUIState) =
        assertEquals(listOf(true, false, true), listOf(state.isExportFinished, state.isExportSuccess, state.isRetryButtonVisible))

    /**
     * Coroutines launched on Dispatchers.Main start at once in the calling thread, which lets the
     * first test read events straight after startExportSharePipeline; tearDown restores the real
     * main dispatcher.
     */
    @Before
    fun setUp() = Dispatchers.setMain(Dispatchers.Unconfined)

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun aLocalImageIsConfiguredDirectlyThenItsThumbnailAndOriginalAreExported() {
        val interactor = interactor()
        interactor.startExportSharePipeline()
        // Without a cloud export a flat image skips the config page.
        assertTrue(events.single() is KMPExportShareEvent.OnConfigReady)
        val state = KMPSingleExportShareViewModel(interactor).apply { start(null) }.awaitFinished()
        assertTrue(state.isExportSuccess)
        // The thumbnail is exported before the original.
        assertEquals(listOf(KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL, KMPExportTaskModel.BusinessType.ORIGINAL), exported.map { it.exportContentType })
        // The first origin progress event carries the exporter's 0.5 unchanged.
        assertEquals(0.5, events.filterIsInstance<KMPExportShareEvent.OnExportOriginTaskProgressUpdate>().first().progress, 0.0)
    }

    @Test
    fun anExportThatCannotStartOrThatTheEngineFailsEndsFailed() {
        val missing = interactor(validSource = false).apply { startExportSharePipeline() }
        assertFailed(KMPSingleExportShareViewModel(missing).apply { start(null) }.awaitFinished())
        // single() holds because only the invalid-source export fails at start with this code; the
        // events list keeps every earlier interactor's events.
        assertEquals(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_FILE_IS_NOT_EXISTED,
            events.filterIsInstance<KMPExportShareEvent.OnExportOriginStartTaskStartFail>().single().shareResult.errorCode)
        val noRoom = interactor(storage = false).apply { startExportSharePipeline() }
        assertFailed(KMPSingleExportShareViewModel(noRoom).apply { start(null) }.awaitFinished())
        // Neither the missing source nor the lack of storage reaches createExportTask, not even
        // for the thumbnail.
        assertTrue(exported.isEmpty())

        // Here both the thumbnail and the original answer 42, since only originals consult
        // mediaAnswers.
        val failing = interactor(errorCode = 42).apply { startExportSharePipeline() }
        assertFailed(KMPSingleExportShareViewModel(failing).apply { start(null) }.awaitFinished())
        // last() picks this export's finish event from the events shared with the two earlier
        // exports.
        assertEquals(42, events.filterIsInstance<KMPExportShareEvent.OnExportFinish>().last().result.errorCode)
    }

    @Test
    fun anEngineDecoderTimeOutEndsTheExportAndTheRetryDecodesInSoftware() {
        // Queued for the first original only; the retry's original finds the queue empty and
        // completes.
        mediaAnswers += KMPExportShareConstant.ErrorCode.SHARE_EXPORT_HW_DECODE_DEQUEUE_TIMEOUT
        val interactor = interactor().apply { startExportSharePipeline() }
        val vm = KMPSingleExportShareViewModel(interactor).apply { start(null) }
        assertFailed(vm.awaitFinished())
        vm.onRetryBtnClicked()
        assertTrue(vm.awaitFinished().isExportSuccess)
        // The first original decodes in hardware and the retry after the decoder time-out in
        // software.
        assertEquals(listOf(false, true), softwareDecoding)
    }

    @Test
    fun anExportWithNoProgressForTheWatchdogsTimeOutIsReportedStuckButNotWhileTheCameraIsDisconnected() {
        stall = true
        val interactor = interactor().apply { startExportSharePipeline() }
        // lateinit because onStall reads vm while start is still running, once the original task
        // begins.
        lateinit var vm: KMPSingleExportShareViewModel
        // The view model's watchdog (started when the export starts) gets a short time-out through its own reset parameter.
        onStall = {
            val watchdog = KMPBaseExportShareViewModel::class.java.getDeclaredMethod("getProgressTimeoutWatchdog")
                .apply { isAccessible = true }.invoke(vm) as KMPTimeoutWatchdog<*>
            watchdog.reset(null, 100)
        }
        vm = KMPSingleExportShareViewModel(interactor)
        vm.start(null)
        // stalled is set by now because start runs the pipeline up to the stalling original.
        stalled.onDisconnect(0)
        // Waits while disconnected; no stuck report may appear in that time.
        Thread.sleep(300)
        assertTrue(reported.none { it.first == "stuck_during_export" })
        stalled.onConnected()
        val end = System.currentTimeMillis() + 3000
        // After reconnecting, waits up to 3 s for the stuck report.
        while (reported.none { it.first == "stuck_during_export" } && System.currentTimeMillis() < end) Thread.sleep(10)
        val stuck = reported.first { it.first == "stuck_during_export" }.second
        // The report names the stage and the 0.5 progress the exporter gave before stalling.
        assertEquals(listOf<Any?>("onRealProgress", 0.5), listOf(stuck["stage"], stuck["current_progress"]))
    }

    @Test
    fun aDisconnectReportsTheProgressInPercent() {
        stall = true
        val interactor = interactor().apply { startExportSharePipeline() }
        KMPSingleExportShareViewModel(interactor).start(null)
        stalled.onDisconnect(0)
        // The disconnect event gives progress in percent: the exporter's 0.5 becomes 50.
        assertEquals(50, events.filterIsInstance<KMPExportShareEvent.OnExportTaskDisconnect>().single().curProgress)
    }
}
