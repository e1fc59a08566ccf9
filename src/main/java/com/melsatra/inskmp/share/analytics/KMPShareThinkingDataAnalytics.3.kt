package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.exportshare.KMPExportEstimateSizeHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportMethodHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportOutputContentTypeHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import kotlin.math.roundToInt

/**
 * Each public method builds one event map and reports it. Keys added later in a method replace
 * earlier ones with the same name, so the order of putAll calls decides which value is sent.
 */
object KMPShareThinkingDataAnalytics {

    private var phoneCache: Long = 0

    /**
     * Called only when the export sources include "camera". It overwrites any existing camera_* or
     * wifi_ip keys.
     */
    private fun appendCameraParams(params: MutableMap<String, Any?>, dependency: IKMPExportShareDependency) {
        params["camera_connection_status"] = dependency.getCameraIsReady()
        params["camera_battery_level"] = dependency.getCameraBatteryLevel()
        params["camera_sd_card_status"] = dependency.getCameraSDCardStatus()
        params["wifi_ip"] = dependency.getCurrentWifiIp()
    }

    /**
     * 统计导出界面离开事件
     *
     */
    fun cancelExport(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        isToFlat: Boolean,
        exportButton: String = "parameter",
        hasBackgroundExport: Boolean,
        isToRealLivePhoto: Boolean,
        isShowQuestionnaire: Boolean = false,
        questionnaireId: String? = null,
        exportResumeTaskCount: Int,
    ) {
        val dependency = KMPExportShareCenter.getDependency()
        val eventMap = buildBaseExportParams(properties, oriTaskModel)
        eventMap["export_cancel_duration"] = getExportTime(properties.startTime)
        eventMap.putAll(buildExportFileInfoParams(oriTaskModel, isToFlat, isToRealLivePhoto, properties))
        eventMap["export_button"] = exportButton
        eventMap.putAll(buildPlatformSelectParams(isToFlat, properties.selectedPlatformId))
        eventMap.putAll(buildWatermarkAndDeviceParams(dependency, oriTaskModel, properties))
        // Rounds the progress to two decimals. For example, 0.4567 becomes 45.67, then 46, then
        // 0.46.
        eventMap["progress"] = (properties.curProgress * 100).roundToInt() / 100.0
        eventMap.putAll(buildExportDurationAndStatusParams(properties, hasBackgroundExport))
        eventMap["battery_temperature_before_export"] = properties.batteryTemperatureBeforeExport
        eventMap["battery_temperature_after_export"] = properties.currentBatteryTemperature
        eventMap["export_resume_task_count"] = exportResumeTaskCount
        // Camera state is attached only when at least one source is "camera". This keeps
        // phone-only exports free of camera fields.
        if (getExportFileSourceList(oriTaskModel.streamParams).contains("camera")) {
            appendCameraParams(eventMap, dependency)
        }
        eventMap.putAll(buildQuestionnaireParams(isShowQuestionnaire, questionnaireId))
        putBatteryStatusParams(eventMap)
        // Timing params go in last, so they win over any earlier key with the same name.
        eventMap.putAll(properties.buildTimingParams())
        reportEvent("cancel_export", eventMap)
        LogUtil.i("[KMPShareThinkingDataAnalytics]", "cancelExport")

        // Mark export completed in APM
        try {
            // APM errors are swallowed so they cannot reach the caller. Nothing above this line is
            // inside a try, so an exception from a builder propagates and skips both the report
            // and this mark.
            KMPExportShareCenter.getDependency().apmMarkExportCompleted()
        } catch (e: Exception) {
            // Ignore APM errors
        }
    }

