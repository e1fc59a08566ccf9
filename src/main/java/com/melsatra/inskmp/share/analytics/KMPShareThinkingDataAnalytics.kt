package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

// 导出相关埋点
object KMPShareThinkingDataAnalytics {

    private const val TAG = "[KMPShareThinkingDataAnalytics]"

    // 埋点key
    private const val EXPORT_ORIGIN_FILE_TYPE = "export_origin_file_type" // 原文件类型
    private const val EXPORT_FILE_TYPE = "export_file_type" // 导出文件类型
    private const val FILE_TYPE = "file_type" // 文件类型（导出）
    private const val KEY_EXPORT_ID = "export_id" // 导出ID
    private const val KEY_EXPORT_BUTTON = "export_button" // 导出按钮
    private const val IS_SINGLE_EXPORT = "is_single_export" // 是否单文件导出

    // 埋点value
    private const val VALUE_EXPORT_BUTTON = "parameter" // 导出按钮
    private const val VALUE_AUTO = "export_auto" // 自动导出
    private const val VALUE_MANUAL = "manual" // 点击后弹窗手动导出
    private const val VALUE_PUBLISH_AUTO = "publish_auto" // 点击后弹窗导出后自动进入其他平台

    // 事件名
    private const val SHOW_ONE_CLICK_CONFIRM_PAGE = "show_one_click_confirm_page" // 展示一键分享确认页
    private const val CLICK_ONE_CLICK_CONFIRM_PAGE = "click_one_click_confirm_page" // 点击一机拍二次确认页
    private const val ONE_CLICK_TO_COMMUNIY = "one_click_to_communiy" // 一键分享到社区
    private const val ONE_CLICK_TO_OTHER_PLATFORM = "one_click_to_other_platform" // 一键分享到其他平台
    private const val ENTER_EXPORT_PAGE = "export_ads_show" // 进入导出页
    private const val START_EXPORT = "start_export" // 开始导出
    private const val PAUSE_EXPORT = "pause_export" // 暂停导出
    private const val CANCEL_EXPORT = "cancel_export" // 取消导出
    private const val CONTENT_REJECTED = "content_rejected" // 导出文件违规
    private const val START_EXPORT_FAIL = "start_export_fail" // 导出失败
    private const val CLICK_RETRY_EXPORT = "click_retry_export" // 点击重试
    private const val FINISH_EXPORT = "finish_export" // 结束导出
    private const val FINISH_BATCH_EXPORT = "finish_batch_export" //  完成批量导出
    private const val SHOW_SHARE_COMMUNITY = "show_share_community" // 展示分享到社区
    private const val CLICK_SHARE_COMMUNITY = "click_share_community" // 点击分享到社区
    private const val CLICK_SHARE_COMMUNITY_BUTTON = "click_share_community_button" // 点击分享到社区按钮
    private const val CANCEL_SHARE_COMMUNITY = "cancel_share_community" // 取消分享到社区
    private const val FINISH_SHARE_COMMUNITY = "finish_share_community" // 完成分享到社区
    private const val CLICK_SHARE_OTHER_PLATFORM = "click_share_other_platform" // 点击分享到其他平台
    private const val CANCEL_SHARE_OTHER_PLATFORM = "cancel_share_other_platform" // 取消分享到其他平台
    private const val CONFIRM_SHARE_OTHER_PLATFORM = "confirm_share_other_platform" // 确认分享到其他平台
    private const val FINISH_FILE_MOVE = "finish_file_move" // 完成存到本地
    private const val CREDITS_POPUP_SHOW = "credits_popup_show" // 二创处理弹窗展示
    private const val EXPORT_BACKGROUND_POPUP_SHOW = "export_background_popup_show" // 后台导出提示展示
    private const val CLICK_EXPORT_BACKGROUND_POPUP = "click_export_background_popup" // 点击后台导出提示关闭按钮
    private const val EXPORT_BACKGROUND_BUTTON_SHOW = "export_background_button_show" // 后台导出按钮展示
    private const val EXPORT_BACKGROUND_BUTTON_CLICK = "export_background_button_click" // 点击后台导出按钮
    private const val EXPORT_SOURCE = "export_source" // 导出来源
    private const val CLICK_EXPORT_QUESTIONNAIRE = "click_export_questionnaire" // 进入问卷
    private const val CLICK_EXPORT_QUESTIONNAIRE_RETURN_EXPORT = "click_export_questionnaire_return_export" // 退出问卷
    private const val EXPORT_QUESTIONNAIRE_SHOW = "export_questionnaire_show"
    private const val EXPORT_QUESTIONNAIRE_BANNER_SHOW = "export_questionnaire_banner_show"
    private const val EXPORT_QUESTIONNAIRE_REQUEST = "export_questionnaire_request"
    private const val BACK_EXPORT = "back_export" // 返回
    private const val EXPORT_CLICK_EXIT_BUTTON = "export_click_exit_button" // 返回
    private const val EXPORT_EXIT_BUTTON_POPUP_SHOW = "export_exit_button_popup_show" // 弹窗展示
    private const val EXPORT_EXIT_BUTTON_POPUP_CLICK = "export_exit_button_popup_click" // 弹窗点击事件埋点
    private const val EXPORT_RESUME_TASK_CHECK = "export_resume_task_check" // 回收导出任务
    private const val EXPORT_RESUME_TASK_POPUP_SHOW = "export_resume_task_popup_show" // 回收导出任务弹框展示
    private const val EXPORT_RESUME_CLICK_TASK_POPUP = "export_resume_click_task_popup" // 回收导出任务弹框点击
    private const val EXPORT_RESUME_SCAN_MEDIA = "export_resume_scan_media" // 回收导出任务扫描
    private const val EXPORT_RESUME_RECORD_UNAVAILABLE = "export_resume_record_unavailable" // 回收导出任务无记录
    private const val EXPORT_RESUME_POPUP_BLOCKED = "export_resume_popup_blocked" // 回收导出任务弹框不可用
    private const val EXPORT_FINISH_SHARE = "export_finish_share" // 批量导出后点击分享
    private const val EXPORT_LOW_BATTERY_TOAST_SHOW = "export_low_battery_toast_show" // 低电量提示展示
    private const val EXPORT_LOW_BATTERY_TOAST_CLOSE = "export_low_battery_toast_close" // 低电量提示关闭
    private const val STUCK_DURING_EXPORT = "stuck_during_export" // 导出卡死

