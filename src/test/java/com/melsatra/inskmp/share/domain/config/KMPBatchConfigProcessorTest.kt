/*
 * Runs the batch config processor over two album videos, a flat one and a 360 one, with the host
 * replaced by reflection proxies. The export dependency answers getString with its key and
 * createWorkByKey from the works map; every other call goes to a fake. The processor reports on
 * the main looper, so the test idles Robolectric's looper until the callback has seen two steps.
 * It then checks that only the flat video is left, that video config was produced, and that the
 * 360 video left a tip.
 */
package com.melsatra.inskmp.share.domain.config

import android.os.Looper
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.data.KMPExportClipEditBean
import com.melsatra.inskmp.share.data.KMPExportEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.batch.KMPBatchConfigProcessor
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** Batch export config over the works a person picked in the album: those batch export can't take are left out with a tip. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.melsatra.inskmp.share.common.utils"])
class KMPBatchConfigProcessorTest {

    /** A 5 s 4K video as the host hands it in: neutral answers (empty lists, first enum values) where the test names none. */
    private fun work(name: String, fileType: FileType): IPairWorkV2 {
        // A 4K, 5-second video that is already loaded and has no pure-shot type; other methods get
        // the neutral answers of the fake.
        val answers = mapOf("getName" to name, "getFileType" to fileType, "isVideo" to true, "isExtraDataLoaded" to true, "getDurationInMs" to 5000L,
            "getWidthResolution" to 3840, "getHeightResolution" to 2160, "getExpectedPanoRatio" to null, "getPureShotType" to AssetConstants.PureShotType.NO_PURESHOT)
        return fakeWork(answers)
    }

    @Test
    fun aBatchLeavesOutA360VideoWithATipAndConfiguresTheRest() {
        // The edit SDK needs a record callback creator and a whitelist provider before any work is
        // used.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
            "getWhiteListProvider" to fake(IWhiteListProvider::class.java)), ""))
        val works = mapOf("flat" to work("VID_flat.mp4", FileType.UNPANORAMA), "pano" to work("VID_pano.insv", FileType.VR360))
        val rest = fake(IKMPExportShareDependency::class.java, mapOf("getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java),
            "getCloudCommonJsonObject" to HashMap<String, Any?>()), "")
        // getString returns its key, so tips appear as resource keys such as
        // kmp_share_export_pano_tip. createWorkByKey looks up its third argument in works.
        KMPExportShareCenter.init(IKMPExportShareDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IKMPExportShareDependency::class.java)) { _, m, args ->
            when (m.name) {
                "getString" -> args[0]
                "createWorkByKey" -> works[args[2]]
                else -> m.invoke(rest, *(args ?: emptyArray()))
            }
        }))
        // Builds one export entry for a work key; the clip id and the work are both taken from
        // that key, so createWorkByKey resolves them to the same work.
        fun params(id: String) = KMPExportShareParams(KMPExportScene.AlbumVideo, null,
            KMPExportEditBean(BasicEditBean(basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = listOf(BasicClipEditBean(id = id))))),
                listOf(KMPExportClipEditBean(StabTypeEditBean(), works.getValue(id)))), null)
        val flat = params("flat")
        val total = KMPTotalExportShareParams(listOf(flat, params("pano")))
        val steps = ArrayList<Any?>()
        var configured = false
        // The callback proxy records each onStep argument in order and notes whether onVideoConfig
        // was called.
        KMPBatchConfigProcessor().process(total, IConfigProcessCallback::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IConfigProcessCallback::class.java)) { _, m, args ->
            when (m.name) { "onStep" -> steps += args[0]; "onVideoConfig" -> configured = true }; null }))
        // Polls for up to about 3 seconds, idling the main looper each round so posted callbacks
        // run.
        repeat(300) { if (steps.size < 2) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(true, configured)
        // The 360 entry was removed from the list in place, so only the flat entry remains.
        assertEquals(listOf(flat), total.shareParamsList)
        // The first step carries no tips and the second carries the pano tip.
        assertEquals(listOf(emptyList<String>(), listOf("kmp_share_export_pano_tip")), steps)
    }
}
