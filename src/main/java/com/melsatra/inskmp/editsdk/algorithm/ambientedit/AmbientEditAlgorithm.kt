/*
 * Turns an asynchronous analysis runner into one blocking call that returns an AlgorithmResult.
 * run() builds an AnalyzeRunner from the pack config and a callback object, starts it, and then
 * waits on a one-count latch. The latch is released once onSuccess, onError or onCancel has stored
 * its result. Progress events go to whatever callback setProgressBack last stored, and cancel() is
 * passed on to the runner that the latest run() created.
 */
package com.melsatra.inskmp.editsdk.algorithm.ambientedit

import android.os.Looper
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeConfigBase
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeError
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeResultBase
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeRunner
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeRunnerCallbacks
import com.melsatra.algorithm.analyzeAlgo.hybridEdit.AnalyzeResultHybridEdit
import com.melsatra.inskmp.editsdk.algorithm.DefaultAlgorithmResult
import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfig
import com.melsatra.inskmp.editsdk.algorithm.runner.AlgoError
import com.melsatra.inskmp.editsdk.algorithm.runner.AlgorithmResult
import com.melsatra.inskmp.editsdk.algorithm.runner.EstimateCost
import com.melsatra.inskmp.editsdk.algorithm.runner.IAlgorithmInterface
import com.melsatra.inskmp.editsdk.algorithm.runner.IRunnerProgressCallback
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CountDownLatch

/**
 * Ambient Edit 算法主类
 * 
 * 封装 Ambient Edit 的 runner 调用，以同步阻塞方式返回结果
 */
