/*
 * Runs two 5 s 4K album videos end to end. A proxy host dependency serves the config tables, the
 * works and a fake exporter, and the batch config processor raises OnNeedConfig. The batch config
 * view model is then driven like a user on the custom tab to build the config. That result is
 * handed back to the interactor, the batch export view model runs the export, and every ORIGINAL
 * task is checked for the chosen size, frame rate and bitrate. A second choice, a fixed bitrate
 * above the source's, checks the cap, and main looper work is run by idling the looper in
 * idleUntil.
 */
package com.melsatra.inskmp.share.ui.config

import android.os.Looper
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeExporter
import com.melsatra.inskmp.fakeWork
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.data.KMPExportClipEditBean
import com.melsatra.inskmp.share.data.KMPExportEditBean
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.batch.ConfigItemViewType
import com.melsatra.inskmp.share.domain.config.batch.IBatchConfigCallback
import com.melsatra.inskmp.share.domain.config.batch.KMPBatchConfigParamBuilder
import com.melsatra.inskmp.share.domain.config.batch.KMPBatchConfigProcessor
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import com.melsatra.inskmp.share.ui.exportshare.KMPBatchExportShareViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Two album videos configured on the batch config page (custom tab: resolution, frame rate, bitrate) and exported
 * with those options. Its own sandbox: the host's config tables are cached for the process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.melsatra.inskmp.share.common.utils", "com.melsatra.inskmp.share.domain.config.batch"])
class KMPBatchConfigViewModelTest {

    /**
     * Config table texts by file name: the four resolutions offered for a 16:9 flat 3840 x 2160
     * source, and a level name for each, such as 1440P for 2560 x 1440.
     */
    private val tables = mapOf(
        "Video_Resolution_Table.txt" to """{"version": "1", "##3840##2160##Flat##Flat##16:9": "1280x720,1920x1080,2560x1440,3840x2160"}""",
        "ResolutionLevel_Table.txt" to """{"##1280x720": "720P", "##1920x1080": "1080P", "##2560x1440": "1440P", "##3840x2160": "4K"}""")
    /**
     * Every task the fake exporter received, of any business type.
     */
    private val exported = CopyOnWriteArrayList<KMPExportTaskModel>()
    /**
     * The interactor's events, searched for OnNeedConfig before the config page is opened.
     */
    private val events = CopyOnWriteArrayList<KMPExportShareEvent>()

    /** A 5 s 4K video as the host hands it in: neutral answers where the test names none. */
    private fun work(name: String): IPairWorkV2 {
        val file = fake(IWorkV2::class.java, mapOf("getPlaybackParamsByType" to PlaybackParams().apply { urls = arrayOf("/dcim/$name") }), "/dcim/$name")
        // The source's 60 fps and 100 000 000 b/s are what the chosen frame rate and bitrate are
        // compared against.
        return fakeWork(mapOf("getName" to name, "anchorTargetFile" to file, "isValid" to true, "getFileType" to FileType.UNPANORAMA, "isVideo" to true,
            "isExtraDataLoaded" to true, "getDurationInMs" to 5000L, "getWidthOrigin" to 3840, "getHeightOrigin" to 2160,
            "getWidthResolution" to 3840, "getHeightResolution" to 2160, "getFps" to 60.0, "getBitrate" to 100_000_000,
            "getExpectedPanoRatio" to null, "getPureShotType" to AssetConstants.PureShotType.NO_PURESHOT))
    }

    /** The host's exporter: completes at once. */
    private fun exporter(model: KMPExportTaskModel) = fakeExporter {
        // Each task is recorded before it completes, so the assertions see all of them.
        exported += model
        it.onComplete(model, null)
    }

