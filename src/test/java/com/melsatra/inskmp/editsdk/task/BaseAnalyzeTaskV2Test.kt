/*
 * Tests BaseAnalyzeTaskV2 through a subclass whose config lookup always fails with -33001, so the
 * analysis itself never runs. Results can only come from the cache, the parameter check or a
 * cancel. KeptCache answers 0 with the result it holds, or -1 when it holds none. runNow gathers
 * the pair handed to run's callback. The tests show a cache hit returns the kept result once, with
 * a repeat run answering -30013. A failed check returns its own code, and a cancel before running
 * wins over a full cache.
 */
package com.melsatra.inskmp.editsdk.task

import com.melsatra.inskmp.editsdk.algorithm.DefaultAlgorithmResult
import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfig
import com.melsatra.inskmp.editsdk.algorithm.runner.AlgoError
import com.melsatra.inskmp.editsdk.algorithm.runner.EstimateCost
import com.melsatra.inskmp.editsdk.algorithm.runner.IAlgorithmInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class BaseAnalyzeTaskV2Test {

    private class Result(val path: String) : IAnalyzeResult

    /**
     * readCache answers 0 with the kept result, or -1 with null when nothing is kept.
     */
    private class KeptCache(var kept: Result?) : IAnalyzeCacheV2<Result> {
        override fun writeCache(result: Result) { kept = result }
        override fun readCache(): Pair<Int, Result?> = (if (kept != null) 0 else -1) to kept
    }

    /** A task whose analysis config is never available, so only the cache and checks can answer. */
    private class Task(cache: KeptCache, private val paramsCode: Int = 0) :
        BaseAnalyzeTaskV2<Result>(AIAnalyzeModeEnumV2.ANALYZE_IN_APP, null, cache) {
        /**
         * Whatever code the test passes in is returned as the parameter check.
         */
        override fun checkParams() = paramsCode
        override fun getGPUWidthHeight(): Pair<Int, Int>? = null
        override fun getAnalyzeConfig(): Pair<Int, PackConfig?> = -33001 to null
        /**
         * This is never reached, because the config step above always fails first.
         */
        override fun getAlgorithm(packConfig: PackConfig): IAlgorithmInterface<DefaultAlgorithmResult> = error("not reached")
        override fun onAnalyzeStart(estimateCost: EstimateCost) {}
        /**
         * A successful analysis would return 0 and a Result built from the result's pb path.
         */
        override fun onAnalyzeSuccess(result: DefaultAlgorithmResult?) = 0 to result?.let { Result(it.resultPbPath) }
        override fun onAnalyzeError(error: AlgoError?) = -30000 to null
        override fun onAnalyzeCancel() = -33004 to null
    }

    /**
     * The answer is read right after run returns, so the callback must have been called by then;
     * if not, answer!! throws.
     */
    private fun Task.runNow(): Pair<Int, Result?> {
        var answer: Pair<Int, Result?>? = null
        run(null, false) { answer = it }
        return answer!!
    }

    @Test
    fun keptResultIsDeliveredWithoutAnalysingAndATaskRunsOnce() {
        val kept = Result("/beats.pb")
        val task = Task(KeptCache(kept))
        // The cache already holds a result, so it is delivered with code 0.
        val first = task.runNow()
        assertEquals(0, first.first)
        assertSame(kept, first.second)
        // A second run of the same task answers -30013, not the cached result.
        assertEquals(-30013, task.runNow().first)
    }

    @Test
    fun failedChecksMissingConfigAndCancelAnswerWithTheirCodes() {
        // With an empty cache, a failing check's code is returned as is.
        assertEquals(-33070, Task(KeptCache(null), paramsCode = -33070).runNow().first)
        // With an empty cache and a passing check, the config failure code -33001 comes back.
        assertEquals(-33001, Task(KeptCache(null)).runNow().first)
        // The cache holds a result, but the cancel comes before the run.
        val cancelled = Task(KeptCache(Result("/x.pb"))).apply { cancel() }
        // The cancel code -30001 comes back, not the cached result.
        assertEquals(-30001, cancelled.runNow().first)
    }
}