    var phoneCache = 0L

    private fun reportEvent(
        eventName: String,
        params: Map<String, Any?> = emptyMap()
    ) {
        // Analytics failures are logged and dropped so a broken reporter never interrupts the
        // export or share flow. Only the exception message is logged, not the stack.
        try {
            KMPExportShareCenter.dependency.reportEvent(eventName, params)
        } catch (e: Exception) {
            LogUtil.e(TAG, "reportEvent error: eventName=$eventName, error=${e.message}")
        }
    }

    private fun enterPage(
        pageKey: String,
        params: Map<String, Any?> = emptyMap()
    ) {
        // Page-enter failures are logged and dropped, the same as in reportEvent.
        try {
            KMPExportShareCenter.dependency.enterPage(pageKey, params)
        } catch (e: Exception) {
            LogUtil.e(TAG, "enterPage error: pageKey=$pageKey, error=${e.message}")
        }
    }

    private fun buildBaseExportParams(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel
    ): Map<String, Any?> {
        return buildMap {
            put(KEY_EXPORT_ID, properties.exportId)
            put(EXPORT_SOURCE, properties.exportSource)
            put("file_id_list", getFileIdList(oriTaskModel.streamParams))
            // The ratio key is left out entirely when either dimension is zero or negative, so a
            // zero width or height never reaches getExportRatio.
            if (oriTaskModel.width > 0 && oriTaskModel.height > 0) {
                put(
                    "export_file_ratio",
                    getExportRatio(
                        oriTaskModel.width,
                        oriTaskModel.height,
                        oriTaskModel.isExportToFlat
                    )
                )
            }
            // Only the first work is inspected. The pair from getFiles supplies both the key and
            // the value. With no first work, no origin file type key is written.
            KMPExportStreamParamsUtils.getFirstWork(
                oriTaskModel.streamParams
            )?.let {
                val originFileType = getFiles(
                    listOf(it)
                )
                put(originFileType.first, originFileType.second)
            }
        }
    }


