/*
 * Drives a 360 video from the export pipeline, through the config view model's sliders, to the
 * export task the host is asked to create, with a proxy standing in for the host dependency.
 * host() must run first in each test: it initialises the edit SDK and installs the proxy in
 * KMPExportShareCenter, whose answers come from tables and from exporter. The first test waits for
 * the pipeline to ask for config, feeds the picked result back into the interactor and checks the
 * finished task; the second only checks that the more-options toggle adds and removes the
 * resolution bar.
 */
package com.melsatra.inskmp.share.ui.config

import android.os.Looper
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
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
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.data.KMPExportConfigGroupData
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.IConfigProcessCallback
import com.melsatra.inskmp.share.domain.config.ISingleConfigCallback
import com.melsatra.inskmp.share.domain.config.KMPSingleConfigProcessor
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import com.melsatra.inskmp.share.ui.exportshare.KMPSingleExportShareViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The options a person picks on a 360 video's config page reach the export. The host's config tables are
 * cached for the process, so this class has its own sandbox (see KMPSingleConfigProcessorVideoTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.melsatra.inskmp.share.common.utils", "com.melsatra.inskmp.share.ui.config"])
class KMPSingleConfigViewModelTest {

    /**
     * Config table text returned by getConfigTableContent, keyed by the table name the code asks
     * for. The flat 16:9 row offers three sizes in ascending order, and the first test expects the
     * resolution slider at 0.5 to resolve to the middle one, 2560x1440.
     */
    private val tables = mapOf(
        "Video_Resolution_Table.txt" to """{"version": "1", "##5760##2880##VR360##Flat##16:9": "1920x1080,2560x1440,3840x2160", "##5760##2880##VR360##VR360##16:9": "-1x-1"}""",
        "ResolutionLevel_Table.txt" to """{"##1920x1080": "1080P", "##2560x1440": "1440P", "##3840x2160": "4K", "##5760x2880": "5.7K"}""")
    /**
     * Filled from exporter and event callbacks and read by the test thread while it polls, hence
     * copy-on-write lists.
     */
    private val exported = CopyOnWriteArrayList<KMPExportTaskModel>()
    private val events = CopyOnWriteArrayList<KMPExportShareEvent>()

    /** The host's exporter: completes at once. */
    private fun exporter(model: KMPExportTaskModel) = fakeExporter {
        // Every task the host is asked to run is recorded before it completes at once with no
        // error, so the last ORIGINAL entry is the one the test checks.
        exported += model
        it.onComplete(model, null)
    }

    private fun host() {
        initEditSdk()
        // Plain answers for the dependency's remaining methods; the proxy below forwards to it any
        // call it doesn't handle itself.
        val rest = fake(IKMPExportShareDependency::class.java, mapOf(
            "getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java), "getCloudCommonJsonObject" to HashMap<String, Any?>(),
            "isExportVR360ToFlat4KEnabled" to true, "getExportVR360ToFlat4KThreshold" to Long.MAX_VALUE, "hasAvailableStorageSize" to true), "")
        // The proxy dispatches on method name: config tables come from tables,
        // loadExportConfigData answers at once with an empty group list, createExportTask hands
        // back exporter, and anything else is invoked on rest. A method with no parameters arrives
        // with null args, which is why they are replaced by an empty array before forwarding.
        KMPExportShareCenter.init(IKMPExportShareDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IKMPExportShareDependency::class.java)) { _, m, args ->
            when (m.name) {
                "getConfigTableContent" -> tables[args[0]] ?: ""
                "loadExportConfigData" -> @Suppress("UNCHECKED_CAST") (args[0] as (KMPExportConfigGroupData) -> Unit)(KMPExportConfigGroupData(emptyList(), 0))
                "createExportTask" -> exporter(args[0] as KMPExportTaskModel)
                else -> m.invoke(rest, *(args ?: emptyArray()))
            }
        }))
    }

    /**
     * Makes up to 300 rounds, each sleeping 10 ms and running pending main-looper work only while
     * done is still false, so it gives up after about 3 s without failing; the assertion or
     * non-null check that follows reports the time-out.
     */
    private fun idleUntil(done: () -> Boolean) = repeat(300) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }

    @Test
    fun thePickedResolutionAndBitrateAreExported() {
        host()
        // The playback URL points at the same path the pair work is given.
        val file = fake(IWorkV2::class.java, mapOf("getPlaybackParamsByType" to PlaybackParams().apply { urls = arrayOf("/dcim/v.insv") }), "/dcim/v.insv")
        // A 5760x2880 VR360 video at 30 fps; its origin and resolution sizes match the size part
        // of the table rows.
        val work = fake(IPairWorkV2::class.java, mapOf("anchorTargetFile" to file, "isValid" to true, "getFileType" to FileType.VR360, "isVideo" to true,
            "getWidthOrigin" to 5760, "getHeightOrigin" to 2880, "getWidthResolution" to 5760, "getHeightResolution" to 2880,
            "getBitrate" to 100_000_000, "getFps" to 30.0, "getEffectiveFps" to 30.0, "getDurationInMs" to 5000L), "/dcim/v.insv")
        val stream = KMPProjectStreamParams(listOf(KMPNodeStreamParams(KMPClipStreamParams(work, null, grainFilterData = null, effectParams = null))))
        // Matches the 16:9 rows in tables.
        stream.ratio = Ratio(16, 9)
        val total = KMPTotalExportShareParams(listOf(KMPExportShareParams(KMPExportScene.Video, stream, null, null))).apply { exportId = "v1" }
        // createShareInteractor returns a pair; only its second element, the interactor, is used.
        val interactor = KMPExportShareCenter.createShareInteractor(total, KMPSingleConfigProcessor()).second
        interactor.event.addListener { events += it }
        interactor.startExportSharePipeline()
        // By the time OnNeedConfig arrives the processor has set total.videoConfigStrategy, which
        // the view model is started from below.
        idleUntil { events.any { it is KMPExportShareEvent.OnNeedConfig } }

        val picked = ArrayList<KMPSingleConfigResult>()
        val vm = KMPSingleConfigViewModel()
        // onConfigResult collects each result; single() below fails unless the click produces
        // exactly one.
        vm.start(total.videoConfigStrategy!!, object : ISingleConfigCallback {
            override fun onFinish(needHowxm: Boolean) {}
            override fun onConfigResult(errorCode: Int, config: KMPSingleConfigResult) { picked += config }
        })
        // Worked values: 0.5 picks 2560x1440 from the three table sizes, and 1 on the bitrate
        // slider gives 125, the values asserted below.
        vm.setResolution(0.5f)
        vm.setBitrate(1f)
        vm.onExportClicked(needCheck = false, isShareExport = false)
        val params = picked.single().exportQualityConfigParams
        assertEquals(KMPResolution(2560, 1440), params.resolution)
        assertEquals(125, params.bitrate)

        // Handing the picked result back to the interactor is what carries it into the export; the
        // view model alone only reports it to the callback.
        interactor.doUpdateExportConfig(picked.single())
        val export = KMPSingleExportShareViewModel(interactor).apply { start(null) }
        idleUntil { export.uiState.value.isExportFinished }
        assertTrue(export.uiState.value.isExportSuccess)
        val original = exported.last { it.exportContentType == KMPExportTaskModel.BusinessType.ORIGINAL }
        // The bitrate reaches the exporter in bits per second as 125 * 1024 * 1024 = 131,072,000,
        // while width and height are passed through unchanged.
        assertEquals(listOf(2560, 1440, 125 * 1024 * 1024), listOf(original.width, original.height, original.bitrateInBps))
        // The frame rate is the work's own 30 fps.
        assertEquals(30.0, original.fps!!, 0.0)
    }

    @Test
    fun closingTheMoreOptionsCollapsesThePage() {
        host()
        val file = fake(IWorkV2::class.java, mapOf("getPlaybackParamsByType" to PlaybackParams().apply { urls = arrayOf("/dcim/m.insv") }), "/dcim/m.insv")
        val work = fake(IPairWorkV2::class.java, mapOf("anchorTargetFile" to file, "isValid" to true, "getFileType" to FileType.VR360, "isVideo" to true,
            "getWidthOrigin" to 5760, "getHeightOrigin" to 2880, "getWidthResolution" to 5760, "getHeightResolution" to 2880,
            "getBitrate" to 100_000_000, "getFps" to 30.0, "getEffectiveFps" to 30.0, "getDurationInMs" to 5000L), "/dcim/m.insv")
        val stream = KMPProjectStreamParams(listOf(KMPNodeStreamParams(KMPClipStreamParams(work, null, grainFilterData = null, effectParams = null))))
        stream.ratio = Ratio(16, 9)
        val total = KMPTotalExportShareParams(listOf(KMPExportShareParams(KMPExportScene.Video, stream, null, null)))
        // Runs the processor directly, without an interactor, with a callback that answers
        // nothing, just to get a config strategy.
        KMPSingleConfigProcessor().process(total, fake(IConfigProcessCallback::class.java))
        idleUntil { total.videoConfigStrategy != null }
        val vm = KMPSingleConfigViewModel()
        vm.start(total.videoConfigStrategy!!, fake(ISingleConfigCallback::class.java))
        // The first toggle opens more options and shows the resolution bar; the second closes them
        // and removes it.
        vm.onToggleMoreOptions()
        assertNotNull(vm.uiState.value.resolutionBarItem)
        vm.onToggleMoreOptions()
        assertNull(vm.uiState.value.resolutionBarItem)
    }
}
