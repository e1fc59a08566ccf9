/*
 * Runs the music beat analysis as a blocking call. It starts an AnalyzeRunner in the background,
 * then makes the calling thread wait on a one-count latch until the runner reports success, cancel
 * or error. Each of those callbacks writes a shared local result and then releases the latch.
 * run() returns that result, or a fallback error if none was set. The runner is kept in a field so
 * that cancel() from another thread can stop it, and progress is forwarded to whatever callback is
 * set at the moment each progress event arrives.
 */
package com.melsatra.inskmp.editsdk.algorithm.music

import android.os.Looper
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeError
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeResultBase
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeRunner
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeRunnerCallbacks
import com.melsatra.algorithm.analyzeAlgo.music.AnalyzeResultMusicBeat
import com.melsatra.arvbmg.music.MusicBeatJavaResult
import com.melsatra.inskmp.editsdk.algorithm.DefaultAlgorithmResult
import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfig
import com.melsatra.inskmp.editsdk.algorithm.runner.AlgoError
import com.melsatra.inskmp.editsdk.algorithm.runner.AlgorithmResult
import com.melsatra.inskmp.editsdk.algorithm.runner.EstimateCost
import com.melsatra.inskmp.editsdk.algorithm.runner.IAlgorithmInterface
import com.melsatra.inskmp.editsdk.algorithm.runner.IRunnerProgressCallback
import com.melsatra.inskmp.editsdk.algorithm.tool.MusicBeatLogger
import java.util.concurrent.CountDownLatch

// 音频节拍
class MusicBeat(private val packConfig: PackConfig) : IAlgorithmInterface<DefaultAlgorithmResult> {
    /**
     * Holds the runner of the most recent run(). It is null until run() is first called, so an
     * earlier cancel() does nothing.
     */
    private var runner: AnalyzeRunner? = null

    companion object {
        private const val TAG = "MusicBeat"
    }

    /**
     * Read again on every progress event, so it can be set before run() or while run() is in
     * progress.
     */
    private var progressCallback: IRunnerProgressCallback? = null

    override fun estimateCost(): EstimateCost {
        MusicBeatLogger.i("MusicBeat, estimateCost")
        // Always reports a total cost of 0.0, whatever the pack config holds.
        return EstimateCost.onlyTotal(0.0)
    }

    override fun run(): AlgorithmResult<DefaultAlgorithmResult> {

        // 检查是否在主线程调用
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val error = "MusicBeat, run()方法不能在主线程调用，这会导致ANR！请在后台线程调用，或者使用异步版本。"
            MusicBeatLogger.e(error)
            throw IllegalStateException("不能在主线程调用run()方法，这会导致ANR！请在后台线程调用，或者使用异步版本。")
        }

        // Written from the runner's callback thread and read here after the await; the latch's
        // countDown/await pairing makes that write visible. It stays null if no callback assigns
        // it.
        var result: AlgorithmResult<DefaultAlgorithmResult>? = null
        
        // 使用 CountDownLatch 来等待异步操作完成
        val latch = CountDownLatch(1)
        
        val javaRunner = AnalyzeRunner(packConfig.javaPackConfig, object : AnalyzeRunnerCallbacks {
            override fun onProgress(progress: Double) {
                MusicBeatLogger.d("MusicBeat, onProgress, progress: $progress")
                progressCallback?.onProgress(progress)
            }
            
            override fun onSuccess(analyzeResultBase: AnalyzeResultBase?) {
                MusicBeatLogger.i("MusicBeat, onSuccess")
                when (analyzeResultBase) {
                    is AnalyzeResultMusicBeat -> {
                        MusicBeatLogger.d("MusicBeat, onSuccess, result: $analyzeResultBase")
                        // When the conversion returns null, for example because resultPbPath is
                        // empty, result is left null and run() falls back to the "Unknown error
                        // occurred" error.
                        val kotlinResult = convertJavaToKotlinResult(analyzeResultBase.result)
                        kotlinResult?.let {
                            result = AlgorithmResult.success(it)
                        }
                    }
                    else -> {
                        // This branch also handles a null analyzeResultBase.
                        MusicBeatLogger.e("MusicBeat, onSuccess, Invalid result type")
                        result = AlgorithmResult.error(
                            AlgoError(
                                code = -1,
                                desc = "Invalid result type",
                                domain = "MusicBeat"
                            )
                        )
                    }
                }
                // The count is lowered only after result is assigned, so the waiting thread never
                // reads a half-set value.
                latch.countDown()
            }
            
            override fun onCancel(analyzeResultBase: AnalyzeResultBase?) {
                MusicBeatLogger.i("MusicBeat, onCancel")
                result = AlgorithmResult.cancel()
                latch.countDown()
            }
            
            override fun onError(analyzeError: AnalyzeError?) {
                MusicBeatLogger.e("MusicBeat, onError, Error: $analyzeError")
                result = AlgorithmResult.error(
                    analyzeError?.let {
                        AlgoError(
                            code = it.code,
                            desc = it.desc ?: "Unknown error",
                            domain = "AnalyzeRunner"
                        )
                    } ?: AlgoError(
                        code = -1,
                        desc = "Unknown error",
                        domain = "AnalyzeRunner"
                    )
                )
                latch.countDown()
            }
            
            override fun onPerformanceJson(jsonStr: String?) {
                // The performance JSON is only logged here. The JSON carried in the returned
                // result comes from MusicBeatJavaResult instead.
                MusicBeatLogger.i("MusicBeat, onPerformanceJson, Performance JSON: $jsonStr")
            }
        })
        
        // Stored before runAsync so that a concurrent cancel() can already reach this runner.
        this.runner = javaRunner
        javaRunner.runAsync()
        
        // 等待异步操作完成
        try {
            // There is no timeout, so the wait blocks until onSuccess, onCancel or onError fires.
            // Progress and performance callbacks do not release it.
            latch.await()
        } catch (e: InterruptedException) {
           // On interrupt, the runner is cancelled, the interrupt flag is restored and this error is returned.
           javaRunner.cancelAsync()
           Thread.currentThread().interrupt()
           e.printStackTrace()
            // 如果等待被中断，返回错误
            result = AlgorithmResult.error(
                AlgoError(
                    code = -1,
                    desc = "Thread interrupted: ${e.message}",
                    domain = "MusicBeat"
                )
            )
        }
        
        // This covers the success path where the conversion produced nothing.
        return result ?: AlgorithmResult.error(
            AlgoError(
                code = -1,
                desc = "Unknown error occurred",
                domain = "MusicBeat"
            )
        )
    }

    override fun cancel() {
        MusicBeatLogger.i("MusicBeat, cancel")
        runner?.cancelAsync()
    }

    override fun setProgressBack(cb: IRunnerProgressCallback) {
        MusicBeatLogger.i("MusicBeat, setProgressBack")
        progressCallback = cb
    }

    /**
     * Returns null when javaResult is null or its resultPbPath is null or empty. Otherwise it
     * keeps the path and uses the performance JSON, with null turned into "".
     */
    private fun convertJavaToKotlinResult(javaResult: MusicBeatJavaResult?): DefaultAlgorithmResult? {
        MusicBeatLogger.i("MusicBeat, convertJavaToKotlinResult, javaResult: $javaResult")
        if (javaResult?.resultPbPath.isNullOrEmpty()) {
            MusicBeatLogger.e("MusicBeat, convertJavaToKotlinResult failed, resultPbPath is null or empty")
            return null
        }
        return DefaultAlgorithmResult(javaResult?.resultPbPath ?: "", javaResult?.performanceDataJsonString ?: "")
    }
}
