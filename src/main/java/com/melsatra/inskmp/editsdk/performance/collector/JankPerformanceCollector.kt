/*
 * Samples render FPS and fluency once per SAMPLE_INTERVAL_MS on a Default-dispatcher coroutine and
 * builds up a JankMetrics. One ReentrantLock guards the metrics, reporter, provider and streak
 * state. A sample is jank when fps < 23 or fluency < 0.65. From the third jank sample in a row,
 * each further jank sample adds a snapshot carrying the merged edit context since the previous
 * snapshot. At MAX_JANK_SNAPSHOTS a copy is reported and the chunk is reset, and endSession
 * reports what remains. Reports are built under the lock but sent after it is released.
 */
package com.melsatra.inskmp.editsdk.performance.collector

import com.melsatra.inskmp.editsdk.performance.model.EditContext
import com.melsatra.inskmp.editsdk.performance.model.EditContextSnapshot
import com.melsatra.inskmp.editsdk.performance.model.EditScene
import com.melsatra.inskmp.editsdk.performance.model.FluencyLevel
import com.melsatra.inskmp.editsdk.performance.model.JankMetrics
import com.melsatra.inskmp.editsdk.performance.model.JankSnapshot
import com.melsatra.inskmp.editsdk.performance.model.PerformanceEvent
import com.melsatra.inskmp.editsdk.performance.provider.IPerformanceDataProvider
import com.melsatra.inskmp.editsdk.performance.reporter.IEditPerformanceReporter
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil

import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Jank 渲染性能采集器。
 *
 * 每秒采样一次渲染帧率 + 流畅度，累积渲染指标；连续 3 次卡顿采样时记录一份快照。
 * 快照累积达到 [MAX_JANK_SNAPSHOTS] 时打包上报一份 JankReport，然后清零快照列表继续采集。
 *
 * 每次卡顿采样通过 [IPerformanceDataProvider.getCurrentEditContextSnapshot]
 * 实时拼出 [EditContextSnapshot]，并在连续卡顿期间合并。
 */
class JankPerformanceCollector {

    companion object {
        /** 采样间隔（毫秒）。 */
        const val SAMPLE_INTERVAL_MS = 1000L

        /** 达到该 snapshot 数量后打包上报一份 JankReport 并清零继续采集。 */
        const val MAX_JANK_SNAPSHOTS = 50
    }

    /**
     * With SupervisorJob, a failed or cancelled sampling child does not cancel the scope, so later
     * sessions can launch new loops on it.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** 跨协程保护 Jank 累积状态的显式锁。 */
    private val lock = ReentrantLock()

    /** 渲染性能事件上报器。 */
    private var reporter: IEditPerformanceReporter? = null

    /** 实时数据提供者（读当前 FPS / 流畅度）。 */
    private var dataProvider: IPerformanceDataProvider? = null

    /** 采样循环 Job。 */
    private var samplingJob: Job? = null

    // ---- 渲染指标累积数据（用独立 lock 保护） ----

    /** 当前指标快照，未启动时为 null。 */
    private var currentMetrics: JankMetrics? = null

    /** 连续卡顿采样计数，连续 ≥3 次时记录快照。 */
    private var consecutiveJankCount = 0

    /**
     * 当前连续卡顿期间各采样点 EditContextSnapshot 的并集。
     * 记录快照时取出并重置。
     */
    private var jankStreakEditContext: EditContextSnapshot? = null

    /** 提供当前编辑上下文的回调，上报时读取。 */
    private var editContextProvider: (() -> EditContext?)? = null

    /**
     * 合并两个 EditContextSnapshot：布尔字段按位或；转场类型在 [base] 处于转场时取 [base] 的，否则取 [sample] 的。
     */
    private fun mergeJankStreakEditContext(
        base: EditContextSnapshot?,
        sample: EditContextSnapshot?,
    ): EditContextSnapshot? {
        // A null base means this is the first sample of a streak, so the sample becomes the union
        // as is.
        if (base == null) return sample
        // A provider that returned or threw null leaves the union unchanged.
        if (sample == null) return base
        // For example, if base has inTransition false and the sample is in a transition of type T,
        // the result is inTransition true with type T. Once base is in a transition, its first
        // type is kept.
        return base.copy(
            hasFilter = base.hasFilter || sample.hasFilter,
            hasBeauty = base.hasBeauty || sample.hasBeauty,
            hasTune = base.hasTune || sample.hasTune,
            hasSpeedScale = base.hasSpeedScale || sample.hasSpeedScale,
            hasMultiView = base.hasMultiView || sample.hasMultiView,
            hasKeyFrame = base.hasKeyFrame || sample.hasKeyFrame,
            hasViewFinder = base.hasViewFinder || sample.hasViewFinder,
            hasAutoTrack = base.hasAutoTrack || sample.hasAutoTrack,
            hasFreezeFinder = base.hasFreezeFinder || sample.hasFreezeFinder,
            inTransition = base.inTransition || sample.inTransition,
            transitionType = if (base.inTransition) base.transitionType else sample.transitionType
        )
    }

