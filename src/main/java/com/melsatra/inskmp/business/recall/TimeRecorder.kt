package com.melsatra.inskmp.business.recall

import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.datetime.Clock

/**
 * 性能打点工具类：记录链路各阶段耗时并在最后统一格式化输出。
 *
 * 与上一阶段的增量耗时（deltaMs）算法：阶段完成时调用 record(stage)，
 * 该调用的完成时间与上一次 record() / start() 的完成时间差即为本阶段段耗时：
 *
 *   段耗时(本阶段) = elapsedMs(本阶段) − elapsedMs(上一阶段) = deltaMs
 *
 * 用法示例：
 *
 * ```kotlin
 * val recorder = TimeRecorder("recall/card#$cardId")
 * // ... loading 结束
 * recorder.record(RecallPerfStage.LOADING_FINISH)
 * // ... 第一帧返回
 * recorder.record(RecallPerfStage.FIRST_FRAME)
 * recorder.end()
 * ```
 *
 * 每次 [end] 调用会通过 LogUtil 输出结构化日志，包含每个阶段的绝对耗时与增量耗时。
 */
class TimeRecorder(
    private val name: String
) {

    /**
     * Timing starts at construction, so the first delta runs from creating the recorder.
     */
    private val startTimeMs: Long = nowMs()
    private var lastTimeMs: Long = startTimeMs
    private val records: MutableList<TimeRecord> = mutableListOf()
    private var ended: Boolean = false

    /**
     * 记录一个环节的耗时。
     *
     * 段耗时语义：该调用完成时刻 − 上一次 record() 或 start() 完成时刻。
     * 即：当本阶段工作结束时调用，该工作耗时自动计入 deltaMs。
     *
     * @param stage 该环节的标识，如 [RecallPerfStage.CARD_CLICK]、[RecallPerfStage.FIRST_FRAME]
     */
    fun record(stage: RecallPerfStage) {
        // Records after end() are dropped so they cannot change output that was already logged.
        if (ended) {
            LogUtil.w(TAG, "[$name] record() after end(), ignored. stage=${stage.label}")
            return
        }
        val now = nowMs()
        val elapsed = now - startTimeMs
        // For example, records at 120ms and 300ms after start give 120ms (+120ms) and 300ms
        // (+180ms).
        val delta = now - lastTimeMs
        records += TimeRecord(stage = stage, elapsedMs = elapsed, deltaMs = delta)
        lastTimeMs = now
    }

    /**
     * 结束探针并输出格式化日志。幂等：多次调用只输出一次。
     */
    fun end() {
        if (ended) return
        ended = true
        // The total includes time after the last record, so it can exceed the last elapsedMs.
        val total = nowMs() - startTimeMs
        val sb = StringBuilder()
        sb.append("[$name] total=${total}ms  stages=${records.size}").appendLine()
        // With no records this is 0, and only the header line is logged.
        val maxLabelLen = records.maxOfOrNull { it.stage.label.length } ?: 0
        records.forEach { record ->
            sb.append("  ${record.stage.label.padEnd(maxLabelLen)}  ${record.elapsedMs}ms  (+${record.deltaMs}ms)")
                .appendLine()
        }
        // trimEnd removes the trailing newline left by the last appendLine.
        LogUtil.i(TAG, sb.toString().trimEnd())
    }

    /** 当前已记录的阶段数（不含起点） */
    val size: Int get() = records.size

    private fun nowMs(): Long = Clock.System.now().toEpochMilliseconds()

    companion object {
        private const val TAG = "[Memory][RecallPerf]"
    }
}
