/*
 * Checks that the export page's template view model asks the host for template recommendations for
 * an album-video export, and that it reports Skipped for an unsupported scene or a null answer.
 * viewModel() builds a KMPExportShareInteractor and the view model on one dynamic-proxy
 * dependency, and exportOf() builds the export parameters for a single landscape video clip. The
 * proxy's loadExportTemplateItems appends each request to a shared list and answers with a preset
 * template list. Counting that list shows whether a load actually reached the host.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.IConfigProcessor
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy

@OptIn(ExperimentalCoroutinesApi::class)
class KMPExportPageTemplateViewModelTest {

    /**
     * Dispatchers.Main has no Android looper behind it in a plain JVM test, so it is replaced with
     * an unconfined test dispatcher that runs dispatched work at once on the calling thread.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Restores the real Main dispatcher so the swap does not carry over into other test classes.
     */
    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    private fun exportOf(scene: KMPExportScene): KMPTotalExportShareParams {
        // The serial "SN1" and the name "VID_1.mp4" combine into the material file id
        // "SN1_VID_1.mp4" that the request is expected to carry.
        val video = fake(IPairWorkV2::class.java, mapOf("isVideo" to true, "getSerial" to "SN1", "getName" to "VID_1.mp4"))
        // A 16:9 crop is wider than it is tall, and the test expects that to produce the landscape
        // request ratio.
        val clip = KMPClipStreamParams(video, null, grainFilterData = null, effectParams = null,
            cropRatioValue = Ratio(16, 9))
        val stream = KMPProjectStreamParams(nodeStreamParamsList = listOf(KMPNodeStreamParams(clipStreamParams = clip)))
        return KMPTotalExportShareParams(listOf(KMPExportShareParams(scene, stream, null, null)))
    }

    private fun viewModel(templates: List<TemplateData>?, requests: MutableList<KMPExportPageTemplateRequest>): KMPExportPageTemplateViewModel {
        // Every proxied call returns null; loadExportTemplateItems also records its first argument
        // as the request and invokes its second argument, the callback, synchronously with the
        // preset templates.
        val dependency = Proxy.newProxyInstance(
            IKMPExportShareDependency::class.java.classLoader, arrayOf(IKMPExportShareDependency::class.java)
        ) { _, method, args ->
            if (method.name == "loadExportTemplateItems") {
                requests += args[0] as KMPExportPageTemplateRequest
                @Suppress("UNCHECKED_CAST")
                (args[1] as (List<TemplateData>?) -> Unit)(templates)
            }
            null
        } as IKMPExportShareDependency
        // The interactor is built for an AlbumVideo export whatever scene is later passed to
        // tryLoadRecommendationsSuspend.
        val interactor = KMPExportShareInteractor(dependency, exportOf(KMPExportScene.AlbumVideo), fake(IConfigProcessor::class.java), "export-1")
        return KMPExportPageTemplateViewModel(interactor = interactor, dependency = dependency)
    }

    @Test
    fun anAlbumVideoExportLoadsTemplatesForItsMaterialAndOtherScenesSkip() = runBlocking {
        val requests = mutableListOf<KMPExportPageTemplateRequest>()
        val vm = viewModel(listOf(TemplateData(id = 1), TemplateData(id = 2)), requests)

        assertEquals(TemplateRcdResult.Success, vm.tryLoadRecommendationsSuspend(exportOf(KMPExportScene.AlbumVideo)))
        // One landscape flat video asks for video templates in landscape, with its file id (serial_name).
        assertEquals(
            KMPExportPageTemplateRequest(
                templateRatio = KMPExportPageTemplateRequest.REQUEST_RATIO_LANDSCAPE,
                templateType = listOf(KMPExportPageTemplateRequest.REQUEST_VIDEO),
                exportVideoMaterialType = KMPExportPageTemplateRequest.REQUEST_ALL_FLAT,
                materialFileIDs = listOf("SN1_VID_1.mp4"),
            ),
            requests.single()
        )
        // After a successful load of two templates, both the show flag and the export-gate flag
        // must be true.
        assertTrue(vm.shouldShowTemplates() && vm.isTemplateRecommendationActiveForExportGate())
        assertEquals(2, vm.templateRecommendationCount())

        // A scene without recommendations never asks; a failed load before any result page is
        // shown lets the caller fall back.
        assertEquals(TemplateRcdResult.Skipped, vm.tryLoadRecommendationsSuspend(exportOf(KMPExportScene.QuickCapture)))
        // The count is still one, so the QuickCapture call returned Skipped without calling the
        // dependency.
        assertEquals(1, requests.size)
        // A fresh view model whose host answers null still sends its request, raising the count to
        // 2, but reports Skipped.
        assertEquals(TemplateRcdResult.Skipped, viewModel(null, requests).tryLoadRecommendationsSuspend(exportOf(KMPExportScene.AlbumVideo)))
        assertEquals(2, requests.size)
    }
}
