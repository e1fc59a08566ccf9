/*
 * Exports three album files in one batch with the batch config processor, then checks what the
 * config step drops, the order of exporter calls and the batch view model's final state. The host
 * dependency is a proxy: it creates tasks from exporter, resolves each clip's serialized key to a
 * work from files, echoes string keys back as text and forwards anything else to plain answers.
 * The pipeline runs first and its events are collected in events; the batch view model is started
 * only after config is ready, and both phases are waited on with a fixed idle rather than a
 * condition.
 */
package com.melsatra.inskmp.share.ui.exportshare

import android.os.Looper
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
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
import com.melsatra.inskmp.share.domain.config.batch.KMPBatchConfigProcessor
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** Several album files exported in one batch through the batch config processor, the interactor and the batch view model. */
@RunWith(RobolectricTestRunner::class)
class KMPBatchExportShareViewModelTest {

    /**
     * Content type of each task in creation order, written from exporter callbacks.
     */
    private val exported = CopyOnWriteArrayList<String>()
    private val events = CopyOnWriteArrayList<KMPExportShareEvent>()

    /** An album file as the host hands it in: neutral answers where the test names none. */
    private fun work(name: String, fileType: FileType, video: Boolean): IPairWorkV2 {
        // The playback URL uses the same /dcim path as the work's name.
        val file = fake(IWorkV2::class.java, mapOf("getPlaybackParamsByType" to PlaybackParams().apply { urls = arrayOf("/dcim/$name") }), "/dcim/$name")
        // Every file is 4000x3000 whatever its type; only the file type and the video flag differ
        // between the photos and the 360 video.
        val answers = mapOf("getName" to name, "anchorTargetFile" to file, "isValid" to true, "getFileType" to fileType, "isVideo" to video,
            "getWidthOrigin" to 4000, "getHeightOrigin" to 3000, "getWidthResolution" to 4000, "getHeightResolution" to 3000,
            "getExpectedPanoRatio" to null, "isExtraDataLoaded" to true, "getPureShotType" to AssetConstants.PureShotType.NO_PURESHOT)
        return fakeWork(answers)
    }

    /** The host's exporter: reports half way, then completes. */
    private fun exporter(model: KMPExportTaskModel) = fakeExporter {
        // Recorded as the enum's string form, so the order assertion compares names such as
        // ORIGINAL.
        exported += "${model.exportContentType}"
        it.onProgress(model, 0.5, 0, 0.0, 0.0, true)
        it.onComplete(model, null)
    }

    /**
     * Runs 40 rounds of main-looper work with 25 ms sleeps, about one second in all, whether or
     * not the work has finished.
     */
    private fun idle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    @Test
    fun photosAreExportedOneAfterAnotherAndA360VideoIsLeftOutWithItsReason() {
        // The edit SDK gets a record callback creator before any work is handled.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator()), ""))
        val files = mapOf("a.jpg" to work("a.jpg", FileType.UNPANORAMA, false), "b.jpg" to work("b.jpg", FileType.UNPANORAMA, false),
            "c.insv" to work("c.insv", FileType.VR360, true))
        val base = fake(IKMPExportShareDependency::class.java, mapOf("getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java),
            "hasAvailableStorageSize" to true, "getCloudCommonJsonObject" to HashMap<String, Any?>()), "")
        KMPExportShareCenter.init(IKMPExportShareDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IKMPExportShareDependency::class.java)) { _, m, a ->
            when (m.name) {
                "createExportTask" -> exporter(a[0] as KMPExportTaskModel)
                "createWorkByKey" -> files.getValue(a[0] as String)
                "getString" -> a[0]
                else -> m.invoke(base, *(a ?: emptyArray()))
            }
        }))
        // Each entry is an AlbumImage scene with no stream params: its single clip carries the
        // file name as both id and serialized key, plus an edit bean bound to the same work.
        fun params(name: String) = KMPExportShareParams(KMPExportScene.AlbumImage, null, KMPExportEditBean(
            BasicEditBean(basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = listOf(BasicClipEditBean(id = name, serializedKey = name))))),
            listOf(KMPExportClipEditBean(StabTypeEditBean(), files.getValue(name)))), null)
        // The 360 video sits between the two photos, so leaving it out puts a then b at indices 0
        // and 1.
        val total = KMPTotalExportShareParams(listOf(params("a.jpg"), params("c.insv"), params("b.jpg"))).apply { exportId = "batch" }
        val interactor = KMPExportShareCenter.createShareInteractor(total, KMPBatchConfigProcessor()).second
        interactor.event.addListener { events += it }

        interactor.startExportSharePipeline()
        idle()
        // The video is left out with a step message carrying the pano tip key.
        assertTrue(events.filterIsInstance<KMPExportShareEvent.OnConfigStep>().any { "kmp_share_export_pano_tip" in it.msg })
        assertTrue(events.last() is KMPExportShareEvent.OnConfigReady)
        // Three inputs become two: the batch processor removes the video from shareParamsList
        // itself.
        assertEquals(2, total.shareParamsList.size)

        val vm = KMPBatchExportShareViewModel(interactor).apply { start(null) }
        idle()
        // Each photo gets a thumbnail task and then an original task, and the second photo's tasks
        // come after the first photo's.
        assertEquals(listOf("EXPORT_THUMBNAIL", "ORIGINAL", "EXPORT_THUMBNAIL", "ORIGINAL"), exported)
        assertEquals(listOf(0, 1), events.filterIsInstance<KMPExportShareEvent.OnExportPipelineStart>().map { it.index })
        val state = vm.uiState.value
        assertTrue(state.isExportSuccess)
        // The tip's ending counts both photos, 2/2.
        assertTrue(state.exportTip.endsWith("2/2"))
    }
}
