/*
 * Holds the mutable analytics state for one export-and-share session: feature flags, duration and
 * progress counters, error details, share choices, battery temperatures and template data. A
 * timing part records stage timestamps in a map keyed by stage name, all measured against
 * pageCreatedTime. Call markPageCreated first: until then pageCreatedTime is 0 and
 * getElapsedSincePageCreatedNow returns -1. buildTimingParams turns the recorded stages into a map
 * of durations and leaves out any pair that was not recorded. clone copies every public field into
 * a new instance, but not the stage map or the page-created time.
 */
package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

data class KMPExportShareAnalyticsProperties(
    val exportId: String,
    val exportSource: String,
    var isAutoMode: Boolean
) {
    var isDenoiseEnable = false
    var isColorPlusEnable = false

    var pauseDuration = 0L
    var startTime = 0L

    var lastTimeStamp = 0L
    var backDuration = 0L
    var frontDuration = 0L
    var hasBackgroundExport = false
    var curProgress = 0.0

    var exportErrorCode = -1
    var exportErrorMsg = ""

    var isAnalyzeAsList = false
    var editSessionId = ""
    var pageKeyNew = ""

    var shareStartTime = 0L

    var shareDescription = ""
    var shareTags = listOf<String>()
    var selectedPlatformId = KMPExportSharePlatformId.LOCAL.id
    /** 是否是用户主动选择的分享平台，true表示用户主动选择，false表示默认选择 */
    var isManualSelectedPlatform = false

    var batteryTemperatureBeforeExport = 0f
    var currentBatteryTemperature = 0f

    var topicIds: IntArray = intArrayOf()

    var templateId: Int? = null
    var templateEnterSource = "" // 模版详情页的入口
    // 是否分享到平台
    var shareToPlatform = false.toString()

    private var pageCreatedTime: Long = 0L
    /**
     * Holds one entry per stage name, so marking the same stage again overwrites its time and only
     * the latest mark is kept.
     */
    private val stageTimestamps = mutableMapOf<String, Long>()

    // ===================== 计时辅助方法 =====================

    fun markPageCreated() {
        pageCreatedTime = currentTimeMs()
        stageTimestamps[STAGE_PAGE_CREATED] = pageCreatedTime
        LogUtil.i(TAG, "markPageCreated")
    }

    /**
     * If markPageCreated has not run yet, pageCreatedTime is 0, so the logged elapsed value equals
     * the raw clock reading.
     */
    fun markStage(stageName: String) {
        val now = currentTimeMs()
        stageTimestamps[stageName] = now
        val elapsed = now - pageCreatedTime
        LogUtil.i(TAG, "markStage: $stageName, elapsed=${elapsed}ms since page_created")
    }

    /**
     * Returns -1 when the stage was never marked. Example: page created at 1000 and stage marked
     * at 1350 gives 350.
     */
    private fun getElapsedSincePageCreated(stageName: String): Long {
        val stageTime = stageTimestamps[stageName] ?: return -1L
        return stageTime - pageCreatedTime
    }

    /**
     * Returns -1 if either stage is missing. Example: start at 2000 and finish at 2600 gives 600.
     */
    fun getElapsedBetween(fromStage: String, toStage: String): Long {
        val fromTime = stageTimestamps[fromStage] ?: return -1L
        val toTime = stageTimestamps[toStage] ?: return -1L
        return toTime - fromTime
    }

    fun getElapsedSincePageCreatedNow(): Long {
        if (pageCreatedTime == 0L) return -1L
        return currentTimeMs() - pageCreatedTime
    }

    /**
     * 构建计时参数
     */
    fun buildTimingParams(): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        try {
            // Each value is kept only when it is >= 0, so the -1 returned for a missing stage
            // leaves its key out of the map.
            getElapsedSincePageCreatedNow().takeIf { it >= 0 }
                ?.let { params["timing_page_to_current"] = it }          // 从进入页面到当前事件的耗时
            getElapsedSincePageCreated(STAGE_EXPORT_PIPELINE_START).takeIf { it >= 0 }
                ?.let { params["timing_page_to_export_pipeline_start"] = it } // 从进入页面到导出开始的耗时

            getElapsedBetween(STAGE_THUMBNAIL_EXPORT_START, STAGE_THUMBNAIL_EXPORT_FINISH).takeIf { it >= 0 }
                ?.let { params["timing_thumbnail_duration"] = it } // 封面耗时 = thumbnail_export_finish - thumbnail_export_start

            getElapsedBetween(STAGE_ORIGIN_EXPORT_START, STAGE_ORIGIN_EXPORT_FINISH).takeIf { it >= 0 }
                ?.let { params["timing_origin_export_duration"] = it } // 画面生成时间 = origin_export_finish - origin_export_start

            // Covers the whole pipeline, from the pipeline start to the finish of all exports, so
            // it spans both the thumbnail and origin stages when they fall between those two
            // marks.
            getElapsedBetween(STAGE_EXPORT_PIPELINE_START, STAGE_ALL_EXPORT_FINISH).takeIf { it >= 0 }
                ?.let { params["timing_export_duration"] = it }

            getElapsedSincePageCreated(STAGE_ALL_EXPORT_FINISH).takeIf { it >= 0 }
                ?.let { params["timing_page_to_all_export_finish"] = it } // 从进入页面到导出成功的总耗时

            LogUtil.i(TAG, "参数 buildTimingParams: $params")
        } catch (e: Exception) {
            LogUtil.e(TAG, "buildTimingParams error: ${e.message}")
        }
        return params
    }

    /**
     * Clears only the time and progress counters. Flags, error fields, share data and stage
     * timestamps stay as they are.
     */
    fun resetExportStats() {
        startTime = 0L
        lastTimeStamp = 0L
        backDuration = 0L
        frontDuration = 0L
        curProgress = 0.0
        pauseDuration = 0L
    }

    fun clone(): KMPExportShareAnalyticsProperties {
        val properties = KMPExportShareAnalyticsProperties(
            exportId = exportId,
            exportSource = exportSource,
            isAutoMode = isAutoMode
        )
        properties.isDenoiseEnable = this.isDenoiseEnable
        properties.isColorPlusEnable = this.isColorPlusEnable
        properties.pauseDuration = this.pauseDuration
        properties.startTime = this.startTime

        properties.lastTimeStamp = this.lastTimeStamp

        // 背景导出耗时
        properties.backDuration = this.backDuration
        // 前台导出耗时
        properties.frontDuration = this.frontDuration

        // 是否有后台导出
        properties.hasBackgroundExport = this.hasBackgroundExport
        properties.curProgress = this.curProgress

        // 导出错误
        properties.exportErrorCode = this.exportErrorCode
        properties.exportErrorMsg = this.exportErrorMsg

        properties.isAnalyzeAsList = this.isAnalyzeAsList

        properties.editSessionId = this.editSessionId
        properties.pageKeyNew = this.pageKeyNew

        properties.shareStartTime = this.shareStartTime

        properties.shareDescription = this.shareDescription
        // A new list and a new array are made for tags and topic ids, so later changes to the
        // clone's array do not reach this instance.
        properties.shareTags = this.shareTags.toList()
        properties.selectedPlatformId = this.selectedPlatformId
        properties.isManualSelectedPlatform = this.isManualSelectedPlatform

        properties.batteryTemperatureBeforeExport = this.batteryTemperatureBeforeExport
        properties.currentBatteryTemperature = this.currentBatteryTemperature

        properties.topicIds = this.topicIds.copyOf()
        properties.templateId = this.templateId

        properties.templateEnterSource = this.templateEnterSource
        properties.shareToPlatform = this.shareToPlatform
        return properties
    }

    companion object {
        private const val TAG = "[AnalyticsProperties]"

        // 计时上下文中使用的阶段名称常量
        const val STAGE_PAGE_CREATED = "page_created"
        const val STAGE_EXPORT_PIPELINE_START = "export_pipeline_start"
        const val STAGE_ORIGIN_EXPORT_START = "origin_export_start"
        const val STAGE_ORIGIN_EXPORT_FINISH = "origin_export_finish"
        const val STAGE_THUMBNAIL_EXPORT_START = "thumbnail_export_start"
        const val STAGE_THUMBNAIL_EXPORT_FINISH = "thumbnail_export_finish"
        const val STAGE_ALL_EXPORT_FINISH = "all_export_finish"
    }
}