    private fun buildExportFileInfoParams(
        oriTaskModel: KMPExportTaskModel,
        isToFlat: Boolean,
        isToRealLivePhoto: Boolean,
        properties: KMPExportShareAnalyticsProperties,
        preferActualFileSize: Boolean = false
    ): Map<String, Any?> {
        return buildMap {
            put(
                "export_file_type",
                getExportFileType(
                    oriTaskModel.outputContentType,
                    isToFlat,
                    isToRealLivePhoto
                )
            )
            // The pre-trim duration depends on whether the export is analyzed as a list.
            put("origin_file_duration", getBeforeTrimFileDuration(oriTaskModel, properties.isAnalyzeAsList))
            put(
                "export_file_duration",
                if (oriTaskModel.outputContentType == KMPExportTaskModel.OutputContentType.Image) 0f else getOriginFileDuration(
                    oriTaskModel.streamParams
                )
            )
            // With preferActualFileSize false, the size comes from whatever getExportFileSize
            // picks for that case.
            put("export_file_size", getExportFileSize(oriTaskModel, preferActualFileSize))
            put("remaining_storage", getRemainingStorageSize())
            // Auto mode reports the same literal as VALUE_AUTO. Any other mode reports custom.
            put("export_mode", if (properties.isAutoMode) "export_auto" else "custom")
            put(
                "export_file_resolution",
                "${oriTaskModel.width}x${oriTaskModel.height}"
            )
            // Integer division from bits per second down to whole Mbps truncates the fraction,
            // e.g. 50,000,000 / 1024 / 1024 = 47. A null bitrate reports 0.
            put("export_file_bitrate", (oriTaskModel.bitrateInBps ?: 0) / 1024 / 1024)
            put(
                "export_file_fps",
                oriTaskModel.fps ?: 0.0
            )

            put("color_plus_status", properties.isColorPlusEnable)
            put("remove_noise_status", properties.isDenoiseEnable)
            put(
                "export_type",
                getExportType(
                    oriTaskModel.exportMethod
                )
            )
            // true only when no clip work has an AE state of 0
            put(
                "export_file_p3_status",
                oriTaskModel.streamParams.nodeStreamParamsList
                    .mapNotNull { it.clipStreamParams?.work }
                    .all { it.aeState != 0 }
            )
            put("dolby_vision_status", oriTaskModel.streamParams.isDolbyEnabled)
            getUnderwaterColorStatus(
                oriTaskModel.streamParams
            )?.let {
                put("underwater_color_status", it)
            }
        }
    }


    private fun getUnderwaterColorStatus(streamParams: KMPProjectStreamParams): Boolean? {
        // Clips without clip params are skipped. Any remaining clip with either underwater filter
        // gives true, and no clips at all gives false.
        return streamParams.nodeStreamParamsList.mapNotNull {
            it.clipStreamParams
        }.any {
            isUnderwater3Enabled(it) || isUnderwater2Enabled(it)
        }
    }

    private fun isUnderwater3Enabled(params: KMPClipStreamParams): Boolean {
        // The underwater 3 filter counts as on if any one of its three identifiers is non-empty.
        return params.underwater3FilterData.styleBinPath.isNotEmpty() ||
                params.underwater3FilterData.uuid.isNotEmpty() ||
                params.underwater3FilterData.workId.isNotEmpty()
    }


    private fun isUnderwater2Enabled(params: KMPClipStreamParams): Boolean {
        // The older filter counts as on whenever it is anything other than the Original object.
        return params.underWaterColorRestorationFilter != UnderWaterColorRestorationFilterOriginal
    }

    private fun buildPlatformSelectParams(isToFlat: Boolean, platformId: String): Map<String, Any?> {
        return buildMap {
            val sharePlatformName = getSharePlatformName(platformId)
            // Only one of the two keys is ever present, chosen by flat versus panoramic output.
            if (isToFlat) {
                put("flat_select_platform", sharePlatformName)
            } else {
                put("pano_select_platform", sharePlatformName)
            }
        }
    }

    private fun buildSharePlatformParams(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        douyinAuthorizationStatus: Boolean,
        isJumpNextSelect: Boolean,
        shareTypeOverride: String? = null
    ): Map<String, Any?> {
        return buildMap {
            put(KEY_EXPORT_ID, properties.exportId)
            put("export_file_duration", getOriginFileDuration(oriTaskModel.streamParams))
            // A null frame rate reports 0.0.
            put("export_file_fps", oriTaskModel.fps ?: 0.0)
            put("export_file_resolution", "${oriTaskModel.width}x${oriTaskModel.height}")
            // The share event always uses the estimated size, even after the file exists.
            put("export_file_size", getEstimatedSize(oriTaskModel))
            // Same truncating Mbps conversion as the export file info, e.g. 50,000,000 bps reports
            // 47.
            put("export_file_bitrate", (oriTaskModel.bitrateInBps ?: 0) / 1024 / 1024)
            put(EXPORT_SOURCE, properties.exportSource)
            put(
                "share_file_type",
                getExportFileType(
                    oriTaskModel.outputContentType,
                    oriTaskModel.isExportToFlat,
                    false
                )
            )
            // 点击平台类别
            put("platform_name", getSharePlatformName(properties.selectedPlatformId))
            put(
                "share_type",
                shareTypeOverride ?: shareTypeForOtherPlatformTrack(isJumpNextSelect)
            )
            put("douyin_authorization_status", douyinAuthorizationStatus)
            put("ins_user_id", KMPExportShareCenter.dependency.getUserId())
            getUnderwaterColorStatus(oriTaskModel.streamParams)?.let {
                put("underwater_color_status", it)
            }
            // Topic IDs are joined with commas. An empty list reports an empty string.
            put("topic_id", properties.topicIds.joinToString(","))
        }
    }

