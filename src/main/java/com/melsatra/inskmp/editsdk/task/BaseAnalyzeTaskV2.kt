package com.melsatra.inskmp.editsdk.task

import com.melsatra.inskmp.editsdk.algorithm.DefaultAlgorithmResult
import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfig
import com.melsatra.inskmp.editsdk.algorithm.runner.AlgoError
import com.melsatra.inskmp.editsdk.algorithm.runner.EstimateCost
import com.melsatra.inskmp.editsdk.algorithm.runner.IAlgorithmInterface
import com.melsatra.inskmp.editsdk.algorithm.runner.IRunnerCallback
import com.melsatra.inskmp.editsdk.algorithm.runner.IRunnerProgressCallback
import com.melsatra.inskmp.editsdk.algorithm.runner.KmpAnalyzeRunner
import com.melsatra.inskmp.editsdk.common.getGPUUtil
import com.melsatra.inskmp.editsdk.common.getPlatform
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.time.TimeSource
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull

/**
 * Runs one analysis per instance and passes its outcome to `resultCallback` as a (code, result)
 * pair. The steps are a gate in `needRun` (cache, GPU, params), then an optional camera result,
 * then a config fetch and a `KmpAnalyzeRunner`. Subclasses supply the abstract hooks that check
 * inputs, build the algorithm and map runner events to results.
 */
