/*
 * Models the performance events reported as tracking data. Each subclass fixes an event name and
 * flattens its metrics and optional EditContext into one parameter map through toParams. Nested
 * collections are handled in two ways: jank snapshots and clip files become lists of JSON strings
 * through toJsonString, while startup phases stay as lists of plain maps. A caller reads eventName
 * and toParams together to emit one event.
 */
package com.melsatra.inskmp.editsdk.performance.model

import com.melsatra.inskmp.editsdk.utils.toJsonString

/**
 * 性能事件（密封类）
 */
sealed class PerformanceEvent(val eventName: String) {

    /**
     * Jank 事件（event_key: edit_jank_report）
     */
    data class JankReport(
        val metrics: JankMetrics,
        val context: EditContext? = null
    ) : PerformanceEvent("edit_jank_report") {
        /**
         * Fills the map in this order: core result, jank statistics, snapshot JSON list, then
         * context. A key from ctx.toParams that matches an earlier key replaces it.
         */
        override fun toParams(): Map<String, Any> {
            return buildMap<String, Any> {
                // 核心结果
                put("scene", metrics.scene.value)
                // Session length is end minus start; for example, start 5000 and end 12000 give
                // 7000.
                put("session_duration_ms", metrics.sessionEndTimeMs - metrics.sessionStartTimeMs)

                // Jank 统计
                put("jank_count", metrics.jankCount)
                put("jank_rate", metrics.jankRate)
                put("total_sample_count", metrics.totalSampleCount)
                put("jank_duration_rate", metrics.jankDurationRate)

                // Jank 快照（JSON 序列化）
                val snapshotsJson = metrics.jankSnapshots.map { snapshot ->
                    buildMap<String, Any> {
                        put("timestamp_ms", snapshot.timestampMs)
                        put("render_fps", snapshot.renderFps)
                        put("fluency", snapshot.fluency)
                        // Edit flags are added only when the snapshot carries an editContext;
                        // otherwise its JSON holds only the timestamp, fps and fluency.
                        snapshot.editContext?.let { ctx ->
                            put("has_filter", ctx.hasFilter)
                            put("has_beauty", ctx.hasBeauty)
                            put("has_tune", ctx.hasTune)
                            put("has_speed_scale", ctx.hasSpeedScale)
                            put("has_multi_view", ctx.hasMultiView)
                            put("has_key_frame", ctx.hasKeyFrame)
                            put("has_view_finder", ctx.hasViewFinder)
                            put("has_auto_track", ctx.hasAutoTrack)
                            put("has_freeze_finder", ctx.hasFreezeFinder)
                            put("is_in_transition_segment", ctx.inTransition)
                            // When there is no transition type, the key is left out rather than
                            // written as null, because the map only holds non-null values.
                            ctx.transitionType?.let { put("transition_type", it) }
                        }
                    }.toJsonString()
                }
                put("jank_snapshots", snapshotsJson)

                // 上下文信息
                context?.let { ctx ->
                    putAll(ctx.toParams())
                    // 文件详情 JSON 序列化
                    val fileDetailsJson = ctx.clipFiles.map { file ->
                        file.toJsonString()
                    }
                    // Written after putAll, so this list replaces any files key coming from the
                    // context params.
                    put("files", fileDetailsJson)
                }
            }
        }
    }

    /**
     * 操作性能事件（event_key: edit_operation_performance）
     */
    data class OperationReport(
        val scene: EditScene,
        val aggregations: Map<OperationType, OperationAggregation>,
        val context: EditContext? = null
    ) : PerformanceEvent("edit_operation_performance") {

        /**
         * Emits three keys for each aggregated type, prefixed with its value; for example, RELOAD
         * gives reload_count, reload_avg_ms and reload_max_ms. Types missing from aggregations add
         * no keys.
         */
        override fun toParams(): Map<String, Any> {
            return buildMap<String, Any> {
                put("scene", scene.value)

                // 各操作类型统计
                for ((type, agg) in aggregations) {
                    put("${type.value}_count", agg.count)
                    put("${type.value}_avg_ms", agg.avgDurationMs)
                    put("${type.value}_max_ms", agg.maxDurationMs)
                }

                // 按来源统计（仅 reload）
                val reloadAgg = aggregations[OperationType.RELOAD]
                // Added only when a reload aggregation exists and has at least one source count;
                // toMap copies the counts into a new map.
                if (reloadAgg != null && reloadAgg.triggerSourceCounts.isNotEmpty()) {
                    put("trigger_sources", reloadAgg.triggerSourceCounts.toMap())
                }

                // Context params go in last, so they replace any key of the same name written
                // above.
                context?.let { putAll(it.toParams()) }
            }
        }
    }

    /**
     * 启动完成事件（event_key: edit_startup_performance）
     */
    data class StartupCompleted(
        val metrics: StartupMetrics,
        val context: EditContext? = null
    ) : PerformanceEvent("edit_startup_performance") {
        override fun toParams(): Map<String, Any> {
            return buildMap<String, Any> {
                put("scene", metrics.scene.value)
                put("total_duration_ms", metrics.totalDurationMs)
                put("error_code", metrics.errorCode)
                put("is_success", metrics.isSuccess)
                put("is_timeout", metrics.isTimeout)

                // 阶段耗时
                val phasesJson = metrics.phases.map {
                    // Each phase becomes a plain map of name and duration_ms, not a JSON string
                    // like the snapshots and files.
                    mapOf("name" to it.name, "duration_ms" to it.durationMs)
                }
                put("phases", phasesJson)

                // 上下文信息
                context?.let { ctx ->
                    putAll(ctx.toParams())
                    // 文件详情 JSON 序列化
                    val fileDetailsJson = ctx.clipFiles.map { file ->
                        file.toJsonString()
                    }
                    // Set after putAll, so this list replaces any files key coming from the
                    // context params.
                    put("files", fileDetailsJson)
                }
            }
        }
    }

    /**
     * 转换为埋点参数
     */
    abstract fun toParams(): Map<String, Any>
}
