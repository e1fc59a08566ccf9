/*
 * Runs the single config processor on one 360 video whose host is a reflection proxy serving two
 * config tables by name. The resolution table maps a source size, type, target and ratio to
 * allowed output sizes, and the level table names those sizes. The test then reads the resolution,
 * bitrate and frame-rate providers the processor stored on the total params. host() can be called
 * again to change the answers of the device flag, and the same strategy reflects that.
 */
package com.melsatra.inskmp.share.domain.config

import android.os.Looper
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * A 360 video's export config: resolutions from the host's table less what the device can't export,
 * bitrate and frame rate from the source. The host's tables are cached for the process by table name,
 * so this class asks for its own Robolectric sandbox (its own classes and statics): no other test's table leaks in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.melsatra.inskmp.share.common.utils"])
class KMPSingleConfigProcessorVideoTest {

    /**
     * The resolution keys cover a 5760x2880 VR360 source at 16:9, exported either flat (three
     * sizes) or as 360 (-1x-1).
     */
    private val tables = mapOf(
        "Video_Resolution_Table.txt" to """{"version": "1", "##5760##2880##VR360##Flat##16:9": "1920x1080,2560x1440,3840x2160", "##5760##2880##VR360##VR360##16:9": "-1x-1"}""",
        "ResolutionLevel_Table.txt" to """{"##1920x1080": "1080P", "##2560x1440": "1440P", "##3840x2160": "4K", "##5760x2880": "5.7K"}""")

    /** The host: its config tables by name, and whether the device exports 360 footage to flat 4K. */
    private fun host(flat4k: Boolean) {
        // Everything except the tables goes to a fake. The flat-4K flag is set per call, with the
        // size threshold at Long.MAX_VALUE.
        val rest = fake(IKMPExportShareDependency::class.java, mapOf(
            "getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java), "getCloudCommonJsonObject" to HashMap<String, Any?>(),
            "isExportVR360ToFlat4KEnabled" to flat4k, "getExportVR360ToFlat4KThreshold" to Long.MAX_VALUE), "")
        // An unknown table name gets an empty string.
        KMPExportShareCenter.init(IKMPExportShareDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IKMPExportShareDependency::class.java)) { _, m, args ->
            if (m.name == "getConfigTableContent") tables[args[0]] ?: "" else m.invoke(rest, *(args ?: emptyArray()))
        }))
    }

    @Test
    fun aVideoGetsTheTablesResolutionsTheDeviceCanExportAndItsSourceBitrateAndFrameRate() {
        host(flat4k = true)
        // A 5760x2880 360 source at 100 Mb/s and 30 fps, lasting 5 seconds.
        val work = fake(IPairWorkV2::class.java, mapOf("getFileType" to FileType.VR360, "isVideo" to true, "getWidthOrigin" to 5760, "getHeightOrigin" to 2880,
            "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getBitrate" to 100_000_000, "getFps" to 30.0, "getEffectiveFps" to 30.0,
            "getDurationInMs" to 5000L), "")
        val stream = KMPProjectStreamParams(listOf(KMPNodeStreamParams(KMPClipStreamParams(work, null, grainFilterData = null, effectParams = null))))
        // The 16:9 ratio selects the keys ending in 16:9 in the resolution table.
        stream.ratio = Ratio(16, 9)
        val total = KMPTotalExportShareParams(listOf(KMPExportShareParams(KMPExportScene.Video, stream, null, null)))
        val answered = ArrayList<String>()
        // The proxy records every callback method name so the test can check that only
        // onVideoConfig came back.
        KMPSingleConfigProcessor().process(total, IConfigProcessCallback::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IConfigProcessCallback::class.java)) { _, m, _ -> answered += m.name; null }))
        // Polls for up to about 2 seconds, idling the main looper so the posted callback runs.
        repeat(200) { if (answered.isEmpty()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(listOf("onVideoConfig"), answered)
        val strategy = total.videoConfigStrategy!!
        assertEquals(listOf(KMPResolution(1920, 1080), KMPResolution(2560, 1440), KMPResolution(3840, 2160)), strategy.resolutionListProvider.getResolutionList(true))
        // The -1x-1 entry for 360 output comes back as the source's own 5760x2880.
        assertEquals(listOf(KMPResolution(5760, 2880)), strategy.resolutionListProvider.getResolutionList(false))
        // A 100 Mb/s source tops the bitrate list at 125; its 30 fps is the only frame rate offered.
        assertEquals(listOf(1, 5, 10, 15, 25, 50, 125), strategy.bitrateListProvider.getSupportBitrateList())
        // The flat 4K default is 50, within the list above.
        assertEquals(50, strategy.bitrateProvider.getExportBitrateDefault(true, 3840, 2160, 30.0))
        assertEquals(listOf(30), strategy.frameRateProvider.getSupportedFrameRateList())
        assertEquals(30, strategy.frameRateProvider.getExportFrameRateDefault())
        // A device that can't export 360 footage to flat 4K loses 4K from the list.
        host(flat4k = false)
        assertEquals(listOf(KMPResolution(1920, 1080), KMPResolution(2560, 1440)), strategy.resolutionListProvider.getResolutionList(true))
    }

    @Test
    fun aProjectWithoutStreamParamsReportsMissingParams() {
        // A Project scene with no stream params has nothing to configure.
        val total = KMPTotalExportShareParams(listOf(KMPExportShareParams(KMPExportScene.Project, null, null, null)))
        val errors = ArrayList<Any?>()
        KMPSingleConfigProcessor().process(total, IConfigProcessCallback::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IConfigProcessCallback::class.java)) { _, m, args -> if (m.name == "onError") errors += args[0]; null }))
        // The error is asserted straight after process returns, without idling the main looper.
        assertEquals(listOf(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_NO_PARAMS), errors)
    }
}
