/*
 * Checks RunMultiViewAnalyzeUseCase: which analyses a multi-view layout needs, how it runs them
 * through the SDK's analyse-task creator, and what it keeps. setUp initialises INSKMPEditSDKMgr
 * with a dependency whose task creator is a dynamic proxy. Every creator call is recorded in
 * started. The protagonist call returns a task that succeeds with hero, and any other call returns
 * one that fails with code 7 and no result. node builds a one-click film node over a single 6 s
 * 360 work. The split-layout test runs twice to show that the stored hero is reused while the
 * failed forward pass runs again.
 */
package com.melsatra.inskmp.business.oneclickfilm.domain

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.MultiView
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.MultiViewInfoBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.business.oneclickfilm.module.KMPOneClickFilmNodeEditModule
import com.melsatra.inskmp.business.oneclickfilm.module.KMPOneClickFilmNodeEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.task.IAnalyzeTaskCreator
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy

/** A one-click film node built from a work, analysed for the multi-view layout its template asks for. */
class RunMultiViewAnalyzeUseCaseTest {

    /**
     * Its 6000 ms duration matches the 6000 ms track that node builds over it.
     */
    private val video = fakeWork(mapOf("getName" to "VID_4.insv", "getDurationInMs" to 6000L, "getFileType" to FileType.VR360,
        "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getExpectedPanoRatio" to null))

    /**
     * Names of the creator methods called, in order; cleared between runs to see what a second run
     * starts.
     */
    private val started = ArrayList<String>()
    /**
     * Assertions compare by identity, so this same instance must reach both the result and the
     * clip.
     */
    private val hero = KMPAIProtagonistPovResult("hero.json", "VID_4.insv", false)

    /** The host's analysis: the protagonist pass finds the hero, the forward pass fails (code 7). */
    private fun <T : IAnalyzeResult> task(code: Int, result: T?) = object : IAnalyzeTask<T> {
        // Reports full progress and then the result at once on the caller's thread, ignoring
        // isNeedSwitchThread, so the use case completes inside runBlocking without another thread.
        override fun run(progressCallback: ((Double) -> Unit)?, isNeedSwitchThread: Boolean, resultCallback: (Pair<Int, T?>) -> Unit) {
            progressCallback?.invoke(1.0)
            resultCallback(code to result)
        }
        // Pause, resume and cancel do nothing, since the task has already reported before they
        // could be called.
        override fun pause() = Unit
        override fun resume() = Unit
        override fun cancel() = Unit
    }

    @Before
    fun setUp() {
        // Every creator method goes through this handler; the method name alone picks the task,
        // whatever the arguments.
        val analysis = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAnalyzeTaskCreator::class.java)) { _, m, _ ->
            started += m.name
            // The type argument is written out on the failing task because its null result gives
            // nothing to infer it from.
            if (m.name == "createAIProtagonistAnalyzeTaskBy") task(0, hero) else task<IAnalyzeResult>(7, null)
        }
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
            "getAnalyzeTaskCreator" to analysis), ""))
    }

    private fun node(): KMPOneClickFilmNodeEditModule {
        // The metadata is initialised with one 6000 ms track over the video before the module
        // wraps it.
        val metaData = BasicNodeEditMetaData(recordCallbackCreator = KMPRecordCallbackCreator()).apply {
            init(BasicNodeEditBean(tracks = listOf(BasicClipEditBean(duration = 6000.0))), video)
        }
        // The module gets a single clip bean for work w1, so mainClipEditModule below is that
        // clip.
        return KMPOneClickFilmNodeEditModule(metaData).apply {
            initAndVerifyNodeEditModule(KMPOneClickFilmNodeEditModuleConfig(KMPOneClickFilmNodeEditBean.create(listOf(KMPOneClickFilmClipEditBean.create("w1", "VID_4")))))
        }
    }

    @Test
    fun aSplitLayoutRunsBothAnalysesAndKeepsOnlyTheHeroItFound() = runBlocking {
        val node = node()
        val useCase = RunMultiViewAnalyzeUseCase()
        // A twoGrid layout asks for both the hero and the forward analysis.
        val split = MultiViewInfoBean(multiViewInfoList = listOf(MultiView(type = "twoGrid")))

        val result = useCase.runAnalyzeByMultiViewType(node, split)
        assertSame(hero, result.heroResult)
        // The forward pass failing with code 7 yields null rather than an error.
        assertNull(result.forwardResult)
        // The hero found is also stored on the node's main clip, which is where the second run
        // reads it from.
        assertSame(hero, node.mainClipEditModule.getAIProtagonistResult())
        // The protagonist task is created before the forward one.
        assertEquals(listOf("createAIProtagonistAnalyzeTaskBy", "createAIForwardAnalyzeTaskBy"), started)

        // The hero is taken from the clip the second time; the failed forward pass runs again.
        started.clear()
        assertSame(hero, useCase.runAnalyzeByMultiViewType(node, split).heroResult)
        assertEquals(listOf("createAIForwardAnalyzeTaskBy"), started)
    }

    @Test
    fun aFixedLayoutNeedsOnlyTheHeroAndAnEmptyOneNeedsNothing() {
        val useCase = RunMultiViewAnalyzeUseCase()
        // A view with a null type asks only for the hero, and a bean with no views asks for
        // neither.
        assertEquals(RunMultiViewAnalyzeUseCase.TaskRequirement(needHero = true, needForward = false),
            useCase.determineTaskRequirement(MultiViewInfoBean(multiViewInfoList = listOf(MultiView(type = null)))))
        assertEquals(RunMultiViewAnalyzeUseCase.TaskRequirement(needHero = false, needForward = false), useCase.determineTaskRequirement(MultiViewInfoBean()))
    }
}
