/*
 * Builds an ambient memory film through a fixed sequence: it loads assets and stabilizers,
 * downloads idle analysis files, plans the analysis, prepares hybrid-edit params, runs
 * AmbientEditTask, then parses the backend result and applies it to the edit module (result,
 * template, screen ratio, BGM, multi-view). One atomic State is shared by start, cancel, reset and
 * the background pipeline; compareAndSet and transitionTo decide which of them wins when they
 * race, and terminal states stick until reset. The fields currentTask and currentCallback are
 * published during the flow so cancel can reach them. Callers start from IDLE, may cancel while
 * RUNNING, and must reset after a terminal state before starting again.
 */
package com.melsatra.inskmp.business.recall.ambient.usecase

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplate
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.MultiViewInfoBean
import com.melsatra.inskmp.business.oneclickfilm.domain.RunMultiViewAnalyzeUseCase
import com.melsatra.inskmp.business.recall.algodata.AlgoAnalyseDataCoordinator
import com.melsatra.inskmp.business.recall.ambient.callback.MemoryPackConfigCallback
import com.melsatra.inskmp.business.recall.ambient.platform.IAssetStabLoader
import com.melsatra.inskmp.business.recall.ambient.platform.IBackendResultParser
import com.melsatra.inskmp.business.recall.ambient.platform.IFilePathProvider
import com.melsatra.inskmp.business.recall.ambient.platform.IHybridEditParamsBuilder
import com.melsatra.inskmp.business.recall.ambient.platform.IStabCachePathProvider
import com.melsatra.inskmp.business.recall.module.MemoryEditModule
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.editsdk.ambientedit.AnalysisPlanner
import com.melsatra.inskmp.editsdk.ambientedit.ambientMaterialBaseToken
import com.melsatra.inskmp.editsdk.ambientedit.model.AnalysisRequest
import com.melsatra.inskmp.editsdk.ambientedit.model.ApeiModel
import com.melsatra.inskmp.editsdk.ambientedit.stripAmbientMaterialSegSuffix
import com.melsatra.inskmp.editsdk.ambientedit.task.AmbientEditParams
import com.melsatra.inskmp.editsdk.ambientedit.task.AmbientEditResult
import com.melsatra.inskmp.editsdk.ambientedit.task.AmbientEditTask
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import okio.Path.Companion.toPath

/**
 * 移动端环境氛围相册生成 Pipeline 的编排入口。
 *
 * 职责：
 * - 持有状态机：IDLE → RUNNING → (COMPLETED | FAILED | CANCELLED)
 * - 串联"素材加载 → idle 分析文件下载 → 分析规划 → 参数构建 → SDK 调度 → 结果落地 → 多视图"
 *
 * 调用契约：
 * - [start] 仅在 IDLE 状态有效：成功转 RUNNING 后异步启动 pipeline；否则回调 onError
 * - [cancel] 仅在 RUNNING 时生效，幂等
 * - [reset] 用于非 RUNNING 状态复位到 IDLE 以便下次 start
 *
 * 线程模型：
 * - pipeline 在注入的 [coroutineScope] 上以 Default dispatcher 异步执行
 * - [IAmbientMemoryCallback] 在内部线程调用，业务层需自行切换主线程
 */
