package com.melsatra.inskmp.workkit.trace

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 作品模块埋点管理器
 *
 * 覆盖模块：作品列表、作品删除
 *
 * ## 对外可见事件（业务/数据分析）
 * - [trackSubRepositoryLoad]：子 WorkRepository 加载耗时（含搜资产 / 分组 / 创建作品等）
 * - [trackFMGRepositoryLoad]：FMG 仓库加载耗时
 * - [trackRefreshSummary]：列表刷新全链路汇总（命中/去重/失败/一致性等）
 *
 * ## 内部 Trace（本地日志 / 不上报埋点）
 * - [emit] / [measure]：阶段级耗时与日志，以 `WorkTrace` 标签写入本地日志，用于本地排查
 */
object WorkRepositoryAnalytics {
    private const val TAG = "WorkRepositoryAnalytics"
    private const val TRACE_TAG = "WorkTrace"

    // ── 子 WorkRepository 加载 ────────────────────────────────────────────────

    /**
     * 上报子仓库加载耗时
     *
     * 事件名：sub_repository_load_duration
     *
     * @param firstLoad 是否为首次加载
     * @param eventId 贯穿整个刷新与加载周期的全局事件ID
     * @param source 仓库来源名称
     * @param totalDuration 加载总耗时
     * @param searchDuration 搜索资产耗时
     * @param validateFileSize 验证文件大小
     * @param rawFileSize Raw文件大小
     * @param insDataFileSize InsData文件大小
     * @param parseDuration 解析资产耗时
     * @param groupDuration 分组耗时
     * @param groupModelSize 分组模型大小（分组数量）
     * @param createWorkDuration 创建作品总耗时
     * @param mainWorkSize 主视频作品大小
     * @param lrvWorkSize 低分辨率视频作品大小
     */
    fun trackSubRepositoryLoad(
        firstLoad: Boolean,
        eventId: Long,
        source: String,
        totalDuration: Long,
        searchDuration: Long,
        validateFileSize: Int,
        rawFileSize: Int,
        insDataFileSize: Int,
        parseDuration: Long,
        groupDuration: Long,
        groupModelSize: Int,
        createWorkDuration: Long,
        mainWorkSize: Int,
        lrvWorkSize: Int
    ) {
        report(
            eventName = "sub_repository_load_duration",
            params = mapOf(
                "source" to source,
                "event_id" to eventId,
                "first_load" to firstLoad,
                "total_duration" to totalDuration,
                "search_duration" to searchDuration,
                "validate_file_size" to validateFileSize,
                "raw_file_size" to rawFileSize,
                "ins_data_file_size" to insDataFileSize,
                "parse_asset_duration" to parseDuration,
                "group_duration" to groupDuration,
                "group_model_size" to groupModelSize,
                "create_work_duration" to createWorkDuration,
                "main_work_size" to mainWorkSize,
                "lrv_work_size" to lrvWorkSize
            )
        )
    }

    // ── FMGWorkRepository 加载 ────────────────────────────────────────────────

    /**
     * 上报 FMG 仓库加载耗时
     *
     * 事件名：sub_repository_load_duration
     *
     * @param firstLoad 是否为首次加载
     * @param eventId 贯穿整个刷新与加载周期的全局事件ID
     * @param totalDuration 加载总耗时
     * @param mainWorkSize 主流程作品大小
     * @param fmgDuration FMG作品加载耗时
     * @param fmgWorkSize FMG作品大小
     * @param fmgTmpDuration FMG临时作品加载耗时
     * @param fmgTmpWorkSize FMG临时作品大小
     * @param fmgBin3Duration FMG Bin3文件加载耗时
     * @param fmgBin3FileSize FMG Bin3文件大小
     */
    fun trackFMGRepositoryLoad(
        firstLoad: Boolean,
        eventId: Long,
        totalDuration: Long,
        mainWorkSize: Int,
        fmgDuration: Long,
        fmgWorkSize: Int,
        fmgTmpDuration: Long,
        fmgTmpWorkSize: Int,
        fmgBin3Duration: Long,
        fmgBin3FileSize: Int
    ) {
        // This uses the same event name as trackSubRepositoryLoad. The two are told apart only by
        // the fixed "FMG" source value.
        report(
            eventName = "sub_repository_load_duration",
            params = mapOf(
                "source" to "FMG",
                "event_id" to eventId,
                "first_load" to firstLoad,
                "total_duration" to totalDuration,
                "main_work_size" to mainWorkSize,
                "fmg_duration" to fmgDuration,
                "fmg_work_size" to fmgWorkSize,
                "fmg_tmp_duration" to fmgTmpDuration,
                "fmg_tmp_work_size" to fmgTmpWorkSize,
                "fmg_bin3_duration" to fmgBin3Duration,
                "fmg_bin3_file_size" to fmgBin3FileSize
            )
        )
    }