internal class AmbientEditAlgorithm(
    private var packConfig: PackConfig
) : IAlgorithmInterface<DefaultAlgorithmResult> {

    /**
     * Replaced by each run(), so cancel() reaches only the latest runner and does nothing before
     * the first run().
     */
    private var runner: AnalyzeRunner? = null
    /**
     * Read at the moment each progress event arrives, so a callback set while run() is blocked
     * still gets the later events.
     */
    private var progressCallback: IRunnerProgressCallback? = null

    companion object {
        private const val TAG = "AmbientEdit_Algorithm"
    }

    override fun estimateCost(): EstimateCost {
        LogUtil.i(TAG, "estimateCost")
        return EstimateCost.onlyTotal(0.0)
    }

    override fun run(): AlgorithmResult<DefaultAlgorithmResult> {
        // 检查是否在主线程调用（同步调用不允许在主线程）
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        // Waiting on the latch here would stall the main looper, so the call returns a
        // CALLED_ON_MAIN_THREAD error before any runner is created.
        if (isMainThread) {
            val errorMsg = "run() must not be called on main thread"
            LogUtil.e(TAG, "run() 不能在主线程调用，返回错误")
            return AlgorithmResult.error(AlgoError(
                AmbientEditErrorCode.CALLED_ON_MAIN_THREAD,
                errorMsg,
                "AmbientEdit",
            ))
        }
        
        LogUtil.i(TAG, "run() start")

        // 使用 CountDownLatch 来做同步阻塞调用
        val countDownLatch = CountDownLatch(1)
        // Written on the callback thread and read after await(). The value a callback stores
        // before countDown() is visible here once await() returns.
        var algorithmResult: AlgorithmResult<DefaultAlgorithmResult>? = null

        // 创建 runner
        if (packConfig == null) {
            val errorMsg = "packConfig is null, cannot create AnalyzeRunner"
            LogUtil.e(TAG, errorMsg)
            return AlgorithmResult.error(
                AlgoError(
                    AmbientEditErrorCode.PACK_CONFIG_NULL,
                    "packConfig is null",
                    "AmbientEdit",
                )
            )
        }
        
        // The Java-side config is passed through as the base config type, and the anonymous
        // callbacks hold the latch and result slot of this call only.
        runner = packConfig?.let {
            AnalyzeRunner(
                it.javaPackConfig as AnalyzeConfigBase?,
                object : AnalyzeRunnerCallbacks {
                    override fun onSuccess(result: AnalyzeResultBase) {
                        LogUtil.i(TAG, "onSuccess")
                        // 提取 result 字段：backendResultPbBytes
                        val hybridEditResult = (result as? AnalyzeResultHybridEdit)?.result
                        val backendResultPbBytes = hybridEditResult?.backendResultPbBytes ?: ByteArray(0)
                        
                        // performanceJson 为空时使用空字符串
                        val performanceJson = hybridEditResult?.performanceJson ?: ""
                        
                        LogUtil.i(TAG, "onSuccess: pbBytes=${backendResultPbBytes.size}, perfJson=${performanceJson.take(100)}")
                        
                        // 创建 DefaultAlgorithmResult
                        val defaultResult = DefaultAlgorithmResult(
                            resultPbPath = if (backendResultPbBytes.isNotEmpty()) "has_bytes" else "",
                            performanceDataJsonString = performanceJson,
                            resultPbBytes = backendResultPbBytes
                        )
                        algorithmResult = AlgorithmResult.success(defaultResult)
                        // Counted down only after the result is assigned, so the waiting thread
                        // never wakes before the slot is filled.
                        countDownLatch.countDown()
                    }

                    override fun onError(error: AnalyzeError?) {
                        LogUtil.e(TAG, "onError: code=${error?.code}, desc=${error?.desc}")
                        // A native error keeps its own code, and a missing desc becomes "Unknown
                        // error". A null error maps to NATIVE_ERROR_NULL.
                        val algoError = if (error != null) {
                            AlgoError(
                                error.code,
                                error.desc ?: "Unknown error",
                                "AmbientEdit",
                            )
                        } else {
                            AlgoError(
                                AmbientEditErrorCode.NATIVE_ERROR_NULL,
                                "Unknown error",
                                "AmbientEdit",
                            )
                        }
                        algorithmResult = AlgorithmResult.error(algoError)
                        countDownLatch.countDown()
                    }

                    // Any partial result passed to the cancel callback is dropped, and only a
                    // cancel outcome is returned.
                    override fun onCancel(result: AnalyzeResultBase) {
                        LogUtil.i(TAG, "onCancel")
                        algorithmResult = AlgorithmResult.cancel()
                        countDownLatch.countDown()
                    }

                    // Passed through unchanged, and dropped when no callback is set.
                    override fun onProgress(progress: Double) {
                        // 透传进度
                        progressCallback?.onProgress(progress)
                    }

                    // Only logged here. The success path reads the performance JSON from the
                    // result object instead.
                    override fun onPerformanceJson(jsonStr: String?) {
                        LogUtil.i(TAG, "onPerformanceJson: ${jsonStr?.take(200)}")
                    }
                }
            )
        }

        // 其他线程阻塞调用
        runner?.runAsync()
        LogUtil.i(TAG, "runAsync() called, waiting for completion")

        try {
            // There is no timeout, so the wait ends only on a terminal callback or on a thread
            // interrupt.
            countDownLatch.await()
        } catch (e: InterruptedException) {
            val errorMsg = "Thread interrupted: ${e.message}"
            LogUtil.e(TAG, errorMsg)
            // On interrupt, the runner is asked to stop and the outcome becomes a
            // THREAD_INTERRUPTED error.
            runner?.cancelAsync()
            algorithmResult = AlgorithmResult.error(
                AlgoError(
                    AmbientEditErrorCode.THREAD_INTERRUPTED,
                    errorMsg,
                    "AmbientEdit",
                )
            )
        }

        LogUtil.i(TAG, "run() done")
        // If no result was stored, the call falls back to a RESULT_NULL_UNKNOWN error so it never
        // returns null.
        return algorithmResult ?: AlgorithmResult.error(
            AlgoError(
                AmbientEditErrorCode.RESULT_NULL_UNKNOWN,
                "Unknown error: result is null",
                "AmbientEdit",
            )
        )
    }

    /**
     * Meant to be called from another thread while run() blocks. If the runner then reports
     * onCancel, the blocked run() returns a cancel result.
     */
    override fun cancel() {
        LogUtil.i(TAG, "cancel")
        runner?.cancelAsync()
    }

    override fun setProgressBack(cb: IRunnerProgressCallback) {
        this.progressCallback = cb
    }
}