    /**
     * 开始一次编辑会话的渲染采集。
     *
     * @param scene 编辑场景
     * @param reporter 渲染性能事件上报器
     * @param dataProvider 实时数据源
     * @param getEditContext 获取当前 EditContext 的 provider
     */
    fun beginSession(
        scene: EditScene,
        reporter: IEditPerformanceReporter,
        dataProvider: IPerformanceDataProvider,
        getEditContext: () -> EditContext? = { null }
    ) {
        // 先停止可能残留的采样协程。
        stopSampling()
        // The state is assigned under the lock because doSample reads it from Default-dispatcher
        // threads.
        lock.withLock {
            this.reporter = reporter
            this.dataProvider = dataProvider
            this.editContextProvider = getEditContext

            // 初始化渲染指标累积数据
            currentMetrics = JankMetrics(
                scene,
                DatetimeUtil.nowEpochMilliseconds(),
                videoDurationMs = runCatching { dataProvider.getVideoDurationMs() }.getOrDefault(0L),
            )
            // Clearing the streak keeps a leftover count from a previous session from producing an
            // early snapshot.
            consecutiveJankCount = 0
            jankStreakEditContext = null
        }

        // 启动采样循环
        startSampling()
    }

    /**
     * 启动每秒采样的协程。
     */
    private fun startSampling() {
        // The delay comes before the sample, so the first sample lands one interval after start. A
        // session shorter than that ends with totalSampleCount 0 and reports nothing.
        samplingJob = scope.launch {
            while (isActive) {
                delay(SAMPLE_INTERVAL_MS)
                doSample()
            }
        }
    }

    /**
     * 停止采样协程。
     */
    private fun stopSampling() {
        // cancel does not wait. A doSample already past its delay may still run, but it takes the
        // lock and returns early once endSession has cleared the metrics.
        samplingJob?.cancel()
        samplingJob = null
    }

