package com.melsatra.inskmp.editsdk.performance.collector

import com.melsatra.inskmp.editsdk.performance.model.EditContext
import com.melsatra.inskmp.editsdk.performance.model.EditScene
import com.melsatra.inskmp.editsdk.performance.model.OperationAggregation
import com.melsatra.inskmp.editsdk.performance.model.OperationRecord
import com.melsatra.inskmp.editsdk.performance.model.OperationType
import com.melsatra.inskmp.editsdk.performance.model.PerformanceEvent
import com.melsatra.inskmp.editsdk.performance.reporter.IEditPerformanceReporter
import com.melsatra.inskmp.editsdk.performance.util.ThrottleSampler
import com.melsatra.inskmp.editsdk.performance.util.TimeTracker
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 用户操作性能采集器
 *
 * 采集编辑过程中用户操作的耗时数据，按操作类型聚合统计。
 *
 * ### SEEK 采样说明
 * SEEK 操作经 [seekSampler] 节流采样，以降低高频操作的采集开销；其余类型每次必采集。
 *
 * ### 报告触发机制
 * [endSession] 时生成 [PerformanceEvent.OperationReport] 事件，
 * 在锁外通过会话开始时传入的 [IEditPerformanceReporter] 上报。
 * [PerformanceEvent.OperationReport] 中的聚合数据为拷贝，不与采集器内部状态共享。
 */
class OperationPerformanceCollector {

    /** 性能上报器 */
    private var reporter: IEditPerformanceReporter? = null

    /** 编辑场景 */
    private var scene: EditScene = EditScene.NONE

    /**
     * 按操作类型聚合的统计数据（按首次出现顺序排列）
     */
    private val aggregations = linkedMapOf<OperationType, OperationAggregation>()

    /** SEEK 操作节流采样器 */
    private val seekSampler = ThrottleSampler(2000L)

    /** 耗时追踪器 */
    private val timeTracker = TimeTracker()

    private val lock = ReentrantLock()

    /** 操作追踪 key 序号 */
    private var operationSeq = 0L

    /**
     * 开始编辑会话
     *
     * @param scene 编辑场景
     * @param reporter 事件上报器
     */
    fun beginSession(scene: EditScene, reporter: IEditPerformanceReporter) {
        lock.withLock {
            this.reporter = reporter
            this.scene = scene

            // Data left from a session that was never ended is discarded here without being
            // reported.
            aggregations.clear()
            timeTracker.reset()
            seekSampler.reset()
        }
    }

    /**
     * 开始记录一个操作（记录起始时间）
     *
     * @param type 操作类型
     * @param triggerSource 触发来源
     * @return 操作追踪 key（用于 [endOperation] 匹配）
     */
    fun startOperation(type: OperationType, triggerSource: String = ""): String = lock.withLock {
        // The key joins the type value, the start time in epoch milliseconds and a sequence
        // number; for example, value "x" started at 1000 ms as operation 3 gives "x_1000_3".
        val key = "${type.value}_${DatetimeUtil.nowEpochMilliseconds()}_${++operationSeq}"
        timeTracker.start(key)
        key
    }

    /**
     * 结束一个操作（计算耗时并记录）
     *
     * SEEK 操作经 [seekSampler] 节流采样；其余类型每次必采集。
     * 采样丢弃时也已先调用 [TimeTracker.stop]，避免内存中持续堆积已放弃的 key。
     *
     * @param key [startOperation] 返回的追踪 key
     * @param type 操作类型
     * @param triggerSource 触发来源
     * @param isSuccess 是否成功
     * @param extraData 额外数据
     */
    fun endOperation(
        key: String,
        type: OperationType,
        triggerSource: String = "",
        isSuccess: Boolean = true,
        extraData: Map<String, Any> = emptyMap(),
    ) {
        lock.withLock {
            val startTimeMs = timeTracker.stop(key)
            // A non-positive start time means no matching start was tracked, so the operation is
            // dropped without touching the aggregations.
            if (startTimeMs <= 0L) {
                return
            }

            // SEEK 类型执行采样：返回 false 时直接返回，但已通过 timeTracker.stop() 消费 key，
            // 避免 TimeTracker 中累积大量被采样丢弃但未 stop 的悬挂 key
            if (type == OperationType.SEEK && !seekSampler.shouldSample()) {
                return
            }

            val endTimeMs = DatetimeUtil.nowEpochMilliseconds()

            // The duration is end minus start: started at 5000 ms and ended at 5120 ms records 120
            // ms.
            val record = OperationRecord(
                type,
                triggerSource,
                endTimeMs - startTimeMs,
                endTimeMs,
                isSuccess,
                extraData,
            )

            // 更新聚合统计
            val aggregation = aggregations.getOrPut(type) { OperationAggregation(type) }
            // getOrPut on the linked map keeps types in the order they were first recorded.
            aggregation.record(record)
        }
    }

    /**
     * 结束编辑会话，输出操作聚合统计
     *
     * @param editContext 编辑上下文快照
     */
    fun endSession(editContext: EditContext? = null) {
        var report: PerformanceEvent.OperationReport? = null
        val reporterSnapshot: IEditPerformanceReporter?

        lock.withLock {
            // 必须在清空 aggregations 之前取快照
            reporterSnapshot = reporter

            // A session with no recorded operations produces no report, so the reporter is not
            // called at all.
            if (aggregations.isNotEmpty()) {
                report = PerformanceEvent.OperationReport(
                    scene = scene,
                    aggregations = aggregations.mapValues { (_, agg) ->
                        agg.copy(
                            triggerSourceCounts = agg.triggerSourceCounts.toMutableMap(),
                            recentRecords = agg.recentRecords.toMutableList(),
                        )
                    },
                    context = editContext,
                )
            }

            // 清空状态
            aggregations.clear()
            timeTracker.reset()
            // Once the reporter is cleared, a second endSession finds empty aggregations and
            // reports nothing.
            reporter = null
            scene = EditScene.NONE
        }

        // Reporting happens after the lock is released, so a slow reporter does not hold up
        // threads waiting on the lock.
        reporterSnapshot?.let { currentReporter ->
            report?.let { currentReporter.reportEvent(it) }
        }
    }
}