    private fun buildExportDurationAndStatusParams(
        properties: KMPExportShareAnalyticsProperties,
        hasBackgroundExport: Boolean?
    ): Map<String, Any?> {
        return buildMap {
            put("total_export_pause_time", getPauseDurationTime(properties.pauseDuration))
            // Back and front durations go through the getFinal helpers first, not raw from the
            // properties.
            put("back_duration", getDurationTime(getFinalBackDuration(properties)))
            put("front_duration", getDurationTime(getFinalFrontDuration(properties)))
            // A null background flag is reported as not backgrounded.
            put("app_is_background", hasBackgroundExport ?: false)
            put("notification_status", getNotificationStatus())
        }
    }

    /**
     * Jumping on to the next platform screen maps to publish_auto. Staying maps to manual.
     */
    fun shareTypeForOtherPlatformTrack(
        isJumpNextSelect: Boolean
    ): String {
        return if (isJumpNextSelect) VALUE_PUBLISH_AUTO else VALUE_MANUAL
    }

    private fun buildExportResultParams(
        properties: KMPExportShareAnalyticsProperties,
        isSkipOrigin: Boolean,
        reportId: Int?,
        hasRetry: Boolean,
    ): Map<String, Any?> {
        return buildMap {
            // Success means an error code of exactly 0. The fail code, reason and progress keys
            // are sent even on success.
            put("export_status", properties.exportErrorCode == 0)
            put("export_fail_code", properties.exportErrorCode)
            put("export_fail_reason", properties.exportErrorMsg)
            put("export_fail_progress", getProgress(properties.curProgress.toFloat()))
            put("is_skip_origin", isSkipOrigin)
            put("click_retry_to_export", hasRetry)
            put("template_id", reportId)
            put("template_enter_source", properties.templateEnterSource)
            // The template category, category ID, name and applet ID keys are always empty
            // strings.
            put("template_category", "")
            put("template_category_id", "")
            put("template_name", "")
            put("applet_template_id", "")
        }
    }

    private fun buildWatermarkAndDeviceParams(
        dependency: IKMPExportShareDependency,
        oriTaskModel: KMPExportTaskModel,
        properties: KMPExportShareAnalyticsProperties
    ): Map<String, Any?> {
        return buildMap {
            put("battery_temperature_before_export", properties.batteryTemperatureBeforeExport)
            put("battery_temperature_after_export", properties.currentBatteryTemperature)
            put(
                "watermark_type",
                getWatermarkType(
                    oriTaskModel.streamParams,
                    oriTaskModel.watermarkParams
                )
            )
            put(
                "position", getWatermarkPosition(oriTaskModel)
            )
            put(
                "export_file_source",
                getExportFileSourceList(
                    oriTaskModel.streamParams
                )
            )
            // Added last, so any key in the cloud common object replaces a same-named key put
            // above it in this map.
            putAll(dependency.cloudCommonJsonObject)
        }
    }

    private fun buildQuestionnaireParams(
        isShowQuestionnaire: Boolean,
        questionnaireId: String?
    ): Map<String, Any?> {
        return buildMap {
            put("if_show_questionnaire", isShowQuestionnaire)
            // The questionnaire ID key is omitted when the ID is null.
            questionnaireId?.let { put("questionnaire_id", it) }
        }
    }

    /**
     * Temperature and battery level are read from the dependency at call time, not cached.
     */
    private fun MutableMap<String, Any?>.putBatteryStatusParams() {
        val dependency = KMPExportShareCenter.dependency
        put("battery_temperature", dependency.phoneBatteryTemperatureForAnalytics)
        put("phone_battery_level", dependency.phoneBatteryLevelForAnalytics)
    }

    private fun buildLowBatteryToastCommonParams(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel
    ): Map<String, Any?> {
        // Starts from a copy of the cloud common object, so the keys set below override any cloud
        // entries with the same names.
        val map = KMPExportShareCenter.dependency.cloudCommonJsonObject.toMutableMap()
        // An empty export ID in the properties falls back to the ID currently held by the export
        // center.
        map["export_id"] = properties.exportId.ifEmpty { KMPExportShareCenter.exportId }
        map["export_source"] = properties.exportSource
        map["export_file_source"] = getExportFileSourceList(
            oriTaskModel.streamParams
        )
        map["file_id_list"] = getFileIdList(
            oriTaskModel.streamParams
        )
        return map
    }

}
