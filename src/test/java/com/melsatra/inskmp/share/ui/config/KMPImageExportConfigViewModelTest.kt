/*
 * Builds a single-clip 360 photo and runs the single config processor on it through a proxy
 * callback that only records method names, checking that onPhotoConfig alone is called. The image
 * strategy left on the params is then given to the image config view model. The view model's
 * export button is clicked before and after the pano button, and each click must emit a
 * StartExport event whose config is checked for the flat flag and the local platform.
 */
package com.melsatra.inskmp.share.ui.config

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.IConfigProcessCallback
import com.melsatra.inskmp.share.domain.config.KMPSingleConfigProcessor
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

/** A 360 photo's export config: the processor asks for the image config page, whose view model exports it flat or pano. */
class KMPImageExportConfigViewModelTest {

    private fun sdk() {
        // Only the preference delegate and an empty cloud map are given as answers.
        KMPExportShareCenter.init(fake(IKMPExportShareDependency::class.java, mapOf("getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java), "getCloudCommonJsonObject" to HashMap<String, Any?>()), ""))
    }

    /** Runs the single config processor on a 360 photo of [width] x [height] and returns its image strategy. */
    private fun photoStrategy(width: Int, height: Int): KMPTotalExportShareParams {
        // The same size is used as both the origin and the resolution.
        val work = fake(IPairWorkV2::class.java, mapOf("getFileType" to FileType.VR360, "getWidthOrigin" to width, "getHeightOrigin" to height,
            "getWidthResolution" to width, "getHeightResolution" to height), "")
        val stream = KMPProjectStreamParams(listOf(KMPNodeStreamParams(KMPClipStreamParams(work, null, grainFilterData = null, effectParams = null))))
        val total = KMPTotalExportShareParams(listOf(KMPExportShareParams(KMPExportScene.AlbumImage, stream, null, null)))
        val answered = ArrayList<String>()
        // Every callback answers null and only its name is kept, so any call other than
        // onPhotoConfig fails the check below.
        KMPSingleConfigProcessor().process(total, IConfigProcessCallback::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IConfigProcessCallback::class.java)) { _, m, _ -> answered += m.name; null }))
        assertEquals(listOf("onPhotoConfig"), answered)
        // The strategy is read from total afterwards, so total itself is returned.
        return total
    }

    @Test
    fun thePhotoIsExportedLocallyFlatOrPanoAsChosen() {
        sdk()
        // 5760 x 2880 is a 2:1 frame.
        val total = photoStrategy(5_760, 2_880)
        val events = ArrayList<KMPImageExportConfigViewModel.UiEvent>()
        val vm = KMPImageExportConfigViewModel().apply {
            // Events are collected through the listener added next, before any button is clicked.
            initialize(total.imageConfigStrategy!!, null)
            uiEvent.addListener { events += it }
        }
        // The first export happens before the pano button is touched and must be flat.
        vm.onExportButtonClicked()
        // Switching to pano makes the next export non-flat, which gives the expected flags true,
        // then false.
        vm.onPanoButtonClicked()
        vm.onExportButtonClicked()
        // Each event is cast to StartExport, so any other kind of event fails the test.
        val configs = events.map { (it as KMPImageExportConfigViewModel.UiEvent.StartExport).singleConfig }
        assertEquals(listOf(true, false), configs.map { it.isToFlat })
        assertTrue(configs.all { it.exportPlatform is KMPExportPlatformLocal })
    }
}