    /**
     * 执行一次采样。
     */
    private fun doSample() {
        // These locals carry the report out of the locked block so reportEvent runs without
        // holding the lock.
        var report: PerformanceEvent.JankReport? = null
        var rep: IEditPerformanceReporter? = null

        lock.withLock() {
            // This return leaves doSample itself. withLock still releases the lock, so a session
            // that has not started or has ended skips the sample.
            val metrics = currentMetrics ?: return
            val provider = dataProvider ?: return

            // 获取实时数据：FPS + 流畅度（读取失败或为负时跳过本次采样，不影响采样循环）
            val fps = runCatching { provider.getCurrentRenderFps() }.getOrDefault(-1f)
            // A throw becomes -1f, and the check below then skips the whole sample. It is not
            // counted, and the jank streak is neither advanced nor reset.
            val fluency = runCatching { provider.getCurrentFluency() }.getOrDefault(-1f)
            if (fps < 0f || fluency < 0f) return

            // 累积指标
            metrics.totalSampleCount++

            // 流畅度分布统计
            val level = FluencyLevel.fromFluency(fluency)
            // A fluency level seen for the first time starts at 0 and becomes 1.
            metrics.fluencyDistribution[level.value] = (metrics.fluencyDistribution[level.value] ?: 0) + 1

            // Jank 判定：FPS < 23 或流畅度 < 0.65
            if (fps < 23f || fluency < 0.65f) {
                // 采样瞬间的 EditContext 快照，并入当前连续卡顿的上下文
                val preliminaryCtx = runCatching { provider.getCurrentEditContextSnapshot() }.getOrNull()
                jankStreakEditContext = mergeJankStreakEditContext(jankStreakEditContext, preliminaryCtx)
                // The count keeps growing past 3 during a long streak, so every further jank
                // sample adds another snapshot.
                consecutiveJankCount++
                if (consecutiveJankCount >= 3) {
                    // 创建快照（带 EditContext）
                    val snapshot = JankSnapshot(
                        timestampMs = DatetimeUtil.nowEpochMilliseconds(),
                        renderFps = fps,
                        fluency = fluency,
                        editContext = jankStreakEditContext
                    )
                    // For example, jank, jank, jank gives count 3 and a first snapshot. A fourth
                    // jank sample gives count 4 and a second snapshot holding only that sample's
                    // context, since the union is cleared just after.
                    metrics.jankSnapshots.add(snapshot)
                    jankStreakEditContext = null  // 重置累积状态

                    // 检查是否达到阈值
                    val currentSnapshots = metrics.jankSnapshots.size

                    // The 50th snapshot in the current chunk triggers a report.
                    if (currentSnapshots >= MAX_JANK_SNAPSHOTS) {
                        // 准备上报（闭包捕获当前状态）
                        rep = this@JankPerformanceCollector.reporter
                        // The list and map are copied so the reported metrics stay independent of
                        // later changes to this instance.
                        metrics.sessionEndTimeMs = snapshot.timestampMs
                        val metricsToReport = metrics.copy(jankSnapshots = ArrayList(metrics.jankSnapshots), fluencyDistribution = metrics.fluencyDistribution.toMutableMap())

                        // 重置快照列表，准备下一轮采集
                        metrics.resetForNextChunk(snapshot.timestampMs)

                        // Without a reporter, the chunk has already been reset above, so these
                        // snapshots are dropped.
                        if (rep != null) {
                            val context = editContextProvider?.invoke()
                            report = PerformanceEvent.JankReport(metricsToReport, context)
                        }
                    }
                }
            } else {
                // 流畅：累计上一段连续卡顿时长，并重置连续计数
                if (consecutiveJankCount > 0) {
                    // Streaks shorter than three samples also count. For example, two jank samples
                    // then a smooth one add 2 × 1000 = 2000 ms.
                    metrics.totalJankDurationMs += consecutiveJankCount * SAMPLE_INTERVAL_MS
                }
                consecutiveJankCount = 0
                jankStreakEditContext = null  // 重置累积状态
            }
        }
        // 在锁外上报。
        report?.let { rep!!.reportEvent(it) }
    }

    /**
     * 结束一次编辑会话的渲染性能采集。
     *
     * @param editContext 编辑上下文；为 null 时回退到 beginSession 注入的 provider
     */
    fun endSession(editContext: EditContext? = null) {
        // samplingJob is changed outside the lock, as it is in beginSession.
        stopSampling()

        var report: PerformanceEvent.JankReport? = null
        var rep: IEditPerformanceReporter? = null

        lock.withLock() {
            val metrics = currentMetrics
            val r = reporter

            // 上报当前已完成的 snapshot（即使不足 MAX_JANK_SNAPSHOTS）
            if (metrics != null && metrics.totalSampleCount > 0) {
                // The end time is set only when at least one sample was counted. Otherwise nothing
                // is reported and the state is just cleared.
                metrics.sessionEndTimeMs = DatetimeUtil.nowEpochMilliseconds()
                // A streak still open at end is added the same way as when a smooth sample ends
                // one.
                if (consecutiveJankCount > 0) {
                    metrics.totalJankDurationMs += consecutiveJankCount * SAMPLE_INTERVAL_MS
                }
                // An explicit context wins. Otherwise the lambda from beginSession is called, and
                // it is still set here because clearing happens further down.
                val context = editContext ?: editContextProvider?.invoke()
                // Only the snapshot list is copied here, since this metrics object is dropped
                // right after.
                val metricsToReport = metrics.copy(jankSnapshots = ArrayList(metrics.jankSnapshots))
                // With no reporter, nothing is sent, but the state below is still cleared.
                if (r != null) {
                    rep = r
                    report = PerformanceEvent.JankReport(metricsToReport, context)
                }
            }

            // 清理状态
            currentMetrics = null
            // Clearing all fields makes any sample still pending return at the metrics null check
            // and leaves the collector ready for the next beginSession.
            consecutiveJankCount = 0
            jankStreakEditContext = null
            dataProvider = null
            reporter = null
            editContextProvider = null
        }

        // 在锁外上报。
        report?.let { rep!!.reportEvent(it) }
    }

}
