/*
 * Measures editor startup time, with a breakdown by phase. beginStartup stores a fresh
 * StartupMetrics, the reporter and a context provider, then starts a 10-second watchdog on the
 * main dispatcher. startPhase and endPhase open and close phase entries on those metrics.
 * endStartup and cancelStartup read and clear all state in one locked step, and only endStartup
 * reports. If the watchdog fires first, it marks the live metrics as timed out and reports a copy.
 * The metrics stay in place, so a later endStartup reports them again as a timeout.
 */
package com.melsatra.inskmp.editsdk.performance.collector

import com.melsatra.inskmp.editsdk.performance.model.EditContext
import com.melsatra.inskmp.editsdk.performance.model.EditScene
import com.melsatra.inskmp.editsdk.performance.model.PerformanceEvent
import com.melsatra.inskmp.editsdk.performance.model.StartupMetrics
import com.melsatra.inskmp.editsdk.performance.model.StartupPhase
import com.melsatra.inskmp.editsdk.performance.reporter.IEditPerformanceReporter
import com.melsatra.inskmp.editsdk.performance.util.TimeTracker
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 秒开指标采集器
 *
 * 采集编辑器首次加载的耗时，包含各阶段耗时分解。
 *
 * ### 线程安全说明
 * 所有状态读写均在 [lock] 内进行，上报回调在锁外执行。
 * [beginStartup] 会在 [timeoutScope]（主线程）上启动超时看门狗 [startupTimeoutJob]，
 * 10 秒内未结束时通过 [reportStartupTimeoutSnapshot] 上报超时快照；
 * [cancelStartupTimeoutWatchdogLocked] 在 [lock] 内同步取消上一轮看门狗。
 */
class StartupPerformanceCollector {

    companion object {
        private const val TAG = "StartupPerformanceCollector"
    }

    /** 当前编辑会话的启动指标（beginStartup 时创建） */
    private var currentMetrics: StartupMetrics? = null

    /**
     * 阶段耗时追踪器，所有访问点均在 [lock] 内。
     */
    private val timeTracker = TimeTracker()

    /** 性能上报器 */
    private var reporter: IEditPerformanceReporter? = null

    /** 编辑上下文提供者（endStartup 未传入 editContext 或超时上报时使用） */
    private var editContextProvider: (() -> EditContext?)? = null

    private val lock = ReentrantLock()