    /**
     * 统计导出失败事件
     */
    fun startExportFail(
        properties: KMPExportShareAnalyticsProperties,
        totalParams: KMPTotalExportShareParams?,
        hasRetry: Boolean = false,
    ) {
        val eventMap = mutableMapOf<String, Any?>()
        // An empty exportId falls back to the export id held by KMPExportShareCenter.
        eventMap["export_id"] = properties.exportId.ifEmpty { KMPExportShareCenter.exportId }
        try {
            if (properties.exportSource.isNotEmpty()) {
                eventMap["export_source"] = properties.exportSource
            }
            // export_status is true only when the error code is 0.
            eventMap["export_status"] = properties.exportErrorCode == 0
            eventMap["export_fail_code"] = properties.exportErrorCode
            eventMap["export_fail_reason"] = properties.exportErrorMsg
            eventMap["retry_to_export"] = hasRetry
            eventMap["remaining_storage"] = getRemainingStorageSize()
            if (null != totalParams) {
                // An empty shareParamsList throws here. The exception is caught below, and the
                // event is still sent with the keys put so far.
                val shareParams = totalParams.shareParamsList[0]
                val streamParams = shareParams.streamParams
                if (null != streamParams) {
                    val work = KMPExportStreamParamsUtils.getFirstWork(streamParams)
                    if (null != work) {
                        val pair = getFiles(listOf(work))
                        eventMap[pair.first] = pair.second
                        val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(shareParams)
                        val outputContentType = KMPExportOutputContentTypeHelper.calculateOutputContentType(
                            shareParams.exportScene,
                            shareParams.isToLivePhoto,
                            shareParams.isLivePhotoVideoToImage
                        )
                        val exportFileType = getExportFileType(
                            outputContentType,
                            isToFlat,
                            shareParams.isToLivePhoto && !shareParams.isLivePhotoVideoToImage
                        )
                        eventMap["export_file_type"] = exportFileType
                    }
                    eventMap["file_id_list"] = getFileIdList(streamParams)
                    eventMap["export_file_duration"] = getOriginFileDuration(streamParams)
                    val exportFileSourceList = getExportFileSourceList(streamParams)
                    eventMap["export_file_source"] = exportFileSourceList
                    // Nodes without clip params or a work are skipped.
                    val allWorks = streamParams.nodeStreamParamsList.mapNotNull { nodeStreamParams ->
                        nodeStreamParams.clipStreamParams?.work
                    }
                    // `all` on an empty list is true. So when no work is found,
                    // export_file_p3_status is reported as true.
                    val totalFails = allWorks.all { work ->
                        work.aeState != 0
                    }
                    eventMap["export_file_p3_status"] = totalFails
                    val exportMethod = KMPExportMethodHelper.calculateExportMethodFromParams(
                        KMPExportShareCenter.getDependency(),
                        shareParams,
                        shareParams.exportScene,
                        KMPExportTaskModel.BusinessType.ORIGINAL
                    )
                    eventMap["export_type"] = getExportType(exportMethod)
                    val estimateSizeInByte = KMPExportEstimateSizeHelper.calculateEstimateSizeInByte(
                        exportMethod,
                        shareParams,
                        shareParams.exportScene,
                        true
                    )
                    val estimateSize = getEstimatedSize(estimateSizeInByte)
                    eventMap["export_file_size"] = estimateSize
                    val ratio = getFileRatio(shareParams, KMPExportTaskModel.BusinessType.ORIGINAL)
                    eventMap["export_file_ratio"] = ratio
                    val dependency = KMPExportShareCenter.getDependency()

                    if (exportFileSourceList.contains("camera")) {
                        appendCameraParams(eventMap, dependency)
                    }
                }
                val exportTargetWidth = shareParams.exportTargetWidth
                val exportTargetHeight = shareParams.exportTargetHeight
                // A null dimension counts as 0. The resolution key is added only when both width
                // and height are positive, for example "3840x2160".
                if ((exportTargetWidth ?: 0) > 0 && (exportTargetHeight ?: 0) > 0) {
                    eventMap["export_file_resolution"] = "${exportTargetWidth}x${exportTargetHeight}"
                }
                // Integer division turns bps into whole Mbps (dividing by 1024 twice), truncating.
                // For example, 50,000,000 becomes 48828 and then 47. A null bitrate gives 0.
                eventMap["export_file_bitrate"] = (shareParams.exportTargetBitrateInBps ?: 0) / 1024 / 1024
                eventMap["export_file_fps"] = shareParams.exportTargetFPS ?: 0.0
            }
            // This is inside the try, so it is missing when building failed earlier.
            eventMap["export_file_count"] = 1

        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "reportEvent error: finishExport, error=${e.message}")
        }
        // This is outside the try, so phone_cache is reported even when the params above failed.
        eventMap["phone_cache"] = to2DecimalString(phoneCache)
        reportEvent("start_export_fail", eventMap)
        LogUtil.i("[KMPShareThinkingDataAnalytics]", "startExportFail")
        // Mark export completed in APM
        try {
            // APM completion is marked whether or not building the event succeeded. APM errors are
            // ignored.
            KMPExportShareCenter.getDependency().apmMarkExportCompleted()
        } catch (e: Exception) {
            // Ignore APM errors
        }