abstract class BaseAnalyzeTaskV2<T: IAnalyzeResult>(
    protected val analyzeModeEnum: AIAnalyzeModeEnumV2 = AIAnalyzeModeEnumV2.ANALYZE_IN_CAMERA_AND_APP,
    protected val reporter: IAnalyzeReporterV2? = null,
    protected open val analyzeCache: IAnalyzeCacheV2<T>? = null,
) : IAnalyzeTaskV2<T> {
    companion object {
        private const val TAG: String = "[BaseAnalyzeTaskV2]"
    }

    /**
     * Created only in `runInner` after the config succeeds, and null until then. A `cancel()` that
     * comes earlier only sets the flag, and its null-safe runner call does nothing.
     */
    protected var analyzeRunner: KmpAnalyzeRunner? = null

    /**
     * With parallelism limited to 1, coroutines launched in `taskScope` run one at a time. A
     * cancel coroutine therefore waits until a `runInner` already running on this dispatcher
     * returns.
     */
    private val singleThreadDispatcher by lazy { Dispatchers.Default.limitedParallelism(1) }

    /**
     * `SupervisorJob` keeps one failing child from cancelling the others. The scope is cancelled
     * by `cancel()` once its runner-cancel coroutine completes.
     */
    private val taskScope by lazy { CoroutineScope(singleThreadDispatcher + SupervisorJob()) }

    /**
     * Set once by `cancel()` and never reset, so a cancelled instance answers -30001 at every
     * later check.
     */
    private val _isCancel = atomic(false)

    protected val isCancel: Boolean
        get() = _isCancel.value

    /**
     * Stays 0 unless a runner error stores `error.code` or a cancel stores -1. It is copied into
     * the report params as task_error_code.
     */
    protected var taskErrorCode = 0
    private val analyzeReportParams = mutableMapOf<String,Any>()
    /**
     * -1 until `run` records the start. Every terminal callback measures from this moment, so
     * config and setup time are included.
     */
    protected var taskTotalStartTimeMs = -1L
    /**
     * Stays -1 until a terminal callback computes it, so a report sent at onStart carries -1.
     */
    protected var taskTotalTimeMs = -1L
    /**
     * Replaced wholesale by `onPerformance`. In reports it is merged with `taskReportParams()`,
     * and on a duplicate key the task param wins because the right side of `+` overrides.
     */
    protected var performanceParams: Map<String, Any> = mutableMapOf()
    /**
     * Allows a single `run` per instance. It is never cleared, so even after completion a second
     * `run` gets -30013.
     */
    private val isRunning = atomic(false)
    /**
     * Remembers the threading choice made in `run` so that `cancel()` follows the same model. The
     * default is true, so a cancel before any run goes through `taskScope`.
     */
    private var isNeedSwitchThread = true
    protected var allowUseCache = true
    override fun run(
        progressCallback: ((Double) -> Unit)?,
        isNeedSwitchThread: Boolean,
        resultCallback: (Pair<Int, T?>) -> Unit
    ) {
        // The compare-and-set rejects a repeated call before any state is touched, including
        // `isNeedSwitchThread`.
        if (!isRunning.compareAndSet(false, true)) {
            LogUtil.e(TAG, "already run! Can not run repeatedly!")
            resultCallback(-30013 to null)
            return
        }
        taskTotalStartTimeMs = DatetimeUtil.nowEpochMilliseconds()
        LogUtil.i(TAG, "start run! mode: $analyzeModeEnum")
        this.isNeedSwitchThread = isNeedSwitchThread
        // A cancel that came before `run` is answered without launching anything, though
        // `isRunning` stays true.
        if (isCancel) {
            resultCallback(-30001 to null)
            return
        }
        if (isNeedSwitchThread) {
            // ATOMIC start means the block cannot be cancelled before it begins. Because
            // `runInner` has no suspension points, it then runs to its end even if `cancel()`
            // cancels `taskScope` in the meantime.
            taskScope.launch(start = CoroutineStart.ATOMIC) {
                runInner(progressCallback, resultCallback)
            }
        } else {
            // Here the whole pipeline up to `runAsync` runs on the caller's thread.
            runInner(progressCallback, resultCallback)
        }
    }

    /**
     * Stages run in a fixed order, with cancel checks between them because nothing here can be
     * interrupted. Every early exit has already delivered a code: `needRun` reports before
     * returning false, and the other branches call `resultCallback` themselves.
     */
    protected open fun runInner(
        progressCallback: ((Double) -> Unit)?,
        resultCallback: (Pair<Int, T?>) -> Unit
    ) {
        LogUtil.i(TAG, "runInner start.")
        if (!needRun(resultCallback)) {
            LogUtil.i(TAG, "needRun false, return early")
            return
        }

        LogUtil.i(TAG, "progressCallback invoke 0.0")
        // Progress 0.0 is sent only once the gate passes, so a cache hit or a failed check
        // produces no progress at all.
        progressCallback?.invoke(0.0)

        // Example: in ANALYZE_IN_CAMERA, if `getResultFromCamera` returns false the code falls
        // through, skips the app branch and ends at the -33067 else below. In
        // ANALYZE_IN_CAMERA_AND_APP the same failure falls back to app analysis.
        if (hasResultInCamera()) {
            LogUtil.i(TAG, "hasResultInCamera true, analyzeModeEnum = ${analyzeModeEnum.name}")
            if (analyzeModeEnum == AIAnalyzeModeEnumV2.ANALYZE_IN_CAMERA || analyzeModeEnum == AIAnalyzeModeEnumV2.ANALYZE_IN_CAMERA_AND_APP) {
                LogUtil.i(TAG, "try getResultFromCamera")
                if (getResultFromCamera(progressCallback, resultCallback)) {
                    LogUtil.i(TAG, "getResultFromCamera success, progressCallback invoke 1.0")
                    progressCallback?.invoke(1.0)
                    return
                } else {
                    LogUtil.i(TAG, "getResultFromCamera failed")
                }
            } else {
                // A camera result exists but the mode does not allow camera results.
                resultCallback(-33067 to null)
                LogUtil.e(TAG, "hasResultInCamera but analyzeModeEnumerror: $analyzeModeEnum")
                return
            }
        } else {
            LogUtil.i(TAG, "hasResultInCamera false")
        }

        if (isCancel) {
            LogUtil.i(TAG, "isCancel true, return cancel error")
            resultCallback(-30001 to null)
            return
        }

        if (analyzeModeEnum == AIAnalyzeModeEnumV2.ANALYZE_IN_APP || analyzeModeEnum == AIAnalyzeModeEnumV2.ANALYZE_IN_CAMERA_AND_APP) {
            LogUtil.i(TAG, "start getAnalyzeConfig::analyzeModeEnum:$analyzeModeEnum")
            // A nonzero code is forwarded as it is. A code of 0 with a null config is forwarded as
            // (0, null).
            val (configResult, config) = getAnalyzeConfig()
            if (configResult != 0 || config == null) {
                LogUtil.e(TAG, "Get config fail Or Cancel! code:$configResult")
                resultCallback(configResult to null)
                return
            }
            LogUtil.i(TAG, "getAnalyzeConfig success")

            if (isCancel) {
                LogUtil.i(TAG, "isCancel after getAnalyzeConfig, return cancel error")
                resultCallback(-30001 to null)
                return
            }

            LogUtil.i(TAG, "create AnalyzeRunner")
            // Stored in the field so that `cancel()` can reach it.
            analyzeRunner = KmpAnalyzeRunner()

            // A `cancel()` that ran before the assignment saw a null runner and could not stop it,
            // so this check catches it.
            if (isCancel) {
                LogUtil.i(TAG, "isCancel after create AnalyzeRunner, return cancel error")
                resultCallback(-30001 to null)
                return
            }

            LogUtil.i(TAG, "analyzeRunner runAsync, isNeedSwitchThread:$isNeedSwitchThread")
            // Runner events reach the caller only through these wrappers, which call the subclass
            // hooks and the reporter.
            analyzeRunner?.runAsync(getAlgorithm(config),DefaultResultCallback(resultCallback),DefaultProgressCallback(progressCallback))
        } else {
            LogUtil.i(TAG, "analyzeModeEnum not support: $analyzeModeEnum")
            // Reached by ANALYZE_IN_CAMERA when no camera result was delivered, and by any mode
            // outside the two app modes.
            resultCallback(-33067 to null)
            LogUtil.e(TAG, "hasResultInCamera but analyzeModeEnum= $analyzeModeEnum")
        }

        LogUtil.i(TAG, "runInner end")
    }

    /**
     * Returns false after handing the outcome to `resultCallback` (when that callback is
     * non-null). The checks run in order: cache, GPU, then params.
     */
    open fun needRun(resultCallback: ((Pair<Int, T?>) -> Unit)?): Boolean {
        // `readCache` is called even when `allowUseCache` is false.
        val cache = analyzeCache?.readCache()
        LogUtil.i(TAG, "allow use cache:$allowUseCache")
        // Only a cached (0, non-null) pair counts as a hit. A cached error code is ignored and
        // analysis proceeds.
        if (allowUseCache && cache != null && cache.first == 0 && cache.second != null) {
            LogUtil.d(TAG, "read cache success!")
            resultCallback?.invoke(cache)
            return false
        }

        // Skipped when `getGPUWidthHeight` returns null. The `return false` inside the inline
        // `also` lambdas returns from `needRun` itself.
        getGPUWidthHeight()?.also { (width, height) ->
            getGPUUtil().detectGPUSupport(width, height).takeIf { it != 0 }?.also {
                LogUtil.e(TAG, "gpu detect failed, error code: $it")
                resultCallback?.invoke(it to null)
                return false
            }
        }

        // 0 means the params are valid. Any other value becomes the result code.
        checkParams().takeIf { it != 0 }?.also {
            LogUtil.e(TAG, "params check failed, error code: $it")
            resultCallback?.invoke(it to null)
            return false
        }

        return true
    }

    /**
     * `pause` and `resume` only log and do not affect the runner.
     */
    override fun pause() {
        LogUtil.i(TAG, "===== pause =====")
    }

    override fun resume() {
        LogUtil.i(TAG, "===== resume =====")
    }

    /**
     * Only the first call acts. Later calls just log.
     */
    override fun cancel() {
        LogUtil.i(TAG, "===== cancel =====")
        if (!_isCancel.compareAndSet(false,true)) {
            LogUtil.i(TAG, "cancel: already canceled")
            return
        }
        // In switched mode the runner cancel is queued behind any running `runInner` on the
        // single-thread dispatcher. `invokeOnCompletion` then cancels the whole `taskScope` once
        // that coroutine finishes, whether it completed or was cancelled.
        if (isNeedSwitchThread) {
            taskScope.launch {
                val start =TimeSource.Monotonic.markNow()
                analyzeRunner?.cancel()
                val elapsedTime = start.elapsedNow()
                LogUtil.i(TAG, "[cancel](switchThread:$isNeedSwitchThread) analyzeRunner cancel time: ${elapsedTime.inWholeMilliseconds}")
            }.invokeOnCompletion {
                taskScope.cancel()
            }
        } else {
            // Direct mode cancels the runner on the caller's thread and leaves `taskScope` alone.
            val start =TimeSource.Monotonic.markNow()
            analyzeRunner?.cancel()
            val elapsedTime = start.elapsedNow()
            LogUtil.i(TAG, "[cancel](switchThread:$isNeedSwitchThread) analyzeRunner cancel time: ${elapsedTime.inWholeMilliseconds}")
        }
    }

    /**
     * 0 means OK. Any nonzero value is delivered as the result code with a null result.
     */
    protected abstract fun checkParams(): Int

    /**
     * A null return skips the GPU support check.
     */
    protected abstract fun getGPUWidthHeight(): Pair<Int, Int>?

    protected abstract fun getAnalyzeConfig(): Pair<Int, PackConfig?>

    /**
     * Called only with a config whose code was 0.
     */
    protected abstract fun getAlgorithm(packConfig: PackConfig): IAlgorithmInterface<DefaultAlgorithmResult>


    /**
     * The default false sends every run straight to the app-analysis branch.
     */
    protected open fun hasResultInCamera(): Boolean {
        return false
    }

    /**
     * After this returns true, `runInner` only sends progress 1.0 and calls no `resultCallback`.
     * Returning false lets the run continue to app analysis if the mode allows it.
     */
    protected open fun getResultFromCamera(
        progressCallback: ((Double) -> Unit)?,
        resultCallback: (Pair<Int, T?>) -> Unit
    ): Boolean {
        return false
    }

    /**
     * Each terminal event stores the timing and error code, passes the subclass-mapped pair to
     * `resultCallback`, and then reports. Reporting happens only when both `reporter` and
     * `analyzeName()` are non-null.
     */
    inner class DefaultResultCallback(
        val resultCallback: (Pair<Int, T?>) -> Unit
    ) : IRunnerCallback<DefaultAlgorithmResult> {
        /**
         * Timing is not touched here. The start report therefore carries task_total_time_ms -1 and
         * the current task_error_code.
         */
        override fun onStart(estimateCost: EstimateCost) {
            onAnalyzeStart(estimateCost)
            reporter?.apply {
                analyzeName()?.let {
                    LogUtil.i(TAG, "report json when start, estimateCost: $estimateCost")
                    val params = taskReportParams()
                    report(it, taskReportParams = performanceParams + params)
                }
            }
        }

        override fun onSuccess(result: DefaultAlgorithmResult) {
            // Example: a start at 1000 ms and success at 1450 ms give taskTotalTimeMs 450.
            taskTotalTimeMs = DatetimeUtil.nowEpochMilliseconds() - taskTotalStartTimeMs
            resultCallback(onAnalyzeSuccess(result))
            reporter?.apply {
                analyzeName()?.let {
                    LogUtil.i(TAG, "report json when success")
                    val params = taskReportParams()
                    report(it, taskReportParams = performanceParams + params)
                }
            }
        }

        override fun onError(error: AlgoError) {
            taskTotalTimeMs = DatetimeUtil.nowEpochMilliseconds() - taskTotalStartTimeMs
            // Stored before `taskReportParams()` runs, so this report carries the runner's code.
            taskErrorCode = error.code
            resultCallback(onAnalyzeError(error))
            reporter?.apply {
                analyzeName()?.let {
                    LogUtil.i(TAG, "report json when error")
                    val params = taskReportParams()
                    report(it, taskReportParams = performanceParams + params)
                }
            }
        }

        override fun onCancel() {
            taskTotalTimeMs = DatetimeUtil.nowEpochMilliseconds() - taskTotalStartTimeMs
            // -1 is the code recorded for a cancel.
            taskErrorCode = -1
            resultCallback(onAnalyzeCancel())
            reporter?.apply {
                analyzeName()?.let {
                    LogUtil.i(TAG, "report json when cancel")
                    val params = taskReportParams()
                    report(it, taskReportParams = performanceParams + params)
                }
            }
        }
    }

    abstract fun onAnalyzeStart(estimateCost: EstimateCost)

    abstract fun onAnalyzeSuccess(result: DefaultAlgorithmResult?): Pair<Int, T?>

    abstract fun onAnalyzeError(error: AlgoError?): Pair<Int, T?>

    abstract fun onAnalyzeCancel(): Pair<Int, T?>

    /**
     * Forwards runner progress unchanged. A null callback simply drops it.
     */
    inner class DefaultProgressCallback(
        val progressCallback: ((Double) -> Unit)?
    ): IRunnerProgressCallback {
        override fun onProgress(progress: Double) {
            LogUtil.d(TAG, "analyze progress=$progress")
            progressCallback?.invoke(progress)
        }
    }

    /**
     * Returning null turns off both reporting and the parsing done in `onPerformance`.
     */
    open fun analyzeName(): String? = null

    /**
     * Flattens a top-level JSON object into a map. Example:
     * {"a":"1","b":true,"c":3,"d":2.5,"e":null,"f":[1]} gives a="1", b=true, c=3L, d=2.5, e="" and
     * f as a JsonArray. A quoted "true" stays a string because `isString` is tested first. A
     * top-level value that is not an object fails in `jsonObject`.
     */
    private fun packPerformanceJson(performanceJson: String?): Map<String, Any> {
        val results = mutableMapOf<String, Any>()
        if (performanceJson == null) return results
        if (performanceJson.isEmpty()) {
            LogUtil.e(TAG, "packPerformanceJson isEmpty ")
            return results
        }
        try {
            performanceJson.let {
                val jsonMapResult = Json.parseToJsonElement(it).jsonObject.mapValues { pair ->
                    when (val jsonValue = pair.value) {
                        is JsonPrimitive -> {
                            when {
                                jsonValue.isString -> jsonValue.content
                                jsonValue is JsonNull -> ""
                                jsonValue.booleanOrNull != null -> jsonValue.boolean
                                jsonValue.longOrNull != null -> jsonValue.long
                                jsonValue.doubleOrNull != null -> jsonValue.double
                                else -> ""
                            }
                        }

                        // arrays and objects are kept as JSON elements
                        is JsonArray -> jsonValue
                        is JsonObject -> jsonValue
                    }
                }
                // Nothing is added unless every entry converted, so any failure leaves the result
                // empty.
                results.putAll(jsonMapResult)
                LogUtil.i(TAG, "packPerformanceJson -> mutableMap: $results")
            }
        } catch (e: Exception) {
            // A debug platform rethrows with context. Otherwise the error is logged and an empty
            // map is returned.
            if (getPlatform().isDebug) {
                throw RuntimeException("packPerformanceJson error:${e.message},analyseName:${analyzeName()},packageJson:${performanceJson}")
            } else {
                LogUtil.e(TAG, "packPerformanceJson error:${e.message},analyseName:${analyzeName()},packageJson:${performanceJson}")
            }
        }
        return results
    }

    /**
     * Refreshes the two timing/error keys in the shared map and returns that same mutable map
     * rather than a copy.
     */
    open fun taskReportParams(): Map<String,Any?> {
        addTaskReportParam("task_total_time_ms",taskTotalTimeMs)
        addTaskReportParam("task_error_code", taskErrorCode)
        return analyzeReportParams
    }

    /**
     * This function enables users to add additional information to be reported with the task.
     * @param key The key for the parameter being added.
     * @param value The object being added as a parameter.
     */
    fun addTaskReportParam(key: String, value: Any) {
        // An existing key is overwritten, including the two keys refreshed by `taskReportParams`.
        analyzeReportParams.put(key,value)
    }

    @Deprecated(
        "底层没有实现回调，暂时无效",
        ReplaceWith("")
    )
    open fun onPerformance(jsonStr: String?) {
        LogUtil.d(TAG, "onPerformanceJson,jsonStr=$jsonStr,analyzeName=${analyzeName()}")
        analyzeName()?.let {
            // Replaces `performanceParams` entirely. Bad JSON yields an empty map, or throws on a
            // debug platform.
            performanceParams = packPerformanceJson(jsonStr)
        }
    }
}
