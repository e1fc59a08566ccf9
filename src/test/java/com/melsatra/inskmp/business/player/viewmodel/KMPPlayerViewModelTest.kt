/*
 * Checks that the player view model starts AI-tag analysis for the current work once the CDP flag
 * is set, and cancels it when the current work changes. The sdk helper installs a fake edit
 * dependency whose task creator hands out the same Analysis for every request and whose DB lookup
 * answers Pair(1, null). It then clears the tag manager's memory cache. Each test starts
 * collecting the manager's events with an undispatched async before acting, and calls onDestroy at
 * the end. Main is an unconfined test dispatcher during each test.
 */
package com.melsatra.inskmp.business.player.viewmodel

import com.melsatra.inskmp.business.aitag.KMPAITagManager
import com.melsatra.inskmp.business.aitag.model.KMPAITagAnalyzeResult
import com.melsatra.inskmp.business.player.viewmodel.aitag.KMPAITagCancelReason
import com.melsatra.inskmp.business.player.viewmodel.aitag.KMPAITagEvent
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.task.IAnalyzeTaskCreator
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class KMPPlayerViewModelTest {

    /** An analysis that answers at once with a result named after the work, or only when [finish] is called. */
    private class Analysis(private val answerAtOnce: Boolean) : IAnalyzeTask<KMPAITagAnalyzeResult> {
        /**
         * Set by run and called by finish, so calling finish before run throws a
         * NullPointerException through !!.
         */
        var callback: ((Pair<Int, KMPAITagAnalyzeResult?>) -> Unit)? = null
        /**
         * Set by cancel. The second test reads it to confirm the running analysis was stopped.
         */
        var cancelled = false
        /**
         * Reports code 0 with a fixed result whose last field is the given name.
         */
        fun finish(name: String) = callback!!(Pair(0, KMPAITagAnalyzeResult("6.0.1", "face", "2.0.0", "face=1", name)))
        override fun run(
            progressCallback: ((Double) -> Unit)?,
            isNeedSwitchThread: Boolean,
            resultCallback: (Pair<Int, KMPAITagAnalyzeResult?>) -> Unit,
        ) {
            callback = resultCallback
            // Answers inside run with the name VID_1, whatever work the analysis was asked for.
            if (answerAtOnce) finish("VID_1")
        }
        override fun pause() = Unit
        override fun resume() = Unit
        override fun cancel() { cancelled = true }
    }

    /**
     * Only the name and duration vary between works. Every other answer is the same for each work.
     */
    private fun video(name: String, durationMs: Long = 5_000L) = fake(
        IPairWorkV2::class.java,
        mapOf("getName" to name, "isVideo" to true, "isFmg" to true, "getDurationInMs" to durationMs, "getWorkByUsage" to emptyList<Any>()),
    )

    /** Every analysis asked for is [task]: a destroyed model's late request, from an earlier test, must not use up this test's. */
    private fun sdk(task: Analysis) {
        // Any creator method other than createAITagAnalyzeTask answers null.
        val creator = java.lang.reflect.Proxy.newProxyInstance(
            IAnalyzeTaskCreator::class.java.classLoader, arrayOf(IAnalyzeTaskCreator::class.java)
        ) { _, method, _ -> if (method.name == "createAITagAnalyzeTask") task else null } as IAnalyzeTaskCreator
        INSKMPEditSDKMgr.init(
            fake(IINSEditDependency::class.java, mapOf("getAnalyzeTaskCreator" to creator, "loadAITagDBResult" to Pair(1, null)))
        )
        // Runs after init, so each test starts with the manager's memory cache empty.
        KMPAITagManager.clearMemoryCache()
    }

    /**
     * An unconfined Main runs work sent to Main at once, inside the call that sends it.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Restoring Main after each test keeps the test dispatcher from reaching other test classes.
     */
    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun loadedWorkIsAnalysedForAITagsOnceTheCDPIsReady() = runBlocking {
        sdk(Analysis(answerAtOnce = true))
        val model = KMPPlayerViewModel()
        val work = video("VID_1")
        // UNDISPATCHED starts collecting at once, so the collector is subscribed before anything
        // can emit. take(2) ends the collection after Started and Finished.
        val events = async(start = CoroutineStart.UNDISPATCHED) { model.aiTagManager.events.take(2).toList() }

        model.setCurrentWorkState(listOf(work), 0)
        // Here the work is set before the CDP flag, and the second test sets them the other way
        // round. Both tests expect the analysis to start.
        model.aiTagManager.setIsCDPReady(true)

        assertSame(work, model.currentWorkState.value.currentWork)
        // The 30 s timeout turns a missing event into a failure instead of a hang.
        val (started, finished) = withTimeout(30_000) { events.await() }
        assertEquals(KMPAITagEvent.Started("VID_1"), started)
        // strategyAnalyzeResult is the "face=1" field of the result that Analysis reports.
        assertEquals("face=1", (finished as KMPAITagEvent.Finished).result.strategyAnalyzeResult)
        model.onDestroy()
    }

    @Test
    fun switchingWorksCancelsTheRunningAnalysisAndShortVideosAreUnsupported() = runBlocking {
        // This analysis never answers by itself, so it is still running when the work is switched.
        val first = Analysis(answerAtOnce = false)
        sdk(first)
        val model = KMPPlayerViewModel()
        // The three expected events are VID_1's start, its cancellation, and the short video's
        // Unsupported event.
        val events = async(start = CoroutineStart.UNDISPATCHED) { model.aiTagManager.events.take(3).toList() }

        model.aiTagManager.setIsCDPReady(true)
        // The second work is 1,999 ms long, and the test expects it to be reported as Unsupported.
        model.setCurrentWorkState(listOf(video("VID_1"), video("VID_SHORT", durationMs = 1_999L)), 0)
        // Polls every 10 ms until run has stored its callback, so the switch below happens while
        // VID_1's analysis is in progress.
        withTimeout(30_000) { while (first.callback == null) kotlinx.coroutines.delay(10) }
        // Switching to index 1 is expected to emit VID_1's REPLACED cancellation before the event
        // for the new work.
        model.setCurrentIndex(1)

        assertEquals(
            listOf(
                KMPAITagEvent.Started("VID_1"),
                KMPAITagEvent.Cancelled("VID_1", KMPAITagCancelReason.REPLACED),
                KMPAITagEvent.Unsupported("VID_SHORT"),
            ),
            withTimeout(30_000) { events.await() },
        )
        // The task's own cancel must be called, not just the Cancelled event emitted.
        assertEquals(true, first.cancelled)
        model.onDestroy()
    }
}