        // Upload logs on export failure if enabled and not a retry
        // Only upload for export failures from new_media_player
        if (KMPExportShareCenter.getDependency().isUploadLogOnExportFailureEnabled) {
            // Logs are uploaded only for a real failure (non-zero code) that is not a retry and
            // that came from new_media_player. An upload error is only logged.
            if (properties.exportErrorCode != 0 && !hasRetry && properties.exportSource == "new_media_player") {
                try {
                    KMPExportShareCenter.getDependency().uploadLatestLogsForExportFailure()
                } catch (e: Exception) {
                    LogUtil.e("[KMPShareThinkingDataAnalytics]", "uploadLatestLogsForExportFailure error in startExportFail: ${e.message}")
                }
            }
        }

    }

    /**
     * 统计导出完成事件
     */
    fun finishExport(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        reportId: Int?,
        isSkipOrigin: Boolean,
        isToFlat: Boolean,
        hasRetry: Boolean,
        hasBackgroundExport: Boolean? = null,
        exportButton: String = "parameter",
        isToRealLivePhoto: Boolean,
        isShowQuestionnaire: Boolean = false,
        questionnaireId: String? = null,
        configurationChangedType: Int,
        exportResumeTaskCount: Int,
        showTemplateRecommend: Boolean? = null,
    ) {
        // The whole build and report are guarded. A failure drops this event but still runs the
        // APM mark and log-upload steps below.
        try {
            val dependency = KMPExportShareCenter.getDependency()
            val eventMap = buildBaseExportParams(properties, oriTaskModel)
            // For the unexpect_edit source, blank session or page keys fall back to the values
            // held by the dependency.
            if (properties.exportSource == "unexpect_edit") {
                eventMap["edit_session_id"] = properties.editSessionId.ifBlank { dependency.getEditSessionId() }
                eventMap["page_key_new"] = properties.pageKeyNew.ifBlank { dependency.getPageKeyNew() }
            }
            // Success means error code 0. It is passed on so the file info can reflect the result.
            val exportSuccess = properties.exportErrorCode == 0
            eventMap.putAll(
                buildExportFileInfoParams(
                    oriTaskModel,
                    isToFlat,
                    isToRealLivePhoto,
                    properties,
                    exportSuccess
                )
            )
            eventMap["export_button"] = exportButton
            eventMap.putAll(buildPlatformSelectParams(isToFlat, properties.selectedPlatformId))
            eventMap.putAll(buildWatermarkAndDeviceParams(dependency, oriTaskModel, properties))
            eventMap.putAll(buildExportDurationAndStatusParams(properties, hasBackgroundExport))
            eventMap["export_finish_duration"] = getExportTime(properties.startTime)
            // Records whether the app was in the foreground when the export finished.
            eventMap["finish_status"] = if (dependency.isAppForeground()) "front" else "back"
            eventMap.putAll(buildExportResultParams(properties, isSkipOrigin, reportId, hasRetry))
            eventMap["export_resume_task_count"] = exportResumeTaskCount
            eventMap["export_file_count"] = 1
            eventMap.putAll(buildQuestionnaireParams(isShowQuestionnaire, questionnaireId))
            if (showTemplateRecommend == true) {
                eventMap["template_enter_source"] = "export_page"
            }
            eventMap["button_status_timewatermark"] = oriTaskModel.applyTimeWatermark
            eventMap["video_watermark_status"] = dependency.getVideoWaterMarkOpen()
            val waterMarkJsonObject = dependency.getWaterMarkJsonObject(oriTaskModel.streamParams)
            // Watermark keys from the dependency can replace any earlier key with the same name.
            // picture_watermark_status and the keys below are put after this, so they are kept.
            eventMap.putAll(waterMarkJsonObject)
            eventMap["picture_watermark_status"] = dependency.getPhotoWaterMarkOpen()
            // Sent as a single-element list.
            eventMap["button_status_dive_case_type_list"] = listOf(getDiveCaseType(oriTaskModel))
            eventMap["configuration_changed_type"] = configurationChangedType
            val exportFileSourceList = getExportFileSourceList(oriTaskModel.streamParams)
            if (exportFileSourceList.contains("camera")) {
                appendCameraParams(eventMap, dependency)
            }
            putBatteryStatusParams(eventMap)
            eventMap.putAll(properties.buildTimingParams())
            eventMap["phone_cache"] = to2DecimalString(phoneCache)
            reportEvent("finish_export", eventMap)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "reportEvent error: finishExport, error=${e.message}")
        }
        LogUtil.i("[KMPShareThinkingDataAnalytics]", "finishExport")
        // Mark export completed in APM
        try {
            KMPExportShareCenter.getDependency().apmMarkExportCompleted()
        } catch (e: Exception) {
            // Ignore APM errors
        }

        // Upload logs on export failure if enabled and not a retry
        // Only upload for export failures from new_media_player
        if (KMPExportShareCenter.getDependency().isUploadLogOnExportFailureEnabled) {
            // This uses the same rule as startExportFail. It runs even when building the finish
            // event failed.
            if (properties.exportErrorCode != 0 && !hasRetry && properties.exportSource == "new_media_player") {
                try {
                    KMPExportShareCenter.getDependency().uploadLatestLogsForExportFailure()
                } catch (e: Exception) {
                    LogUtil.e("[KMPShareThinkingDataAnalytics]", "uploadLatestLogsForExportFailure error in finishExport: ${e.message}")
                }
            }
        }
    }

    private fun buildProgressAndDurationParams(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        useProgressFloat: Boolean = false,
    ): Map<String, Any?> {
        // This map is shared by pause_export and back_export. export_id is always taken from
        // KMPExportShareCenter here, not from properties.
        return mutableMapOf<String, Any?>().apply {
            // pause_export passes true and uses getProgress on a Float. back_export uses the
            // two-decimal rounding instead (e.g. 0.4567 becomes 0.46).
            if (useProgressFloat) {
                put("progress", getProgress(properties.curProgress.toFloat()))
            } else {
                put("progress", (properties.curProgress * 100).roundToInt() / 100.0)
            }
            put("ins_duration", getExportTime(properties.startTime))
            put("total_export_pause_time", getPauseDurationTime(properties.pauseDuration))
            put("back_duration", getDurationTime(getFinalBackDuration(properties)))
            put("front_duration", getDurationTime(getFinalFrontDuration(properties)))
            put("export_file_size", getEstimatedSize(oriTaskModel))
            put("origin_file_duration", getBeforeTrimFileDuration(oriTaskModel, properties.isAnalyzeAsList))
            put("export_source", properties.exportSource)
            put("notification_status", getNotificationStatus())
            put("export_file_duration", getOriginFileDuration(oriTaskModel.streamParams))
            put("export_id", KMPExportShareCenter.exportId)
        }
    }

    /**
     * 统计导出中暂停事件
     */
    fun pauseExport(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
    ) {
        // The builder's result is typed as a read-only Map, so it is copied before camera params
        // are added.
        val eventMap = buildProgressAndDurationParams(properties, oriTaskModel, useProgressFloat = true).toMutableMap()
        val exportFileSourceList = getExportFileSourceList(oriTaskModel.streamParams)
        if (exportFileSourceList.contains("camera")) {
            appendCameraParams(eventMap, KMPExportShareCenter.getDependency())
        }
        reportEvent("pause_export", eventMap)
    }

    /**
     * 统计导出后台事件
     */
    fun backExport(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel
    ) {
        reportEvent("back_export", buildProgressAndDurationParams(properties, oriTaskModel))
    }

    fun exportLowBatteryToastShow(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        isCloseable: Boolean,
    ) {
        try {
            val eventMap = buildLowBatteryToastCommonParams(properties, oriTaskModel)
            // The report is sent from inside apply on the mutable copy, so it includes toast_type
            // and the battery status.
            eventMap.toMutableMap().apply {
                put("toast_type", if (isCloseable) "temporary" else "fixed")
                putBatteryStatusParams(this)
                reportEvent("export_low_battery_toast_show", this)
            }
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportLowBatteryToastShow error: error=${e.message}")
        }
    }

    fun exportLowBatteryToastClose(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
    ) {
        try {
            val eventMap = buildLowBatteryToastCommonParams(properties, oriTaskModel)
            // Same as the show event but without toast_type. A failure anywhere is only logged,
            // and no event is sent.
            eventMap.toMutableMap().apply {
                putBatteryStatusParams(this)
                reportEvent("export_low_battery_toast_close", this)
            }
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportLowBatteryToastClose error: error=${e.message}")

        }
    }
}
