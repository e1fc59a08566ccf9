package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import kotlin.math.roundToInt

/**
 * Every event method wraps its work in try/catch on Exception, so a failing dependency or a
 * missing model field drops that one event and logs it instead of throwing to the caller.
 * getWatermarkType and getRemainingStorageSize have no such guard.
 */
object KMPShareThinkingDataAnalytics {

    fun exportQuestionnaireShow(properties: KMPExportShareAnalyticsProperties, questionnaireId: String) {
        try {
            val params = buildQuestionnaireBaseParams(properties, questionnaireId)
            reportEvent("export_questionnaire_show", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportQuestionnaireShow error: error=${e.message}")
        }
    }

    fun exportQuestionnaireClick(properties: KMPExportShareAnalyticsProperties, questionnaireId: String) {
        try {
            val params = buildQuestionnaireBaseParams(properties, questionnaireId)
            reportEvent("click_export_questionnaire", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportQuestionnaireClick error: error=${e.message}")
        }
    }

    fun contentRejected() {
        try {
            val dependency = KMPExportShareCenter.getDependency()
            val params = buildMap {
                put("content_source", "sharepost")
            }
            dependency.reportEvent("content_rejected", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "contentRejected error: error=${e.message}")
        }
    }

    /**
     * Adds extra fields based on the stage string. Stages not listed in the when block carry only
     * the common fields plus the camera and device fields added after it.
     */
    fun reportStuckDuringExport(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        stage: String,
        runningTaskInfoBeforeExport: String = ""
    ) {
        try {
            val dependency = KMPExportShareCenter.getDependency()
            val params = buildMap {
                put("export_id", properties.exportId)
                put("current_progress", properties.curProgress)
                put("export_source", properties.exportSource)
                put("stage", stage)
                when (stage) {
                    "onRealProgress", "onCompleteParamsPrepare" -> {
                        // node_info is added only when the dependency supports snapshots and an
                        // interactor is still registered for this exportId. Otherwise the key is
                        // absent rather than null.
                        if (dependency.isSupportReportExportProcessSnapshot()) {
                            val exportInteractor = KMPExportShareCenter.getInteractor(properties.exportId)
                            if (exportInteractor != null) {
                                put("node_info", dependency.parseStringToJsonArray(exportInteractor.getExportProcessSnapshot()))
                            }
                        }
                    }
                    "onFileMoveStarted" -> {
                        // Only the file-move stage reports the estimated output size.
                        put("export_file_size", getEstimatedSize(oriTaskModel))
                    }
                    "onDelegateStart" -> {
                        put("running_task_name_when_stuck", dependency.getRunningTaskNameInForegroundExportQueue())
                        // Defaults to an empty string, so callers that are not at the
                        // onDelegateStart stage need not pass it.
                        put("running_task_info_before_export", runningTaskInfoBeforeExport)
                    }
                    else -> {
                        // pass
                    }
                }
                // fileTypes 含 camera 时附加相机参数
                val fileTypes = getExportFileSourceList(oriTaskModel.streamParams)
                // Camera parameters are appended only when the export's file sources include
                // "camera".
                if (fileTypes.contains("camera")) {
                    appendCameraParams(this, dependency)
                }
                put("brand", dependency.getDeviceBrand())
                put("model", dependency.getDeviceModel())
                // soc is left out entirely when the dependency returns null.
                dependency.getDeviceSoc()?.let { put("soc", it) }
            }
            reportEvent("stuck_during_export", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "reportStuckDuringExport error: error=${e.message}")
        }
    }

    fun exportResumeTaskCheck(
        exportSource: String,
        exportId: String,
        lastInterruptReason: String,
        lastExportProgress: Float,
        lastRemainingStorage: String,
        currentRemainingStorage: String,
    ) {
        try {
            val params = buildMap {
                put("export_source", exportSource)
                put("export_id", exportId)
                put("last_interrupt_reason", lastInterruptReason)
                put("last_export_progress", lastExportProgress)
                put("last_remaining_storage", lastRemainingStorage)
                put("current_remaining_storage", currentRemainingStorage)
                // Always reported as true.
                put("current_cache_status", true)
            }
            reportEvent("export_resume_task_check", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportQuestionnaireClick error: error=${e.message}")
        }
    }

    fun exportResumeScanMedia(
        exportSource: String,
        exportId: String,
    ) {
        try {
            val params = buildMap {
                put("export_source", exportSource)
                put("export_id", exportId)
                // Always reported as true.
                put("current_media_file_status", true)
            }
            reportEvent("export_resume_scan_media", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportQuestionnaireClick error: error=${e.message}")
        }
    }

    fun exportResumeRecordUnavailable(
        exportSource: String,
        exportId: String,
        recordAvailability: String,
    ) {
        try {
            val dependency = KMPExportShareCenter.getDependency()
            val params = buildMap {
                put("export_source", exportSource)
                put("export_id", exportId)
                put("record_availability", recordAvailability)
                put("camera_connection_status", dependency.getCameraIsReady())
                put("camera_sd_card_status", dependency.getCameraSDCardStatus())
            }
            reportEvent("export_resume_record_unavailable", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportResumeRecordUnavailable error: error=${e.message}")
        }
    }

    fun exportResumeTaskPopupShow(
        exportSource: String,
        exportId: String,
        currentRemainingStorage: String,
    ) {
        try {
            val params = buildMap {
                put("export_source", exportSource)
                put("export_id", exportId)
                put("current_remaining_storage", currentRemainingStorage)
            }
            reportEvent("export_resume_task_popup_show", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportQuestionnaireClick error: error=${e.message}")
        }
    }

    fun exportResumePopupBlocked(
        exportSource: String,
        exportId: String,
        blockReason: String,
    ) {
        try {
            val params = buildMap {
                put("export_source", exportSource)
                put("export_id", exportId)
                put("block_reason", blockReason)
            }
            reportEvent("export_resume_popup_blocked", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportResumePopupBlocked error: error=${e.message}")
        }
    }

    fun exportResumeClickTaskPopup(
        exportSource: String,
        exportId: String,
        buttonName: String,
    ) {
        try {
            val params = buildMap {
                put("export_source", exportSource)
                put("export_id", exportId)
                put("button_name", buttonName)
            }
            reportEvent("export_resume_click_task_popup", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportQuestionnaireClick error: error=${e.message}")
        }
    }

    fun exportClickExitButton(
        exportSource: String,
        exportPhase: String,
        taskModel: KMPExportTaskModel,
    ) {
        try {
            val params = buildMap {
                // The id comes from KMPExportShareCenter at call time, not from a properties
                // object, so it reflects whichever export the center currently holds.
                put("export_id", KMPExportShareCenter.getExportId())
                put("export_source", exportSource)
                put("export_phase", exportPhase)
                put("export_file_source", getExportFileSourceList(taskModel.streamParams))
                put("origin_file_type_list", getOriginFileTypeList(taskModel, true))
            }
            KMPExportShareCenter.getDependency().reportEvent("export_click_exit_button", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportClickExitButton error: error=${e.message}")
        }
    }

    fun exportExitButtonPopupShow(
        exportSource: String,
        taskModel: KMPExportTaskModel,
    ) {
        try {
            val params = buildMap {
                put("export_id", KMPExportShareCenter.getExportId())
                put("export_source", exportSource)
                put("export_file_source", getExportFileSourceList(taskModel.streamParams))
                put("origin_file_type_list", getOriginFileTypeList(taskModel, true))
            }
            KMPExportShareCenter.getDependency().reportEvent("export_exit_button_popup_show", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportExitButtonPopupShow error: error=${e.message}")
        }
    }

    /**
     * 埋点：积分信息弹窗展示 (credits_popup_show)
     *
     * @param position           弹窗位置
     * @param exportSource       导出来源
     * @param streamParams       导出流参数
     * @param taskModel          导出任务模型，非空时优先使用
     */
    fun creditsPopupShow(
        position: String,
        exportSource: String,
        streamParams: KMPProjectStreamParams?,
        taskModel: KMPExportTaskModel? = null,
    ) {
        try {
            val dependency = KMPExportShareCenter.getDependency()
            // Starts from a copy of the cloud common fields. The keys set below overwrite any
            // common field with the same name.
            val params = dependency.getCloudCommonJsonObject().toMutableMap()
            params["position"] = position
            params["export_id"] = KMPExportShareCenter.getExportId()
            params["export_source"] = exportSource
            // A non-null taskModel wins over streamParams, even when both are given. This path
            // passes false to getOriginFileTypeList, while the exit-button events pass true.
            if (taskModel != null) {
                params["export_file_source"] = getExportFileSourceList(taskModel.streamParams)
                params["origin_file_type_list"] = getOriginFileTypeList(taskModel, false)
            } else {
                // 无任务模型时从 streamParams 取文件来源
                params["export_file_source"] = streamParams?.let { getExportFileSourceList(it) } ?: ""
                // At most one entry, taken from the first work. The list is empty when
                // streamParams is null, there is no first work, or the work yields null.
                val fileTypeList = streamParams?.let { streamParams ->
                    KMPExportStreamParamsUtils.getFirstWork(streamParams)?.let { getOriginFileTypeFromWork(it) }
                }?.let { listOf(it) }.orEmpty()
                params["origin_file_type_list"] = fileTypeList
            }
            dependency.reportEvent("credits_popup_show", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "creditsPopupShow error: error=${e.message}")
        }
    }

    /**
     * 埋点：退出按钮弹窗点击 (export_exit_button_popup_click)
     *
     * @param exportSource 导出来源
     * @param iconName     点击的图标名称
     * @param taskModel    导出任务模型
     */
    fun exportExitButtonPopupClick(
        exportSource: String,
        iconName: String,
        taskModel: KMPExportTaskModel,
    ) {
        try {
            val params = buildMap {
                put("export_id", KMPExportShareCenter.getExportId())
                put("export_source", exportSource)
                put("icon_name", iconName)
                put("export_file_source", getExportFileSourceList(taskModel.streamParams))
                put("origin_file_type_list", getOriginFileTypeList(taskModel, true))
            }
            KMPExportShareCenter.getDependency().reportEvent("export_exit_button_popup_click", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportExitButtonPopupClick error: error=${e.message}")
        }
    }

    /**
     * 埋点：后台任务弹窗弹出
     * @param exportSource 导出来源
     */
    fun exportBackgroundPopupShow(exportSource: String) {
        try {
            val params = buildMap {
                put("export_id", KMPExportShareCenter.getExportId())
                put("export_source", exportSource)
            }
            KMPExportShareCenter.getDependency().reportEvent("export_background_popup_show", params)
        } catch (e: Exception) {
            // Unlike the other events, a failure here goes to printStackTrace, not LogUtil.
            e.printStackTrace()
        }
    }

    /**
     * Returns "" when streamParams has no first work. Photos map to "none", "normal" or "border".
     * Videos get whatever string the dependency builds from the camera, lens, co-brand, serial and
     * tone values.
     */
    fun getWatermarkType(streamParams: KMPProjectStreamParams, watermarkParams: WatermarkParams?): String {
        val dependency = KMPExportShareCenter.getDependency()
        return KMPExportStreamParamsUtils.getFirstWork(streamParams)?.let { firstWork ->
            if (firstWork.isPhoto) {
                val isOpen = dependency.getPhotoWaterMarkOpen()
                val watermarkPositionType = dependency.getPhotoWatermarkPosition()
                // photo：none、normal、border
                if (isOpen) {
                    // "border" only when the position type is exactly 1. A null or any other value
                    // gives "normal".
                    if (watermarkPositionType != null && watermarkPositionType == 1) "border" else "normal"
                } else "none"
            } else {
                // first() throws NoSuchElementException on an empty nodeStreamParamsList. With no
                // try here, that reaches the caller.
                val clipStreamParams = streamParams.nodeStreamParamsList.first().clipStreamParams
                val isVideoAE = clipStreamParams?.aeFilterOn ?: false
                val aeState = firstWork.getAeState() != 0
                val isP3Fake: Boolean = firstWork.assetInfo?.p3FakeOn ?: false
                // Real-colour mode needs both the clip's AE filter and a nonzero work AE state, or
                // else the P3 fake flag alone.
                val isRealColorMode = (isVideoAE && aeState) || isP3Fake
                // 优先使用水印参数，缺省时取 work 的值
                dependency.getExtensionByCameraAndLens(
                    watermarkParams?.cameraType?.let { CameraType.getForType(it) }
                        ?: CameraType.getForType(firstWork.cameraType),
                    watermarkParams?.cameraLensType ?: firstWork.cameraLensType,
                    watermarkParams?.cameraCoBrand ?: firstWork.cameraCoBrand,
                    watermarkParams?.cameraSerial ?: firstWork.serial ?: "",
                    watermarkParams?.isAdaptivetone ?: isRealColorMode
                )
            }
        }.orEmpty()
    }

    private fun getWatermarkPosition(taskModel: KMPExportTaskModel): String {
        val dependency = KMPExportShareCenter.getDependency()
        // Passes true for landscape and also for square output, since equal width and height count
        // as true.
        return dependency.getAnalyticsWatrmarkPosition(taskModel.width >= taskModel.height)
    }

    private fun getNotificationStatus(): Boolean {
        val dependency = KMPExportShareCenter.getDependency()
        return dependency.getNotificationStatus()
    }

    fun getRemainingStorageSize(): Float {
        val dependency = KMPExportShareCenter.getDependency()
        // Divides the dependency value by 1024*1024 and rounds the result to two decimals. For
        // example, 1,000,000 gives 0.95367, times 100 is 95.37, which rounds to 95, giving 0.95.
        val rawMB = dependency.getRemainingStorageSize() / (1024.0f * 1024)
        return (rawMB * 100).roundToInt() / 100.0f
    }

    private fun getQuestionnaireCameraType(): String {
        val dependency = KMPExportShareCenter.getDependency()
        // A null camera type becomes "".
        return dependency.getQuestionnaireCameraType().orEmpty()
    }

    /** 问卷相关事件的公共字段：export_id, export_source, questionnaire_id */
    private fun buildQuestionnaireBaseParams(
        properties: KMPExportShareAnalyticsProperties,
        questionnaireId: String,
    ): Map<String, Any?> = buildMap {
        put("export_id", properties.exportId)
        put("export_source", properties.exportSource)
        put("questionnaire_id", questionnaireId)
    }
}