class AmbientMemoryUseCase(
    private val assetStabLoader: IAssetStabLoader,
    private val paramsBuilder: IHybridEditParamsBuilder,
    private val resultParser: IBackendResultParser,
    private val pathProvider: IFilePathProvider,
    private val editModule: MemoryEditModule,
    private val multiViewAnalyzeUseCase: RunMultiViewAnalyzeUseCase,
    /** pipeline 协程作用域，由注入方管理，UseCase 自身不调 cancel。 */
    private val coroutineScope: CoroutineScope,
    /** idle 分析文件下载所需的业务层协调器，可为 null。 */
    private val coordinatorProvider: () -> AlgoAnalyseDataCoordinator?,
    /** 当前已连接相机 SN（用于 idle 分析文件下载）。 */
    private val connectedCameraSnProvider: () -> String?,
    /** 防抖缓存目录提供者（可选）。 */
    private val stabCachePathProvider: IStabCachePathProvider? = null,
    /** 是否输出算法分析请求等 debug JSON 文件（联调测试用）。 */
    private val dumpDebugJsons: Boolean = false,
) {

    /**
     * ALGO_PROGRESS_WEIGHT splits the page progress into two bands: SDK progress 0.5 is reported
     * as 0.425, and apply progress 0.5 is reported as 0.85 + 0.15 × 0.5 = 0.925.
     */
    companion object {
        private const val TAG = "[NewMemory][Ambient][UseCase]"

        /** SDK 回调进度 [0, 1] 映射到页面 [0, 0.85] 区间，剩余区间留给结果落地阶段。 */
        private const val ALGO_PROGRESS_WEIGHT = 0.85
    }

    /** UseCase 生命周期状态。 */
    enum class State { IDLE, RUNNING, COMPLETED, FAILED, CANCELLED }

    /**
     * Only start's compareAndSet leaves IDLE, and only reset writes IDLE back; transitionTo
     * refuses to leave COMPLETED, FAILED or CANCELLED, so those stay until reset.
     */
    private val state = atomic(State.IDLE)

    /** 当前任务实例（cancel 时转发到它）。state=IDLE 期间为 null。 */
    private var currentTask: AmbientEditTask? = null

    /** 当前任务的回调实例（cancel 时调用 markCancelled）。state=IDLE 期间为 null。 */
    private var currentCallback: MemoryPackConfigCallback? = null

    /** 本次 start() 固定的 sessionId。 */
    private var currentSessionId: String = ""

    /** 启动生成任务。 */
    fun start(params: AmbientMemoryParams, userCallback: IAmbientMemoryCallback) {
        // When two start calls race, only one compareAndSet succeeds. Every non-IDLE state is
        // rejected here, including a terminal state that was never reset, and the caller gets
        // onError synchronously on its own thread.
        if (!state.compareAndSet(State.IDLE, State.RUNNING)) {
            val msg = "start failed: already running, state=${state.value}"
            LogUtil.e(TAG, msg)
            userCallback.onError(
                AmbientMemoryResult.Error(-2413006, "UseCase already running")
            )
            return
        }
        // The session id is kept for the whole run and is cleared only by reset.
        currentSessionId = params.sessionId
        LogUtil.i(
            TAG,
            "start: works=${params.works.size}, ratio=${params.ratio}, sessionId=${params.sessionId}",
        )

        // start returns at once; the whole pipeline runs on the injected scope with the Default
        // dispatcher, so every user callback arrives on a background thread.
        coroutineScope.launch(Dispatchers.Default) {
            try {
                // executeFlow reports its own expected failures and returns normally, so only
                // unexpected throws reach this catch.
                executeFlow(params, userCallback)
            } catch (t: Throwable) {
                LogUtil.e(TAG, "start exception: ${t.message}")
                // transitionTo refuses if cancel already made the state terminal; onError is then
                // not delivered here.
                if (!transitionTo(State.FAILED)) {
                    // transitionTo returns false when cancel made the state CANCELLED first, or
                    // when the flow already reached COMPLETED or FAILED. Only the CANCELLED case
                    // still informs the caller; in the other two cases nothing more is sent.
                    if (state.value == State.CANCELLED) userCallback.onCancelled()
                    return@launch
                }
                userCallback.onError(
                    AmbientMemoryResult.Error(
                        -2413006,
                        "start exception: ${t.message}",
                        t,
                    )
                )
            }
        }
    }

    /**
     * 取消 pipeline。
     *
     * 仅 [State.RUNNING] 有效，其余状态忽略。幂等：连续调用第二次起直接 return。
     *
     * 执行顺序：
     * 1. 置状态 CANCELLED
     * 2. idle 数据协调器取消下载
     * 3. [MemoryPackConfigCallback.markCancelled]
     * 4. [AmbientEditTask.cancel]
     * 5. paramsBuilder.clear() 清缓存
     */
    fun cancel() {
        // This cheap read only filters out the log-and-ignore cases; the compareAndSet below is
        // what actually decides the race with start or the result handler.
        val current = state.value
        if (current != State.RUNNING) {
            LogUtil.w(TAG, "cancel ignored: state=$current")
            return
        }
        // CAS 保护：避免与异步结果落地的终态跃迁竞争
        if (!state.compareAndSet(State.RUNNING, State.CANCELLED)) return
        // cancel never calls onCancelled itself. The running flow reports it at its next state
        // check, in handleTaskResult, or in the result-handling coroutine.
        LogUtil.i(TAG, "cancel")

        // 1. 取消 idle 分析文件下载
        coordinatorProvider.invoke()?.cancelAllDownloads()

        // 2. 拦截 callback 后续回调
        currentCallback?.markCancelled()

        // 3. SDK task cancel
        currentTask?.cancel()

        // This clears the builder's cached state, which applyResult and dumpDebugJsons read
        // through getCachedTemplate, getCachedBgm and build.
        paramsBuilder.clear()
    }

    /** 当前状态（只读）。 */
    fun getState(): State = state.value

    /** 从 COMPLETED / FAILED / CANCELLED 复位到 IDLE，以便下次 start。 */
    fun reset() {
        // Only RUNNING is refused; reset from IDLE just clears fields again.
        if (state.value == State.RUNNING) {
            LogUtil.w(TAG, "reset ignored: still running")
            return
        }
        paramsBuilder.clear()
        currentTask = null
        currentCallback = null
        currentSessionId = ""
        // A plain write, not a compareAndSet: it is reached only when the state is not RUNNING,
        // and once it lands the next start's compareAndSet can succeed.
        state.value = State.IDLE
    }

    // ═════════════════════════════════════════════
    // 主执行流
    // ═════════════════════════════════════════════

    /**
     * 主执行流：加载资产与防抖 → 下载 idle 分析文件 → 分析规划 → 构建初始参数 → AmbientEditTask.run()。
     */
    private suspend fun executeFlow(params: AmbientMemoryParams, userCallback: IAmbientMemoryCallback) {
        // ── 加载资产 + 防抖 ─────────────────
        LogUtil.i(TAG, "step 1: load assets and stabilizers")
        // The t* timestamps feed only the [MemTiming] log lines and never affect control flow.
        val t1 = Clock.System.now().toEpochMilliseconds()
        // A load failure moves the state to FAILED and sends onError here, then returns, so the
        // catch in start never sees it.
        val loadResult = try {
            assetStabLoader.load(params.clipParamsList)
        } catch (t: Throwable) {
            val msg = "asset/stab load failed: ${t.message}"
            LogUtil.e(TAG, msg)
            transitionTo(State.FAILED)
            userCallback.onError(AmbientMemoryResult.Error(-2413005, msg, t))
            return
        }
        LogUtil.i(
            TAG,
            "[MemTiming] step 1 assetStabLoader load done cost: ${Clock.System.now().toEpochMilliseconds() - t1}ms: assets=${loadResult.assets.size}, stabilizers=${loadResult.stabilizers.size}, validClipParams=${loadResult.validClipParams.size}, failed=${loadResult.failedWorkNames.size}",
        )

        // 等待防抖缓存就绪后再继续
        assetStabLoader.awaitStabCacheReady()

        // The run aborts only when every clip failed. On a partial failure it goes on with the
        // survivors: with 5 clips and 2 failures, 3 clips flow downstream and a warning is logged.
        if (loadResult.validClipParams.isEmpty()) {
            LogUtil.e(TAG, "all clips failed asset/stab load, abort. failed=${loadResult.failedWorkNames}")
            transitionTo(State.FAILED)
            userCallback.onError(
                AmbientMemoryResult.Error(-2413005, "all clips failed asset/stab load: ${loadResult.failedWorkNames}")
            )
            return
        }
        // 仅用 validClipParams 参与下游
        val clipParams =
            loadResult.validClipParams.map { it.first }
        if (loadResult.failedWorkNames.isNotEmpty()) {
            LogUtil.w(
                TAG,
                "partial asset/stab load failure, will skip ${loadResult.failedWorkNames.size} clip(s): ${loadResult.failedWorkNames}",
            )
        }

        // ── idle 分析文件下载 ─────────────────────
        val coordinator = coordinatorProvider.invoke()
        // A null camera SN is passed to the coordinator as an empty string.
        val cameraSN = connectedCameraSnProvider.invoke()
        val t2 = Clock.System.now().toEpochMilliseconds()
        // When no coordinator exists, the call is skipped and orEmpty turns the null into an empty
        // snapshot, so planning still runs without idle files.
        val idleSnapshot = coordinator
            ?.downloadWorkAnalyzeFile(cameraSN ?: "", clipParams)
            .orEmpty()

        val t2Cost = Clock.System.now().toEpochMilliseconds() - t2
        // 下载期间被 cancel 时直接退出
        if (state.value == State.CANCELLED) {
            LogUtil.i(TAG, "cancelled during idle file download, abort")
            userCallback.onCancelled()
            return
        }
        LogUtil.i(
            TAG,
            "[MemTiming] step 2 downloadWorkAnalyzeFile done cost: ${t2Cost}ms: cameraSN=$cameraSN coordinator=${coordinator != null} idleSnapshotKeys=${idleSnapshot.size}",
        )

        // ── 前端算法分析与资产规划 ────────────────
        val rootDirProvider: (IPairWorkV2) -> String = { work -> pathProvider.rootDirFor(work) }
        // The same rootDirProvider lambda is given to both AnalysisPlanner and AmbientEditParams,
        // so planning and the task resolve identical root dirs per work.
        val t3 = Clock.System.now().toEpochMilliseconds()
        // Planning always uses the STANDARD model hint. Its materials list is passed to
        // prepareInitial and to the debug dump, so it is used for more than logging.
        val debugAnalysisRequest = AnalysisPlanner.plan(
            works = clipParams,
            idleSnapshot = idleSnapshot,
            apeiModelHint = ApeiModel.STANDARD,
            rootDirProvider = rootDirProvider,
        )
        val materialPlansDebug = debugAnalysisRequest.materials
        val t3Cost = Clock.System.now().toEpochMilliseconds() - t3
        LogUtil.i(
            TAG,
            "[MemTiming] step 3 AnalysisPlanner plan done cost: ${t3Cost}ms: planned materials=${materialPlansDebug.size} (clips=${clipParams.size})",
        )
        // 打印每个 material 的分析计划
        for ((pi, plan) in materialPlansDebug.withIndex()) {
            // One log line per planned material, listing its idle file, root dir and algo actions
            // as "algoId/action" pairs.
            LogUtil.i(
                TAG,
                "step 3 plan[$pi]: materialId=${plan.materialId}, idleFilePath=${plan.idleFilePath}, rootDir=${plan.rootDir}, " +
                        "algoPlan=${plan.algoPlan.joinToString { "${it.algoId}/${it.action}" }}",
            )
        }
        LogUtil.i(TAG, "step 3 idleSnapshot keys=${idleSnapshot.keys}")

        // ── 构建初始参数 ────────────────────────
        LogUtil.i(TAG, "step 4: paramsBuilder.prepareInitial(), effectiveClips=${loadResult.validClipParams.size}, materials=${materialPlansDebug.size}")
        val t4 = Clock.System.now().toEpochMilliseconds()
        // The output path derives from the session id; dumpDebugJsons derives its debug folder
        // from the parent of this same path.
        val outputAlbumPath = pathProvider.hybridEditOutputPath(params.sessionId)
        // prepareInitial receives the full validClipParams pairs, not just the works. Later steps
        // read this same builder through getCachedTemplate, getCachedBgm and build, so cancel or
        // reset clearing it affects them.
        paramsBuilder.prepareInitial(
            loadResult.validClipParams,
            materialPlansDebug,
            outputAlbumPath,
            params.sessionId,
            params.ratio,
            params.minDurationMs,
            params.maxDurationMs,
            editModule,
        )
        val t4Cost = Clock.System.now().toEpochMilliseconds() - t4
        LogUtil.i(TAG, "[MemTiming] step 4 prepareInitial done cost: ${t4Cost}ms")

        // Cancels after this check are caught again once the task is published, and after that
        // reach the task through currentCallback.markCancelled and currentTask.cancel.
        if (state.value == State.CANCELLED) {
            // Because this return comes before currentCallback and currentTask are set, cancel
            // finds both null and only clears downloads and the builder.
            LogUtil.i(TAG, "cancelled during prepareInitial, abort")
            userCallback.onCancelled()
            return
        }

        // ── 构造回调（按有效 clip params） ────────────
        val callback = MemoryPackConfigCallback(
            clipParamsList = loadResult.validClipParams,
            sessionId = params.sessionId,
            ratio = params.ratio,
            minDurationMs = params.minDurationMs,
            maxDurationMs = params.maxDurationMs,
            paramsBuilder = paramsBuilder,
            stabCachePathProvider = stabCachePathProvider,
            userCallback = userCallback,
        )
        // The callback is published before the task exists, so a cancel from here on calls
        // markCancelled on it.
        currentCallback = callback

        // ── AmbientEditTask.run() ───────────────
        val embeddedParams = AmbientEditParams(
            works = clipParams,
            idleSnapshot = idleSnapshot,
            callback = callback,
            assets = loadResult.assets,
            stabilizers = loadResult.stabilizers,
            rootDirProvider = rootDirProvider,
        )

        // 联调测试：dump 算法分析请求等到 JSON 文件
        if (dumpDebugJsons) dumpDebugJsons(debugAnalysisRequest, params)

        // The step numbering in these logs skips 5 and 6; the steps actually run in the order
        // shown.
        LogUtil.i(TAG, "step 7: AmbientEditTask.run()")
        val task = AmbientEditTask(embeddedParams)
        // The task is published before this state check, so a cancel arriving after the check
        // still reaches it through currentTask.cancel.
        currentTask = task
        if (state.value == State.CANCELLED) {
            LogUtil.i(TAG, "cancelled before task run, abort")
            userCallback.onCancelled()
            return
        }
        val t7 = Clock.System.now().toEpochMilliseconds()
        // The arguments to run are a progress listener, the flag true, and a result listener that
        // receives an (errorCode, result) pair.
        task.run(
            { progress ->
                val value = progress.toDouble()
                LogUtil.d(TAG, "task progress: $value")
                // Out-of-range SDK progress is clamped before weighting: 1.2 is reported as 0.85,
                // and −0.1 is reported as 0.
                userCallback.onProgress(value.coerceIn(0.0, 1.0) * ALGO_PROGRESS_WEIGHT)
            },
            true,
            { pair ->
                val (errorCode, outparams) = pair
                val t7Cost = Clock.System.now().toEpochMilliseconds() - t7
                LogUtil.i(TAG, "[MemTiming] step 7 AmbientEditTask run done cost: ${t7Cost}ms: task result errorCode=$errorCode")
                // handleTaskResult runs on whichever thread the task invokes its result listener
                // from.
                handleTaskResult(errorCode, outparams, params, userCallback)
            },
        )
    }

    /** 处理任务结果（成功 / 失败 / 已取消）。 */
    private fun handleTaskResult(
        errorCode: Int,
        outparams: AmbientEditResult?,
        params: AmbientMemoryParams,
        userCallback: IAmbientMemoryCallback,
    ) {
        // Cancel is checked first, so any result that arrives after a cancel, whether success or
        // failure, is reported as onCancelled.
        if (state.value == State.CANCELLED) {
            userCallback.onCancelled()
            return
        }
        // Any nonzero SDK code is passed to the caller unchanged as the Error code.
        if (errorCode != 0) {
            val msg = "task failed: errorCode=$errorCode"
            LogUtil.e(TAG, msg)
            transitionTo(State.FAILED)
            userCallback.onError(
                AmbientMemoryResult.Error(
                    errorCode,
                    "AmbientEditTask failed with errorCode=$errorCode",
                )
            )
            return
        }
        handleSuccess(outparams, params, userCallback)
    }

    /** 成功侧：解析后端返回结果并执行 8.1-8.4 落地。 */
    private fun handleSuccess(
        outparams: AmbientEditResult?,
        params: AmbientMemoryParams,
        userCallback: IAmbientMemoryCallback,
    ) {
        // ── 解析后端返回的结果 ───────────
        val backendPb = outparams?.backendResultPbBytes
        LogUtil.i(TAG, "handleSuccess: backendResultPbBytes=${backendPb?.size ?: 0}")
        // A null result object and a null or empty byte array all end here as a failure.
        if (backendPb == null || backendPb.isEmpty()) {
            LogUtil.e(TAG, "backendResultPbBytes is null or empty")
            transitionTo(State.FAILED)
            userCallback.onError(
                AmbientMemoryResult.Error(
                    -2413007,
                    "HybridEdit backendResultPbBytes is empty",
                )
            )
            return
        }
        LogUtil.i(TAG, "parse backendResultPb, bytes=${backendPb.size}")
        // The parser signals failure by returning null, which is reported with its own error code.
        val hybridResult = resultParser.parse(backendPb)
        if (hybridResult == null) {
            LogUtil.e(TAG, "parse backendResultPb failed")
            transitionTo(State.FAILED)
            userCallback.onError(
                AmbientMemoryResult.Error(-2413004, "Parse backendResultPb failed")
            )
            return
        }
        // This total is used only in the log line below; it sums the adjusted clip spans, so clips
        // of 0–3000 ms and 1000–2500 ms give 4500.
        val totalClipDuration = hybridResult.hybridEditClipInfos.sumOf {
            (it.adjustEndTimeMs - it.adjustStartTimeMs).toDouble()
        }
        LogUtil.i(
            TAG,
            "parsed: scene=${hybridResult.videoGroupScene}, musicID=${hybridResult.musicID}, " +
                    "sectionsCount=${hybridResult.hybridEditClipInfos.size}, defaultDurationMs=${hybridResult.defaultDurationMs}, " +
                    "totalClipDurationMs=$totalClipDuration",
        )

        // ── 执行完整 8.1-8.4 落地流程（协程内完成，含 MultiView 耗时操作） ──────────
        // 期间任何一步失败需及时回调 onError，避免业务层卡死。
        coroutineScope.launch(Dispatchers.Default) {
            // The coroutine may start after a cancel has landed, so the state is checked again
            // before touching the edit module.
            if (state.value == State.CANCELLED) {
                userCallback.onCancelled()
                return@launch
            }
            try {
                // The apply progress of 0..1 is mapped into the 0.85..1.0 band; for example, apply
                // progress 0.6 is reported as 0.94.
                applyResult(hybridResult) { progress ->
                    userCallback.onProgress(ALGO_PROGRESS_WEIGHT + (1.0 - ALGO_PROGRESS_WEIGHT) * progress)
                }
                // 所有 8.x 落地完成后再把状态切到 COMPLETED 并上报 onFilmReady
                if (!transitionTo(State.COMPLETED)) {
                    // 中途若被 cancel 抢先进入终态，补发 onCancelled 后结束
                    userCallback.onCancelled()
                    return@launch
                }
                // The final progress of 1.0 and onFilmReady are sent only after COMPLETED is
                // reached, and onFilmReady reads the template and BGM from the builder again.
                userCallback.onProgress(1.0)
                userCallback.onFilmReady(
                    AmbientMemoryResult.Success(
                        hybridResult = hybridResult,
                        appliedTemplate = paramsBuilder.getCachedTemplate(),
                        appliedBgm = paramsBuilder.getCachedBgm(),
                        filmPath = currentCallback?.lastFilmPath ?: "",
                    )
                )
            } catch (t: Throwable) {
                // Every throw from applyResult lands here, including the exception raised when
                // setHybridEditResult returns false; the state becomes FAILED and onError is sent.
                LogUtil.e(TAG, "applyResult failed: ${t.message}")
                transitionTo(State.FAILED)
                userCallback.onError(
                    AmbientMemoryResult.Error(-2413008, "Apply hybrid result to editModule failed: ${t.message}", t)
                )
            }
        }
    }

    // ═════════════════════════════════════════════
    // 结果落地（HybridEditResult → EditModule）
    // ═════════════════════════════════════════════

    /**
     * 把 [HybridEditSuccessResult] 落地到 [editModule]。
     *
     * 按顺序执行：
     * 1. 8.1 setHybridEditResult
     * 2. 8.2 setTemplate + 用模板比例覆写 ScreenRatio
     * 3. 8.3 applyBgmByHybridEditResult（startOffset = 模板起始视频时长）
     * 4. 8.4 MultiView 分析（复用 RunMultiViewAnalyzeUseCase）
     *
     * @param progress 进度回调 [0.0 ~ 1.0]，对应整个 apply 阶段。
     */
    private suspend fun applyResult(hybridResult: HybridEditSuccessResult, progress: (Double) -> Unit) {
        // The milestones are 0, 0.2 after 8.1, 0.5 after 8.2 and 0.6 after 8.3; then multi-view
        // fills 0.6 to 1.0.
        progress(0.0)

        // ── 8.1 setHybridEditResult ─────────────────────
        LogUtil.i(TAG, "apply 8.1: setHybridEditResult, sections=${hybridResult.hybridEditClipInfos.size}")
        val t81 = Clock.System.now().toEpochMilliseconds()
        // A false result is turned into an exception so that handleSuccess's catch reports it as
        // an apply failure.
        val ok = editModule.setHybridEditResult(hybridResult)
        if (!ok) {
            throw IllegalStateException("setHybridEditResult returned false")
        }
        val t81Cost = Clock.System.now().toEpochMilliseconds() - t81
        LogUtil.i(TAG, "[MemTiming] apply 8.1 setHybridEditResult done cost: ${t81Cost}ms")
        progress(0.2)

        // ── 8.2 setTemplate + ScreenRatio ───────────────
        LogUtil.i(TAG, "apply 8.2: setTemplate")
        val t82 = Clock.System.now().toEpochMilliseconds()
        // When the builder has no cached template, a COMMON template with id −1 is applied
        // instead.
        val template = paramsBuilder.getCachedTemplate() ?: KMPTemplate(
            templateId = -1L,
            templateType = TemplateType.COMMON
        )
        editModule.template = template
        LogUtil.i(TAG, "apply 8.2: templateId=${template.templateId}, type=${template.templateType}")

        // 模板有比例时，用它覆写 ScreenRatio
        val templateRatio = template.safeGetTemplateRatio()
        // When the template has no ratio, the edit module keeps its current screen ratio.
        if (templateRatio != null) {
            LogUtil.i(TAG, "apply 8.2.1: templateRatio=$templateRatio, override screenRatio")
            editModule.screenRatio = templateRatio
        }
        val t82Cost = Clock.System.now().toEpochMilliseconds() - t82
        LogUtil.i(TAG, "[MemTiming] apply 8.2 setTemplate done cost: ${t82Cost}ms")
        progress(0.5)

        // ── 8.3 BGM ─────────────────────────────────────
        LogUtil.i(TAG, "apply 8.3: applyBgm")
        val t83 = Clock.System.now().toEpochMilliseconds()
        val bgm = paramsBuilder.getCachedBgm()
        // startOffsetMs = 模板起始视频的 durationInMs
        val startOffsetMs =
            template.getStartVideo(editModule.screenRatio)?.durationInMs?.toFloat() ?: 0f
        // The BGM may be null; it is passed through as-is, together with the offset.
        editModule.applyBgmByHybridEditResult(bgm, startOffsetMs)
        LogUtil.i(TAG, "apply 8.3 done: bgmId=${bgm?.getMusicId()}, startOffsetMs=$startOffsetMs")
        val t83Cost = Clock.System.now().toEpochMilliseconds() - t83
        LogUtil.i(TAG, "[MemTiming] apply 8.3 applyBgmByHybridEditResult done cost: ${t83Cost}ms")
        progress(0.6)

        // ── 8.4 MultiView 分析（复用 RunMultiViewAnalyzeUseCase）────
        LogUtil.i(TAG, "apply 8.4: runMultiViewAnalyze")
        val t84 = Clock.System.now().toEpochMilliseconds()
        // Multi-view progress p is mapped into 0.6..1.0, so p = 0.5 is reported as 0.8.
        runMultiViewAnalyze(template) { p -> progress(0.6 + p * 0.4) }
        val t84Cost = Clock.System.now().toEpochMilliseconds() - t84
        LogUtil.i(TAG, "[MemTiming] apply 8.4 runMultiViewAnalyze done cost: ${t84Cost}ms")
        progress(1.0)

        // The total is the sum of the four measured step costs only.
        LogUtil.i(TAG, "apply done, total=${t81Cost + t82Cost + t83Cost + t84Cost}ms")
    }

    /**
     * MultiView 算法分析 → 注入 node.multiViewConfig。
     *
     *  - editModule.nodeEditMetaDataListValue 为空时跳过
     *  - 模板无有效 multiView 配置时跳过
     *  - 每个 node 单独 analyze，单个失败只记日志
     */
    private suspend fun runMultiViewAnalyze(
        template: KMPTemplate,
        progress: (Double) -> Unit,
    ) {
        // When there are no nodes, the step reports full progress and skips analysis.
        val nodes = editModule.getNodeEditMetaDataListValue()
        if (nodes.isEmpty()) {
            LogUtil.d(TAG, "runMultiViewAnalyze skip: no nodes")
            progress(1.0)
            return
        }

        // 抽取模板中的 multiView 配置（按 nodeIndex 索引）
        val clipEffectList = template.clipEffectList.orEmpty()
        val rawMultiViewInfos = mutableListOf<MultiViewInfoBean>()
        // Clip effects and nodes are paired by index up to the shorter list; with 5 clip effects
        // and 3 nodes, only indexes 0–2 are examined.
        val total = minOf(clipEffectList.size, nodes.size)
        for (index in 0 until total) {
            val fixedClip = clipEffectList[index]
            val node = nodes[index]
            val validMultiView = fixedClip.multiViewArray
                ?.filter {
                    // Missing times become −1 and fail the check. An entry with start 0, end 2000
                    // and type "twoGrid" passes; an entry with start 1000 and end 1000 does not.
                    val startTime = it.startTimeInMS ?: -1
                    val endTime = it.endTimeInMS ?: -1
                    startTime >= 0 && endTime > 0 && endTime > startTime && isSupportMultiViewType(it.type)
                }
                .orEmpty()
            // Indexes without a valid entry are skipped, so the itemIndex values in
            // rawMultiViewInfos can have gaps.
            if (validMultiView.isEmpty()) continue
            rawMultiViewInfos += MultiViewInfoBean(
                itemIndex = index,
                multiViewInfoList = validMultiView,
                clipUUID = node.nodeClipId,
            )
        }

        if (rawMultiViewInfos.isEmpty()) {
            LogUtil.d(TAG, "runMultiViewAnalyze skip: no multiView config in template")
            progress(1.0)
            return
        }

        LogUtil.i(TAG, "runMultiViewAnalyze: total=${rawMultiViewInfos.size}")
        rawMultiViewInfos.forEachIndexed { idx, multiViewInfo ->
            val node = nodes.getOrNull(multiViewInfo.itemIndex)
            if (node == null) {
                LogUtil.w(TAG, "runMultiViewAnalyze: node[${multiViewInfo.itemIndex}] is null, skip")
                return@forEachIndexed
            }
            try {
                LogUtil.d(
                    TAG,
                    "runMultiViewAnalyze: analyze $idx/${rawMultiViewInfos.size}, nodeIndex=${multiViewInfo.itemIndex}, clipUUID=${multiViewInfo.clipUUID}"
                )
                val t0 = Clock.System.now().toEpochMilliseconds()
                // Progress is based on the position within rawMultiViewInfos, not on itemIndex:
                // with 3 infos, the second one at sub-progress 0.5 gives (1 + 0.5) / 3 = 0.5.
                multiViewAnalyzeUseCase.runAnalyzeByMultiViewType(node, multiViewInfo, { s: Double ->
                    progress((idx + s) / rawMultiViewInfos.size)
                }, null)
                // multiViewConfig is set only after analysis returns without throwing; a failed
                // node keeps its previous config.
                node.multiViewConfig = multiViewInfo.multiViewInfoList
                val cost = Clock.System.now().toEpochMilliseconds() - t0
                LogUtil.i(
                    TAG,
                    "runMultiViewAnalyze: node[${multiViewInfo.itemIndex}] done in ${cost}ms"
                )
            } catch (t: Throwable) {
                // A failure on one node is only logged, and the loop continues with the next node.
                LogUtil.w(TAG, "runMultiViewAnalyze: node[${multiViewInfo.itemIndex}] failed: ${t.message}")
            }
        }
        progress(1.0)
        LogUtil.i(TAG, "runMultiViewAnalyze done")
    }

    /** 仅这四种类型走 MultiView 算法。 */
    private fun isSupportMultiViewType(type: String?): Boolean {
        // Matching is exact and case-sensitive, and a null type never matches.
        return type == "gridAndFixed" || type == "twoGrid" ||
                type == "threeGrid" || type == "fourGrid"
    }

    // ═════════════════════════════════════════════
    // 状态机约束
    // ═════════════════════════════════════════════

    /**
     * 非终态时以 CAS 跃迁到 [target]；已处终态（COMPLETED / CANCELLED / FAILED）则拒绝并记日志。
     * 返回是否跃迁成功。
     */
    private fun transitionTo(target: State): Boolean {
        // The value is read and then compareAndSet; if another thread changes the state in
        // between, compareAndSet fails and false is returned without a log.
        val current = state.value
        if (current == State.COMPLETED || current == State.CANCELLED || current == State.FAILED) {
            LogUtil.w(TAG, "transitionTo $target ignored: already in terminal state $current")
            return false
        }
        val ok = state.compareAndSet(current, target)
        if (ok) LogUtil.i(TAG, "state: $current → $target")
        return ok
    }

    // ═════════════════════════════════════════════
    // 联调测试：debug JSON dump
    // ═════════════════════════════════════════════

    /**
     * 输出算法分析请求、混剪参数和前端算法参数到 debug JSON 文件，用于联调测试。
     *
     * ```
     * {albumDir}/debug/
     *   ├── analysis_request_{ts}.json
     *   ├── hybrid_edit_params_{ts}.json
     *   ├── apei_front_{baseToken}_{ts}.json
     *   └── apei_front_{baseToken}_{segSuffix}_{ts}.json
     * ```
     */
    private fun dumpDebugJsons(
        debugAnalysisRequest: AnalysisRequest?,
        ambientMemoryParams: AmbientMemoryParams,
    ) {
        try {
            // The debug folder is a sibling "debug" of the output path. When that path has no
            // parent, nothing is dumped.
            val dumpDir = pathProvider.hybridEditOutputPath(ambientMemoryParams.sessionId).toPath().parent?.resolve("debug") ?: return
            FileUtils.createDirectoryIfNeeded(dumpDir.toString())
            // One timestamp is shared by every file from a single dump, so files from the same run
            // can be grouped by ts.
            val ts = Clock.System.now().toEpochMilliseconds()

            // 1. 算法分析请求
            debugAnalysisRequest?.copy()?.let {
                val path = dumpDir.resolve("analysis_request_$ts.json")
                FileUtils.writeJsonToFile(path, it.toJson())
                LogUtil.i(TAG, "[TEST] dumped analysis_request → $path")
            }

            // 2. HybridEditParams
            val hybridJson = paramsBuilder.build()
            if (hybridJson.isNotEmpty() && hybridJson != "{}") {
                val path = dumpDir.resolve("hybrid_edit_params_$ts.json")
                FileUtils.writeJsonToFile(path, hybridJson)
                LogUtil.i(TAG, "[TEST] dumped hybrid_edit_params → $path (${hybridJson.length} chars)")
            }

            // 3. 前端算法参数（每个 material 独立一个文件）
            val clipParamsByToken = ambientMemoryParams.clipParamsList.associateBy { it.first.ambientMaterialBaseToken() }
            // For a material id such as "m1#2", the "#" suffix is stripped to find its clip, and
            // segSuffix "_2" is added to that file's name.
            debugAnalysisRequest?.materials?.forEach { mat ->
                val baseToken = stripAmbientMaterialSegSuffix(mat.materialId)
                // A material whose base token matches no clip is skipped silently.
                val pair = clipParamsByToken[baseToken] ?: return@forEach
                try {
                    val apeiJson = paramsBuilder.buildApeiFrontParams(mat.materialId, pair.first, pair.second)
                    if (apeiJson.isEmpty() || apeiJson == "{}") return@forEach
                    val segSuffix = if (mat.materialId.contains("#")) "_${mat.materialId.substringAfter("#")}" else ""
                    val path = dumpDir.resolve("apei_front_${baseToken}${segSuffix}_$ts.json")
                    FileUtils.writeJsonToFile(path, apeiJson)
                    LogUtil.i(TAG, "[TEST] dumped apei_front ${mat.materialId} → $path")
                } catch (t: Throwable) {
                    LogUtil.e(TAG, "[TEST] dump apei_front ${mat.materialId} failed: ${t.message}")
                }
            }
        } catch (t: Throwable) {
            LogUtil.e(TAG, "[TEST] dumpDebugJsons failed: ${t.message}")
        }
    }
}