    /**
     * 超时看门狗协程作用域：`SupervisorJob()` + 主线程。
     */
    private val timeoutScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate,
    )

    /**
     * 最近一次 [beginStartup] 启动的超时看门狗协程。
     */
    private var startupTimeoutJob: Job? = null

    /**
     * 开始启动采集
     *
     * @param scene 编辑场景
     * @param reporter 性能上报器
     * @param getEditContext 编辑上下文提供者（`endStartup` 传入非空 editContext 时优先使用传入值）
     */
    fun beginStartup(
        scene: EditScene,
        reporter: IEditPerformanceReporter,
        getEditContext: () -> EditContext? = { null },
    ) {
        // The previous watchdog is cancelled before the metrics are replaced, so an old timer
        // cannot report against the new session.
        lock.withLock {
            // 同步取消上一轮看门狗
            cancelStartupTimeoutWatchdogLocked()
            this.reporter = reporter
            this.editContextProvider = getEditContext
            currentMetrics = StartupMetrics(
                scene = scene,
                totalStartTimeMs = DatetimeUtil.nowEpochMilliseconds(),
            )
        }

        // 10 秒后仍未结束则上报超时快照
        startupTimeoutJob = timeoutScope.launch {
            // delay is outside the try, so cancelling during the wait ends the coroutine without
            // reaching the catch or the report.
            delay(10000L)
            // Exceptions from the reporter or the context provider are logged here instead of
            // escaping the coroutine.
            try {
                reportStartupTimeoutSnapshot()
            } catch (e: Throwable) {
                LogUtil.e(TAG, e, "reportStartupTimeoutSnapshot threw")
            }
        }
    }

    /**
     * 取消并清空 [startupTimeoutJob]，须在 [lock] 内调用。
     */
    private fun cancelStartupTimeoutWatchdogLocked() {
        // Cancelling does not stop a watchdog that has already left delay. In that case,
        // reportStartupTimeoutSnapshot returns early if currentMetrics has been cleared.
        startupTimeoutJob?.cancel()
        startupTimeoutJob = null
    }

    /**
     * 结束启动采集
     *
     * 计算各阶段耗时并上报给宿主。一次 `beginStartup` 至多一次 `endStartup` 有效，以避免重复上报。
     *
     * @param isSuccess 是否成功
     * @param errorCode 错误码（0 表示无错误）
     * @param editContext 编辑上下文快照（可选；非空时优先于 `getEditContext`）
     */
    fun endStartup(isSuccess: Boolean, errorCode: Int = 0, editContext: EditContext? = null) {
        // Reading and clearing happen in one locked step, so a second endStartup gets null metrics
        // and returns at the check below. The report itself is sent outside the lock.
        val (snapshot, reporterSnapshot, ctxSnapshot) = lock.withLock {
            cancelStartupTimeoutWatchdogLocked()
            val m = currentMetrics
            val r = reporter
            // 仅在有 `currentMetrics`（即 `begin` 已写、未结束）时合并 `getEditContext`；否则忽略传入 context
            val mergeContext = if (m != null) {
                // A non-null argument wins over the provider. The provider is called only while a
                // session is open, and it runs inside the lock.
                editContext ?: editContextProvider?.invoke()
            } else {
                null
            }

            this.currentMetrics = null
            this.reporter = null
            this.editContextProvider = null
            this.timeTracker.reset()
            Triple(m, r, mergeContext)
        }
        if (snapshot == null) {
            return
        }
        // The snapshot is detached from currentMetrics at this point, so no other method of this
        // class changes it afterwards.
        snapshot.totalEndTimeMs = DatetimeUtil.nowEpochMilliseconds()
        // For example, if the watchdog fired at 10 s and endStartup(true, 0) arrives at 12 s, the
        // report carries isSuccess false, errorCode -1001 and the end time at 12 s.
        if (snapshot.isTimeout) {
            // 已超时：固定按超时错误码（-1001）上报
            snapshot.isSuccess = false
            snapshot.errorCode = -1001
        } else {
            snapshot.isSuccess = isSuccess
            snapshot.errorCode = errorCode
        }
        reporterSnapshot?.reportEvent(
            PerformanceEvent.StartupCompleted(metrics = snapshot, context = ctxSnapshot),
        )
    }

    /**
     * 开始记录一个启动阶段（起始时间）
     *
     * @param phaseName 阶段名称
     */
    fun startPhase(phaseName: String) {
        lock.withLock {
            timeTracker.start(phaseName)
            // With no open session, the tracker is still started but no phase entry is added.
            currentMetrics?.phases?.add(
                StartupPhase(
                    name = phaseName,
                    startTimeMs = DatetimeUtil.nowEpochMilliseconds(),
                ),
            )
        }
    }

    /**
     * 结束一个启动阶段（结束时间）
     *
     * @param phaseName 阶段名称
     * @param extraData 额外数据
     */
    fun endPhase(phaseName: String, extraData: Map<String, Any> = emptyMap()) {
        lock.withLock {
            timeTracker.stop(phaseName)
            currentMetrics?.phases?.let { phases ->
                val existing = phases.firstOrNull { it.name == phaseName && it.endTimeMs == 0L }
                if (existing != null) {
                    existing.endTimeMs = DatetimeUtil.nowEpochMilliseconds()
                    existing.extraData = extraData
                }
            }
        }
    }

    /**
     * 由 [timeoutScope] 的看门狗协程在超时后调用：标记当前指标为超时，并上报一份深拷贝的超时快照。
     */
    private fun reportStartupTimeoutSnapshot() {
        val (snapshotCopy, r, ctx) = lock.withLock {
            // This return exits reportStartupTimeoutSnapshot itself, because withLock is inline,
            // and the lock is released. It happens once the session has ended or been cancelled.
            val sm = currentMetrics ?: return
            cancelStartupTimeoutWatchdogLocked()
            // The flag is set on the live metrics, not only on the copy, so a later endStartup
            // forces the timeout result.
            sm.isTimeout = true
            val endMs = DatetimeUtil.nowEpochMilliseconds()
            // 在锁内深拷贝，避免与后续对 StartupMetrics/StartupPhase 的修改共享可变引用
            val copy = sm.copy(
                totalEndTimeMs = endMs,
                phases = sm.phases.map { p -> p.copy() }.toMutableList(),
                isSuccess = false,
                errorCode = -1001,
                isTimeout = true,
            )
            // The reporter and the provider are read but not cleared, which lets endStartup still
            // report afterwards.
            Triple(copy, reporter, editContextProvider?.invoke())
        }
        if (r != null) {
            r.reportEvent(PerformanceEvent.StartupCompleted(metrics = snapshotCopy, context = ctx))
        }
    }

    /**
     * 取消启动采集（不上报）
     */
    fun cancelStartup() {
        lock.withLock {
            cancelStartupTimeoutWatchdogLocked()
            // The state is dropped without any report, and the watchdog has already been
            // cancelled, so this session produces no event.
            currentMetrics = null
            reporter = null
            editContextProvider = null
            timeTracker.reset()
        }
    }
}