    /**
     * Runs up to 300 rounds of 10 ms, about 3 s, idling the main looper each round so posted work
     * runs under Robolectric; once done is true, the remaining rounds do nothing.
     */
    private fun idleUntil(done: () -> Boolean) = repeat(300) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }

    @Test
    fun theCustomResolutionFrameRateAndBitrateReachEveryExport() {
        // The edit SDK gets a record callback creator and a white-list provider before any edit
        // beans are built.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
            "getWhiteListProvider" to fake(IWhiteListProvider::class.java)), ""))
        val works = mapOf("a.mp4" to work("a.mp4"), "b.mp4" to work("b.mp4"))
        // Default answers: the cloud config is an empty map and storage is reported as available.
        val rest = fake(IKMPExportShareDependency::class.java, mapOf("getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java),
            "getCloudCommonJsonObject" to HashMap<String, Any?>(), "hasAvailableStorageSize" to true), "")
        // getString answers with its first argument, and unknown table names get empty text.
        // createWorkByKey looks a work up by its first argument, or else by its third.
        KMPExportShareCenter.init(IKMPExportShareDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IKMPExportShareDependency::class.java)) { _, m, args ->
            when (m.name) {
                "getString" -> args[0]
                "getConfigTableContent" -> tables[args[0]] ?: ""
                "createWorkByKey" -> works[args[0]] ?: works[args[2]]
                "createExportTask" -> exporter(args[0] as KMPExportTaskModel)
                else -> m.invoke(rest, *(args ?: emptyArray()))
            }
        }))
        // One AlbumVideo scene per name, with no stream: a 16:9 edit bean whose single clip uses
        // the name as its id and serialized key, plus the stabilization bean and the work for that
        // clip.
        fun params(name: String) = KMPExportShareParams(KMPExportScene.AlbumVideo, null, KMPExportEditBean(
            BasicEditBean(ratio = Ratio(16, 9), basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = listOf(BasicClipEditBean(id = name, serializedKey = name))))),
            listOf(KMPExportClipEditBean(StabTypeEditBean(), works.getValue(name)))), null)
        val total = KMPTotalExportShareParams(listOf(params("a.mp4"), params("b.mp4"))).apply { exportId = "batch" }
        val interactor = KMPExportShareCenter.createShareInteractor(total, KMPBatchConfigProcessor()).second
        interactor.event.addListener { events += it }
        // The pipeline stops to ask for config, so the test waits for OnNeedConfig before building
        // the config page.
        interactor.startExportSharePipeline()
        idleUntil { events.any { it is KMPExportShareEvent.OnNeedConfig } }

        val results = ArrayList<KMPBatchConfigParamBuilder.BatchConfigResult?>()
        val vm = KMPBatchConfigViewModel()
        // batchConfigStrategy is read only after that wait, and the !! fails the test if none was
        // set.
        vm.init(total.batchConfigStrategy!!, object : IBatchConfigCallback {
            override fun onFinish() {}
            // Each export() call adds one result, and single() below requires exactly one.
            override fun onConfigResult(errorCode: Int, configResult: KMPBatchConfigParamBuilder.BatchConfigResult?) { results += configResult }
        })
        vm.selectTab(1)
        // Picks index 2 on each bar; the expected outcome is 2560 x 1440 at 30 fps and 50 MB/s.
        vm.toggleSelectBarItem(ConfigItemViewType.SELECTABLE_ITEM_RESOLUTION, 2)
        vm.toggleSelectBarItem(ConfigItemViewType.SELECTABLE_ITEM_FPS, 2)
        vm.toggleSelectBarItem(ConfigItemViewType.SELECTABLE_ITEM_BITRATE, 2)
        // export() delivers its result through onConfigResult, so results is filled once this call
        // returns.
        vm.export()
        val result = results.single()!!
        // The tab titles now show the chosen 1440P/30FPS.
        assertTrue(vm.uiState.value.configItems.any { it is KMPBatchConfigViewModel.ConfigItem.TabItem && "1440P/30FPS" in it.titles })

        // The built result is handed back to the interactor before the export view model starts.
        interactor.doUpdateBatchConfig(result, false, emptyList())
        val export = KMPBatchExportShareViewModel(interactor).apply { start(null) }
        // Completion is read from the view model's uiState, idling the looper until the export
        // finishes.
        idleUntil { export.uiState.value.isExportFinished }
        assertTrue(export.uiState.value.isExportSuccess)
        // Only ORIGINAL tasks carry the video output settings; 50 MB/s must reach each of them as
        // 50 * 1024 * 1024 = 52 428 800 b/s.
        val originals = exported.filter { it.exportContentType == KMPExportTaskModel.BusinessType.ORIGINAL }
        // 1440P of a 16:9 4K source at 30 fps and 50 MB/s, for both files.
        assertEquals(List(2) { listOf<Any?>(2560, 1440, 30.0, 50 * 1024 * 1024) }, originals.map { listOf(it.width, it.height, it.fps, it.bitrateInBps) })

        // A fixed bitrate above the source's (100 000 000 b/s, 95 MB/s) is capped at the source's.
        results.clear()
        vm.toggleSelectBarItem(ConfigItemViewType.SELECTABLE_ITEM_BITRATE, 5)
        vm.export()
        // The config bitrate is in the same MB/s units: 100 000 000 / 1 048 576 is about 95.4,
        // which becomes 95 for each of the two files.
        assertEquals(listOf(95, 95), results.single()!!.configResultList.map { it!!.exportQualityConfigParams.bitrate })
    }
}
