/*
 * Runs an IAlgorithmInterface either on a background coroutine, reporting through IRunnerCallback,
 * or directly on the caller's thread, returning the result. runAsync stores the algorithm and its
 * job so cancel can stop both, and the cancelled flag allows one cancel per run.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class KmpAnalyzeRunner {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later runAsync calls can
     * still launch. Dispatchers.Default runs every callback on a background thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var job: Job? = null
    var algo: IAlgorithmInterface<*>? = null

    val cancelled = atomic(false)

    fun <T> runAsync(algo: IAlgorithmInterface<T>, callback: IRunnerCallback<T>, progressCallback: IRunnerProgressCallback) {
        // Resets the flag so each new run can be cancelled once.
        cancelled.value = false
        this.algo = algo
        job = scope.launch {
            algo.setProgressBack(progressCallback)
            val cost = algo.estimateCost()
            callback.onStart(cost)
            val result = algo.run()
            // Cancel is checked first. An Error status or a null value goes to onError, so a
            // Success with a null result is reported as an error carrying its algoError.
            if (result.status == Status.Cancel) {
                callback.onCancel()
            } else if (result.status == Status.Error || result.algoResult == null) {
                callback.onError(result.algoError)
            } else {
                callback.onSuccess(result.algoResult)
            }
        }
    }

    fun cancel() {
        // compareAndSet lets only the first call per run cancel, and repeat calls do nothing.
        if (cancelled.compareAndSet(expect = false, update = true)) {
            // Coroutine cancellation is cooperative, so algo.cancel is what asks a running run()
            // to stop.
            job?.cancel()
            algo?.cancel()
        }
    }


    fun <T> runSync(algo: IAlgorithmInterface<T>, progressCallback: IRunnerProgressCallback): AlgorithmResult<T> {
        algo.setProgressBack(progressCallback)
        return algo.run()
    }

    /*IOS wrapper for async function*/
    fun runAsyncForIOS(
        algo: IAlgorithmInterface<Any>,
        callback: IRunnerCallback<Any>,
        progressCallback: IRunnerProgressCallback
    ) {
        runAsync(algo, callback, progressCallback)
    }

    /*IOS wrapper for sync function*/

    fun runSyncForIOS(
        algo: IAlgorithmInterface<Any>,
        progressCallback: IRunnerProgressCallback
    ): AlgorithmResult<Any> {
        return runSync(algo, progressCallback)
    }
}