    // ── WorkListRepository 刷新 ───────────────────────────────────────────────

    /**
     * 上报刷新作品列表汇总信息
     *
     * 事件名：repository_refresh_summary
     *
     * @param eventId 贯穿整个刷新与加载周期的全局事件ID
     * @param location 位置
     * @param triggerSource 触发刷新的来源类型
     * @param totalDuration 刷新总耗时
     * @param cacheHits 缓存命中数量
     * @param cacheMisses 缓存未命中数量
     * @param cacheHitRate 缓存命中率
     * @param rawCount 合并前作品总数
     * @param dedupCount 合并后去重后的作品总数
     * @param dedupRatio 去重率
     * @param sourcesTotal 数据源总数
     * @param sourcesOk 成功数据源数量
     * @param sourcesFailed 失败数据源数量
     * @param failureKind 失败类型
     * @param staleEntries 过期条目数量
     * @param totalEntries 缓存总数量
     * @param inconsistencyRate 数据不一致率
     */
    fun trackRefreshSummary(
        eventId: Long,
        location: String,
        triggerSource: String,
        totalDuration: Long,
        cacheHits: Int,
        cacheMisses: Int,
        cacheHitRate: Double,
        rawCount: Int,
        dedupCount: Int,
        dedupRatio: Double,
        sourcesTotal: Int,
        sourcesOk: Int,
        sourcesFailed: Int,
        failureKind: String,
        staleEntries: Int,
        totalEntries: Int,
        inconsistencyRate: Double
    ) {
        report(
            eventName = "repository_refresh_summary",
            params = mapOf(
                "event_id" to eventId,
                "location" to location,
                "trigger_source" to triggerSource,
                "total_duration" to totalDuration,
                "cache_hits" to cacheHits,
                "cache_misses" to cacheMisses,
                "cache_hit_rate" to cacheHitRate,
                "raw_count" to rawCount,
                "dedup_count" to dedupCount,
                "dedup_ratio" to dedupRatio,
                "sources_total" to sourcesTotal,
                "sources_ok" to sourcesOk,
                "sources_failed" to sourcesFailed,
                "failure_kind" to failureKind,
                "stale_entries" to staleEntries,
                "total_entries" to totalEntries,
                "inconsistency_rate" to inconsistencyRate
            )
        )
    }

    // ── 内部 ─────────────────────────────────────────────────────────────────

    private fun report(eventName: String, params: Map<String, Any?>) {
        // Reporting failures are logged and swallowed, so analytics cannot interrupt loading or
        // refreshing. Only Exception is caught, so Errors still propagate.
        try {
            INSKMPEditSDKMgr.dependency.reportEvent(eventName, params)
        } catch (e: Exception) {
            LogUtil.e(TAG, "reportEvent error: eventName=$eventName, error=${e.message}")
        }
    }

    // ── 内部 Trace（阶段级 emit 与 measure）────────────────────────────────────────────────

    /**
     * emit 一条 WorkTraceEvent
     *
     * @param eventId 跨阶段关联 id
     * @param phase 阶段标识
     * @param durationMs 阶段耗时（毫秒）；为 null 时不输出 durationMs 字段
     * @param result 结果：success / failure；为 null 时不输出
     * @param error 失败时的错误信息；为 null 时不输出
     * @param params 业务维度字段；value 为 null 的键在序列化时跳过
     */
    fun emit(
        eventId: Long,
        phase: WorkTracePhase,
        durationMs: Long? = null,
        result: String? = null,
        error: String? = null,
        params: Map<String, Any?> = emptyMap()
    ) {
        // Throwable is caught so that tracing never throws into the traced flow.
        try {
            val event = WorkTraceEvent(
                eventId = eventId,
                phase = phase,
                timestampMs = currentTimeMs(),
                durationMs = durationMs,
                result = result,
                error = error,
                paramsSummary = params
            )
            // Each event is logged as a single JSON line under the WorkTrace tag.
            LogUtil.i(TRACE_TAG, toJsonLine(event))
        } catch (t: Throwable) {
            // Logging the failure is itself guarded, so a logger that throws cannot escape emit.
            // measure depends on emit never throwing, so that neither the block's result nor its
            // exception is replaced.
            try { LogUtil.w(TRACE_TAG, "emit failed: ${t.message}") } catch (_: Throwable) {}
        }
    }

    /**
     * 包裹同步代码块，平台无关计时后 emit。
     * 成功 → result = "success"；异常 → result = "failure"，error = message，再 rethrow。
     */
    inline fun <R> measure(
        eventId: Long,
        phase: WorkTracePhase,
        params: Map<String, Any?> = emptyMap(),
        block: () -> R
    ): R {
        // Timing covers only the block. Both durations are taken before emit runs, so
        // serialization and logging are not counted.
        val start = currentTimeMs()
        return try {
            val result = block()
            emit(
                eventId = eventId,
                phase = phase,
                durationMs = currentTimeMs() - start,
                result = "success",
                params = params
            )
            result
        } catch (t: Throwable) {
            val duration = currentTimeMs() - start
            // The error text falls back from the message to the class simple name (which can be
            // null, for example for anonymous classes) and then to "unknown", so failure events
            // always carry a non-null error.
            val errorMessage = t.message ?: t::class.simpleName ?: "unknown"
            emit(
                eventId = eventId,
                phase = phase,
                durationMs = duration,
                result = "failure",
                error = errorMessage,
                params = params
            )
            // The original throwable is rethrown unchanged after the failure event is written, so
            // callers see the same exception as without measure.
            throw t
        }
    }

    // 手写 JSON 序列化，输出单行日志
    private fun toJsonLine(event: WorkTraceEvent): String {
        val sb = StringBuilder(256)
        sb.append("{\"eventId\":").append(event.eventId)
        // The phase key is appended without escaping. Every WorkTracePhase key is a plain
        // lowercase identifier with underscores.
        sb.append(",\"phase\":\"").append(event.phase.key).append('"')
        sb.append(",\"ts\":").append(event.timestampMs)
        // Null optional fields are left out entirely instead of being written as JSON null.
        event.durationMs?.let { sb.append(",\"durationMs\":").append(it) }
        event.result?.let { sb.append(",\"result\":").append(jsonString(it)) }
        event.error?.let { sb.append(",\"error\":").append(jsonString(it)) }
        // The "params" key is written only when at least one value is non-null, so a map whose
        // values are all null does not produce an empty object.
        if (event.paramsSummary.isNotEmpty() && event.paramsSummary.any { it.value != null }) {
            sb.append(",\"params\":")
            appendParams(sb, event.paramsSummary)
        }
        sb.append('}')
        return sb.toString()
    }

    private fun appendParams(sb: StringBuilder, params: Map<String, Any?>) {
        sb.append('{')
        var first = true
        params.forEach { (key, value) ->
            if (value != null) {
                // A comma goes before every written entry except the first. first counts written
                // entries, not map positions, so skipped leading nulls never leave a leading
                // comma.
                if (!first) sb.append(',')
                first = false
                sb.append(jsonString(key)).append(':').append(jsonValue(value))
            }
        }
        sb.append('}')
    }

    /**
     * Numbers and booleans are written unquoted. Every other type is written as its quoted
     * toString.
     */
    private fun jsonValue(v: Any): String = when (v) {
        is Number -> v.toString()
        is Boolean -> v.toString()
        else -> jsonString(v.toString())
    }

    private fun jsonString(s: String): String {
        // The initial capacity covers the text plus its two quotes. Escaped characters grow the
        // builder past that.
        val sb = StringBuilder(s.length + 2)
        sb.append('"')
        for (c in s) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                '\u0008' -> sb.append("\\b")
                '\u000C' -> sb.append("\\f")
                else -> if (c.code < 0x20) {
                    sb.append("\\u").append(c.code.toString(16).padStart(4, '0'))
                } else {
                    sb.append(c)
                }
            }
        }
        sb.append('"')
        return sb.toString()
    }
}
