package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.bannerData.ApiBannerData
import com.melsatra.inskmp.share.domain.exportshare.KMPExportEstimateSizeHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportMethodHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportOutputContentTypeHelper
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import kotlin.math.roundToInt
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.editsdk.common.formatTimestamp
import com.melsatra.inskmp.editsdk.utils.FileStatUtils
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.getCameraLensNumber
import com.melsatra.inskmp.editsdk.work.v2.getGammaMode
import com.melsatra.inskmp.editsdk.work.v2.getHeightDimension
import com.melsatra.inskmp.editsdk.work.v2.getShootMode
import com.melsatra.inskmp.editsdk.work.v2.getStandardFileModeType
import com.melsatra.inskmp.editsdk.work.v2.getWidthDimension
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.editsdk.pairwork.getRatioFromBlurrySize
import com.melsatra.inskmp.share.domain.exportshare.KMPExportWidthHeightHelper
import kotlin.math.pow


// 导出相关埋点
/**
 * Each public method builds one event map and reports it. Keys added later in a method replace
 * earlier ones with the same name, so the order of putAll calls decides which value is sent.
 *
 * Every event method wraps its work in try/catch on Exception, so a failing dependency or a
 * missing model field drops that one event and logs it instead of throwing to the caller.
 * getWatermarkType and getRemainingStorageSize have no such guard.
 *
 * Analytics reporting calls for one-click sharing, confirm pages and community sharing.
 */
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
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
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
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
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
                    .all { it.getAeState() != 0 }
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

    private fun buildPlatformSelectParams(isToFlat: Boolean, platformId: String): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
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
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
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
            put("ins_user_id", KMPExportShareCenter.dependency.userId)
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
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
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
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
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
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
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
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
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
    ): MutableMap<String, Any?> {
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


    fun enterExportPage(properties: KMPExportShareAnalyticsProperties, bannerData: ApiBannerData?, isToFlat: Boolean?, platform: String?) {
        reportEvent("export_ads_show", buildMap {
            put("export_source", properties.exportSource)
            // This is false both when there is no banner data and when its item list is empty.
            put("show_ads_success", !bannerData?.items.isNullOrEmpty())
            put("export_ads_id_list", bannerData?.items?.map { it.id })
            // An empty id in the properties falls back to the shared export id.
            val exportId = properties.exportId.ifEmpty { KMPExportShareCenter.exportId }
            put("export_id", exportId)
            // Platform selection keys are added only when the flat state is known.
            isToFlat?.let { putAll(buildPlatformSelectParams(it, platform)) }
        })
    }

    fun pageEnterSingleExport(interactorId: String?) {
        enterPage("edit_export", buildMap {
            // This is a default; when an interactor is found its own id replaces it below.
            put("export_id", KMPExportShareCenter.exportId)
            putBatteryStatusParams()
            // Any exception below stops collecting at that point; the event still goes out with
            // whatever keys were put before it.
            try {
                KMPExportShareCenter.dependency.buglyPutUserData("export_id", KMPExportShareCenter.exportId)
                KMPExportShareCenter.dependency.buglyPutUserData("is_single_export", "true")
                put("is_harmony_next", KMPExportShareCenter.dependency.isHarmonyNextOS())
                put("performance_restriction_status", performanceModeStatus)
                put("export_file_count", 1)
                // The questionnaire camera type is left out entirely when it is empty.
                questionnaireCameraType.let { if (it.isNotEmpty()) { put("questionnaire_camera_type", it) } }
                interactorId?.let { id ->
                    KMPExportShareCenter.getInteractor(id)?.let { interactor ->
                        put("export_id", interactor.id)
                        put("export_source", interactor.totalParams.from)
                        KMPExportShareCenter.dependency.buglyPutUserData("export_source", interactor.totalParams.from)
                        // Only the first share params entry is read. An empty list or an entry of
                        // another type throws here and ends collection.
                        val shareParams = interactor.totalParams.shareParamsList[0] as KMPExportShareParams
                        shareParams.streamParams?.let { projectStream ->
                            put("file_id_list", getFileIdList(projectStream))
                            val exportFileWork = KMPExportStreamParamsUtils.getFirstWork(projectStream)
                            // This stays empty when there is no first work, and the empty value is
                            // what goes to the APM context below.
                            var exportOriginFileType = ""
                            exportFileWork?.let { work ->
                                // 源文件信息
                                val fileInfo = getFiles(listOf(work))
                                put(fileInfo.first, fileInfo.second)
                                // first() throws on an empty file list, and the value must be a
                                // String or the cast throws.
                                fileInfo.second.first()["file_type"]?.let {
                                    exportOriginFileType = it as String
                                    KMPExportShareCenter.dependency.buglyPutUserData("export_origin_file_type", exportOriginFileType)
                                }
                                // 导出文件信息
                                val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(shareParams)
                                val exportOutputContentType = KMPExportOutputContentTypeHelper.calculateOutputContentType(shareParams.exportScene, shareParams.isToLivePhoto, shareParams.isLivePhotoVideoToImage)
                                val isToRealLivePhoto = shareParams.isToLivePhoto && !shareParams.isLivePhotoVideoToImage
                                val fileType = getExportFileType(exportOutputContentType, isToFlat, isToRealLivePhoto)
                                put("export_file_type", fileType)
                                KMPExportShareCenter.dependency.buglyPutUserData("export_file_type", fileType)
                            }
                            // An image output always reports a duration of 0 instead of the source
                            // duration.
                            val isImage = KMPExportOutputContentTypeHelper.calculateOutputContentType(shareParams.exportScene, shareParams.isToLivePhoto, shareParams.isLivePhotoVideoToImage) == KMPExportTaskModel.OutputContentType.Image
                            put("export_file_duration", if (isImage) 0f else getOriginFileDuration(projectStream))
                            put("export_file_source", getExportFileSourceList(projectStream))
                            // all() over an empty list is true, so this reports true when no clip
                            // has a work.
                            put("export_file_p3_status", projectStream.nodeStreamParamsList.mapNotNull { it.clipStreamParams?.work }.all { it.getAeState() != 0 })

                            val exportMethod = KMPExportMethodHelper.calculateExportMethodFromParams(KMPExportShareCenter.dependency, shareParams, shareParams.exportScene, KMPExportTaskModel.BusinessType.ORIGINAL)
                            // export_type
                            val type = getExportType(exportMethod)
                            put("export_type", type)
                            KMPExportShareCenter.dependency.buglyPutUserData("export_type", type)
                            KMPExportShareCenter.dependency.apmUpdateExportContextInfo(interactor.id, interactor.totalParams.from, type, exportOriginFileType, true)

                            val estimateSize = KMPExportEstimateSizeHelper.calculateEstimateSizeInByte(exportMethod, shareParams, shareParams.exportScene, true)
                            // export_file_size
                            put("export_file_size", getEstimatedSize(estimateSize))
                            val ratio = getFileRatio(shareParams, KMPExportTaskModel.BusinessType.ORIGINAL)
                            // export_file_ratio
                            put("export_file_ratio", ratio)

                            // 相机文件信息
                            val iDependency = KMPExportShareCenter.dependency
                            if (getExportFileSourceList(projectStream).contains("camera")) {
                                appendCameraParams(this, iDependency)
                            }
                        }
                        // These keys are put even when the share params have no stream params.
                        put("remaining_storage", remainingStorageSize)
                        put("export_mode", if (interactor.totalParams.isAutoMode) "export_auto" else "custom")
                        // A missing Color Plus setting is reported as false.
                        put("color_plus_status", shareParams.isColorPlusEnabled ?: false)

                        val width = shareParams.exportTargetWidth
                        val height = shareParams.exportTargetHeight
                        // The key reads as "widthxheight", e.g. "3840x1920".
                        val resolution = "${width}x${height}"
                        put("export_file_resolution", resolution)
                        // Bits per second are divided by 2^20, e.g. 20,971,520 bps is reported as
                        // 20.
                        put("export_file_bitrate", (shareParams.exportTargetBitrateInBps ?: 0) / 1048576)
                        put("export_file_fps", shareParams.exportTargetFPS ?: 0.0)
                        this["export_resume_task_count"] = interactor.totalParams.exportResume.count
                    } ?: run {
                        put("export_id", KMPExportShareCenter.exportId)
                    }
                } ?: run {
                    put("export_id", KMPExportShareCenter.exportId)
                }
            } catch (e: Exception) {
                // The page is still reported with the params collected so far
            }
        })
    }

    fun startSingleExport(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        sharePlatform: KMPSharePlatform,
        isToRealLivePhoto: Boolean,
        retryToExport: Boolean,
    ) {
        val params = buildBaseExportParams(properties, oriTaskModel).apply {
            val type = oriTaskModel.renderModelType
            val firstWork = KMPExportStreamParamsUtils.getFirstWork(oriTaskModel.streamParams)
            // Because apply is inline, this return leaves startSingleExport itself, so no
            // start_export event is sent when the stream has no first work.
            firstWork ?: return
            // Render types 0 and 1 always count as flat; type 10 counts as flat only when the
            // first work is an unpanorama file.
            val isToFlat = (type == 1 || type == 0 || (type == 10 && firstWork.fileType == FileType.UNPANORAMA))
            putAll(buildExportFileInfoParams(oriTaskModel, isToFlat, isToRealLivePhoto, properties))
            // Putting this after the file info params means any same key from them is overwritten
            // with 1.
            put("export_file_count", 1)
            put("click_retry_to_export", retryToExport)
            putAll(buildPlatformSelectParams(isToFlat, sharePlatform.id))
            put("export_file_source", getExportFileSourceList(oriTaskModel.streamParams))

            // The algorithm flags are reported only for the EXPORT method, and only from the first
            // node.
            if (oriTaskModel.exportMethod == KMPExportTaskModel.ExportMethod.EXPORT) {
                oriTaskModel.streamParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams?.let { nodeParams ->
                    put("algorithm_ae_filter_status", nodeParams.aeFilterOn)
                    put("algorithm_de_purple_fringe_status", nodeParams.isDePurpleFilterOn)
                    // Sharpen is always reported as off.
                    put("algorithm_sharpen_status", false)
                    // Sequence denoise counts only when the task also asks for denoise; block
                    // denoise counts on its own.
                    put("algorithm_multiple_frame_denoise_status", (oriTaskModel.isDenoise && nodeParams.isSequenceDenoise) || nodeParams.blockDenoiseEnabled)
                    put("algorithm_multiple_frame_denoise_is_new", nodeParams.blockDenoiseEnabled)
                    put("algorithm_single_frame_denoise_status", nodeParams.isSingleFrameDenoiseOn)
                    put("algorithm_beauty_status", nodeParams.insBeautyFaceParams.isOn)
                    put("algorithm_color_plus_status", oriTaskModel.isColorPlusEnabled || nodeParams.colorPlusEnabled)
                    put("algorithm_ltm_status", nodeParams.ltmFilterEnabled)
                    put("algorithm_cartoon_filter_status", nodeParams.isCartoonFilterOn)
                    put("algorithm_tilt_shift_blur_filter_status", nodeParams.isTiltShiftFilterOn)
                    put("algorithm_horizontal_mirror_filter_status", nodeParams.horizontalMirrorFilterOn)
                    put("algorithm_vertical_mirror_filter_status", nodeParams.verticalMirrorFilterOn)
                    put("algorithm_sphere_horizon_correct_status", nodeParams.isEnableSphereHorizonCorrect)
                    put("algorithm_plane_horizon_correct_status", nodeParams.isEnablePlaneHorizonCorrect)
                    put("algorithm_motion_blur_status", nodeParams.isMotionBlurFilterOn)
                    if (nodeParams.isMotionBlurFilterOn) {
                        // The intensity is clamped to 0..2 and scaled to a whole percent, e.g. 1.5
                        // gives 75 and 3.0 gives 100.
                        put("algorithm_motion_blur_intensity", (nodeParams.motionBlurIntensity.coerceIn(0f, 2f).let { it / 2f * 100f }).roundToInt())
                        put("algorithm_motion_blur_blurspread", convertSpreadParamValue2ProgressValue(nodeParams.motionBlurSpread))
                    }
                    put("algorithm_background_blur_status", nodeParams.isBackgroundBlur)
                    put("algorithm_number_plate_blurring_status", nodeParams.isNumberPlateBlurringOn)
                    put("algorithm_image_fusion_status", nodeParams.imageFusion)
                    put("algorithm_watermark_status", oriTaskModel.applyWaterMark || (nodeParams.watermarkEnabled && nodeParams.watermarkPath.isNotEmpty()))
                    put("algorithm_underwater_filter_status", nodeParams.underwater3FilterData.styleBinPath.isNotEmpty())
                    put("algorithm_time_watermark_status", oriTaskModel.applyTimeWatermark)
                    // The filter is compared by identity with the shared original instance.
                    put("algorithm_style_filter_status", nodeParams.styleFilter != StyleFilterOriginal.getInstance())
                    put("algorithm_style_filter_intensity", nodeParams.styleFilterIntensity)
                    put("algorithm_style_filter_key", nodeParams.styleFilter.key)
                    // 字节美颜
                    put("algorithm_byted_beauty_status", nodeParams.beautyParams.hasData())
                    // The intensities are only sent when beauty data exists, so the keys are
                    // absent otherwise.
                    if (nodeParams.beautyParams.hasData()) {
                        put("algorithm_byted_beauty_white_skin_intensity", nodeParams.beautyParams.whiteSkin)
                        put("algorithm_byted_beauty_mopi_intensity", nodeParams.beautyParams.moPi)
                        put("algorithm_byted_beauty_reshape_face_intensity", nodeParams.beautyParams.reshapeFace)
                        put("algorithm_byted_beauty_reshape_eye_intensity", nodeParams.beautyParams.reshapeEye)
                        put("algorithm_byted_beauty_reshape_nose_intensity", nodeParams.beautyParams.reshapeNose)
                    }
                    // 色彩调节数据
                    val isDefaultColorParams = nodeParams.adjustColorParams.equalsNone()
                    put("algorithm_color_adjust_status", !isDefaultColorParams)
                    // The individual values are sent only when they differ from the none params.
                    if (!isDefaultColorParams) {
                        put("algorithm_color_adjust_contrast_filter_intensity", nodeParams.adjustColorParams.contrastFilter)
                        put("algorithm_color_adjust_saturation_filter_intensity", nodeParams.adjustColorParams.saturationFilter)
                        put("algorithm_color_adjust_exposure_filter_intensity", nodeParams.adjustColorParams.exposureFilter)
                        put("algorithm_color_adjust_colortemperature_filter_intensity", nodeParams.adjustColorParams.colorTemperatureFilter)
                        put("algorithm_color_adjust_highlight_filter_intensity", nodeParams.adjustColorParams.highLightFilter)
                        put("algorithm_color_adjust_shadow_filter_intensity", nodeParams.adjustColorParams.shadowFilter)
                        put("algorithm_color_adjust_tint_filter_intensity", nodeParams.adjustColorParams.tintFilter)
                        put("algorithm_color_adjust_brilliance_filter_intensity", nodeParams.adjustColorParams.brillianceFilter)
                        put("algorithm_color_adjust_brightness_filter_intensity", nodeParams.adjustColorParams.brightnessFilter)
                        put("algorithm_color_adjust_blackpoint_filter_intensity", nodeParams.adjustColorParams.blackPointFilter)
                        put("algorithm_color_adjust_vibrance_filter_intensity", nodeParams.adjustColorParams.vibranceFilter)
                        put("algorithm_color_adjust_definition_filter_intensity", nodeParams.adjustColorParams.definitionFilter)
                    }
                }
            }
            questionnaireCameraType.let { if (it.isNotEmpty()) { put("questionnaire_camera_type", it) } }

            val dependency = KMPExportShareCenter.dependency
            if (getExportFileSourceList(oriTaskModel.streamParams).contains("camera")) {
                appendCameraParams(this, dependency)
            }
            put("is_harmony_next", dependency.isHarmonyNextOS())
            putBatteryStatusParams()
            put("performance_restriction_status", performanceModeStatus)
            // Timing params are added last, so they replace any earlier key with the same name.
            putAll(properties.buildTimingParams())
        }
        reportEvent("start_export", params)
    }

    // Compares with the none params while ignoring the mode
    fun AdjustColorParams.equalsNone(): Boolean {
        val defaultParams = AdjustColorParams.getNoneParams()
        val currentWithoutMode = copy()
        // The mode is forced to -1 before the comparison, so params that differ only in mode are
        // treated the same.
        currentWithoutMode.mode = -1
        return currentWithoutMode == defaultParams
    }

    /**
     * Called only when the export sources include "camera". It overwrites any existing camera_* or
     * wifi_ip keys.
     */
    private fun appendCameraParams(params: MutableMap<String, Any?>, dependency: IKMPExportShareDependency) {
        params["camera_connection_status"] = dependency.cameraIsReady
        params["camera_battery_level"] = dependency.cameraBatteryLevel
        params["camera_sd_card_status"] = dependency.cameraSDCardStatus
        params["wifi_ip"] = dependency.currentWifiIp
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
        val dependency = KMPExportShareCenter.dependency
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
        eventMap.putBatteryStatusParams()
        // Timing params go in last, so they win over any earlier key with the same name.
        eventMap.putAll(properties.buildTimingParams())
        reportEvent("cancel_export", eventMap)
        LogUtil.i("[KMPShareThinkingDataAnalytics]", "cancelExport")

        // Mark export completed in APM
        try {
            // APM errors are swallowed so they cannot reach the caller. Nothing above this line is
            // inside a try, so an exception from a builder propagates and skips both the report
            // and this mark.
            KMPExportShareCenter.dependency.apmMarkExportCompleted()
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
                        work.getAeState() != 0
                    }
                    eventMap["export_file_p3_status"] = totalFails
                    val exportMethod = KMPExportMethodHelper.calculateExportMethodFromParams(
                        KMPExportShareCenter.dependency,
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
                    val dependency = KMPExportShareCenter.dependency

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
            KMPExportShareCenter.dependency.apmMarkExportCompleted()
        } catch (e: Exception) {
            // Ignore APM errors
        }

        // Upload logs on export failure if enabled and not a retry
        // Only upload for export failures from new_media_player
        if (KMPExportShareCenter.dependency.isUploadLogOnExportFailureEnabled()) {
            // Logs are uploaded only for a real failure (non-zero code) that is not a retry and
            // that came from new_media_player. An upload error is only logged.
            if (properties.exportErrorCode != 0 && !hasRetry && properties.exportSource == "new_media_player") {
                try {
                    KMPExportShareCenter.dependency.uploadLatestLogsForExportFailure()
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
            val dependency = KMPExportShareCenter.dependency
            val eventMap = buildBaseExportParams(properties, oriTaskModel)
            // For the unexpect_edit source, blank session or page keys fall back to the values
            // held by the dependency.
            if (properties.exportSource == "unexpect_edit") {
                eventMap["edit_session_id"] = properties.editSessionId.ifBlank { dependency.editSessionId }
                eventMap["page_key_new"] = properties.pageKeyNew.ifBlank { dependency.pageKeyNew }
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
            eventMap["video_watermark_status"] = dependency.videoWaterMarkOpen
            val waterMarkJsonObject = dependency.getWaterMarkJsonObject(oriTaskModel.streamParams)
            // Watermark keys from the dependency can replace any earlier key with the same name.
            // picture_watermark_status and the keys below are put after this, so they are kept.
            eventMap.putAll(waterMarkJsonObject)
            eventMap["picture_watermark_status"] = dependency.photoWaterMarkOpen
            // Sent as a single-element list.
            eventMap["button_status_dive_case_type_list"] = listOf(getDiveCaseType(oriTaskModel))
            eventMap["configuration_changed_type"] = configurationChangedType
            val exportFileSourceList = getExportFileSourceList(oriTaskModel.streamParams)
            if (exportFileSourceList.contains("camera")) {
                appendCameraParams(eventMap, dependency)
            }
            eventMap.putBatteryStatusParams()
            eventMap.putAll(properties.buildTimingParams())
            eventMap["phone_cache"] = to2DecimalString(phoneCache)
            reportEvent("finish_export", eventMap)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "reportEvent error: finishExport, error=${e.message}")
        }
        LogUtil.i("[KMPShareThinkingDataAnalytics]", "finishExport")
        // Mark export completed in APM
        try {
            KMPExportShareCenter.dependency.apmMarkExportCompleted()
        } catch (e: Exception) {
            // Ignore APM errors
        }

        // Upload logs on export failure if enabled and not a retry
        // Only upload for export failures from new_media_player
        if (KMPExportShareCenter.dependency.isUploadLogOnExportFailureEnabled()) {
            // This uses the same rule as startExportFail. It runs even when building the finish
            // event failed.
            if (properties.exportErrorCode != 0 && !hasRetry && properties.exportSource == "new_media_player") {
                try {
                    KMPExportShareCenter.dependency.uploadLatestLogsForExportFailure()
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
    ): MutableMap<String, Any?> {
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
            appendCameraParams(eventMap, KMPExportShareCenter.dependency)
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
                putBatteryStatusParams()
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
                putBatteryStatusParams()
                reportEvent("export_low_battery_toast_close", this)
            }
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportLowBatteryToastClose error: error=${e.message}")

        }
    }

    fun clickRetryExport(properties: KMPExportShareAnalyticsProperties, oriTaskModel: KMPExportTaskModel) {
        val map = mutableMapOf<String, Any?>()
        map["export_source"] = properties.exportSource
        map["export_fail_code"] = properties.exportErrorCode
        map["export_fail_reason"] = properties.exportErrorMsg
        map["export_file_size"] = getEstimatedSize(oriTaskModel)
        map["export_file_duration"] = getOriginFileDuration(oriTaskModel.streamParams)
        // Integer division by 1048576 truncates, e.g. 8_500_000 bps -> 8. A null bitrate reports
        // 0.
        map["export_file_bitrate"] = (oriTaskModel.bitrateInBps ?: 0) / (1024 * 1024)
        // Always reported, even as "0x0" when dimensions are unknown.
        map["export_file_resolution"] = "${oriTaskModel.width}x${oriTaskModel.height}"
        map["export_file_fps"] = oriTaskModel.fps ?: 0.0
        // The ratio key is left out entirely unless both dimensions are positive, so it is never
        // computed from a zero or negative size.
        if ((oriTaskModel.width > 0) && (oriTaskModel.height > 0)) {
            map["export_file_ratio"] = getExportRatio(oriTaskModel.width, oriTaskModel.height, oriTaskModel.isExportToFlat)
        }
        // A retry covers a single task model, so the count is fixed at 1.
        map["export_file_count"] = 1
        map["export_mode"] = if (properties.isAutoMode) "export_auto" else "custom"
        // Rounds progress to two decimals, e.g. 0.4567 -> 45.67 -> 46 -> 0.46.
        map["export_fail_progress"] = (properties.curProgress * 100).roundToInt() / 100.0
        reportEvent("click_retry_export", map)
    }

    /**
     * Shared by the click, finish and cancel community events. An empty tag list is reported as
     * "".
     */
    private fun buildShareCommunityBaseParams(properties: KMPExportShareAnalyticsProperties): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        map["export_id"] = properties.exportId
        map["export_source"] = properties.exportSource
        map["share_text"] = properties.shareDescription
        map["share_tag_list"] = properties.shareTags.joinToString(",")
        return map
    }

    private fun putShareAwardsParams(
        properties: MutableMap<String, Any?>,
        hasShareAwards: Int,
        shareAwardsType: String,
        shareAwardsAmount: String
    ) {
        properties["has_share_awards"] = hasShareAwards
        properties["share_awards_type"] = shareAwardsType
        properties["share_awards_amount"] = shareAwardsAmount
    }

    private fun putPublishAwardsParams(
        properties: MutableMap<String, Any?>,
        hasPublishAwards: Int,
        publishAwardsType: String,
        publishAwardsAmount: String
    ) {
        properties["has_publish_awards"] = hasPublishAwards
        properties["publish_awards_type"] = publishAwardsType
        properties["publish_awards_amount"] = publishAwardsAmount
    }

    fun clickShareCommunity(
        properties: KMPExportShareAnalyticsProperties,
        silentsharePlatform: String? = null,
        hasPublishAwards: Int = 0,
        publishAwardsType: String = "",
        publishAwardsAmount: String = "",
    ) {
        val shareCenterDependency = KMPExportShareCenter.dependency
        val map = buildShareCommunityBaseParams(properties)
        map["user_id"] = shareCenterDependency.userId
        map["user_name"] = shareCenterDependency.userName
        map["topic_id"] = properties.topicIds.joinToString(",")
        // A silent-share platform, when given, overrides the platform chosen in properties.
        map["share_to_platform"] = silentsharePlatform ?: properties.shareToPlatform
        map["export_id"] = properties.exportId
        map["share_type"] = if (properties.isManualSelectedPlatform) "manual" else "export_auto"
        putPublishAwardsParams(map, hasPublishAwards, publishAwardsType, publishAwardsAmount)

        reportEvent("click_share_community", map)
    }

    fun finishShareCommunity(
        properties: KMPExportShareAnalyticsProperties,
        sharePlatform: String,
        errorCode: Int,
        silentsharePlatform: String? = null,
        hasPublishAwards: Int = 0,
        publishAwardsType: String = "",
        publishAwardsAmount: String = "",
    ) {
        val map = buildShareCommunityBaseParams(properties)
        putPublishAwardsParams(map, hasPublishAwards, publishAwardsType, publishAwardsAmount)
        map["upload_community_source"] = getSharePlatformName(sharePlatform)
        // Success is exactly errorCode 0; upload_fail_code below is still sent on success.
        map["upload_community_status"] = (errorCode == 0)
        map["upload_finish_duration"] = getExportTime(properties.shareStartTime)
        map["upload_fail_code"] = errorCode
        // The reported value is a String only for the cancel code. Every other code, including 0
        // on success, is reported as the Int itself.
        map["upload_fail_reason"] = if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL) {
            "SHARE_SHARE_CANCEL"
        } else {
            errorCode
        }

        map["topic_id"] = properties.topicIds.joinToString(",")
        map["share_to_platform"] = silentsharePlatform ?: properties.shareToPlatform
        map["export_id"] = properties.exportId
        map["share_type"] = if (properties.isManualSelectedPlatform) "manual" else "export_auto"
        reportEvent("finish_share_community", map)
    }

    fun cancelShareCommunity(properties: KMPExportShareAnalyticsProperties, uploadProgress: String) {
        val map = buildShareCommunityBaseParams(properties)
        map["upload_progress"] = uploadProgress
        map["upload_cancel_duration"] = getExportTime(properties.shareStartTime)
        reportEvent("cancel_share_community", map)
    }

    /**
     * platformRank may be null and is reported as such.
     */
    fun clickThirdSharePlatformAfterExport(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        platformRank: Int?,
        hasShareAwards: Int = 0,
        shareAwardsType: String = "",
        shareAwardsAmount: String = "",
        isJumpNextSelect: Boolean = false,
        isAutoShare: Boolean = false,
    ) {
        // Analytics errors are logged and swallowed so they never reach the share flow; the event
        // is then not reported.
        try {
            val map = buildSharePlatformParams(
                analyticsProperties = properties,
                taskModel = oriTaskModel,
                isDouyinAuthorized = (properties.selectedPlatformId == KMPExportSharePlatformId.DOUYIN.id) && !oriTaskModel.isExportToFlat,
                isJumpNextSelect = isJumpNextSelect,
                exportMode = if (isAutoShare) "export_auto" else null
            )
            map["platform_rank"] = platformRank
            // Always reported as empty for this event.
            map["ai_template_session_id"] = ""
            map["template_id"] = properties.templateId
            map["topic_id"] = properties.topicIds.joinToString(",")
            putShareAwardsParams(map, hasShareAwards, shareAwardsType, shareAwardsAmount)
            reportEvent("click_share_other_platform", map)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", e.message ?: "")
        }
    }

    fun confirmShareOtherPlatform(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        douyinAuthorizationStatus: Boolean = false,
        hasShareAwards: Int = 0,
        shareAwardsType: String = "",
        shareAwardsAmount: String = "",
        isJumpNextSelect: Boolean = false,
        platformRank: Int,
        isAutoShare: Boolean = false,
        tagList: String = ""
    ) {
        val map = buildSharePlatformParams(
            analyticsProperties = properties,
            taskModel = oriTaskModel,
            isDouyinAuthorized = douyinAuthorizationStatus,
            isJumpNextSelect = isJumpNextSelect,
            exportMode = if (isAutoShare) "export_auto" else null
        )
        map["share_tag_list"] = tagList
        putShareAwardsParams(map, hasShareAwards, shareAwardsType, shareAwardsAmount)
        map["platform_rank"] = platformRank
        reportEvent("confirm_share_other_platform", map)
    }

    fun exportFinishShare(properties: KMPExportShareAnalyticsProperties, errorCode: Int, errorMsg: String) {
        val map = mutableMapOf<String, Any?>()
        map["status"] = (errorCode == 0)
        map["fail_code"] = errorCode
        map["fail_reason"] = errorMsg
        map["ins_platform"] = getSharePlatformName(properties.selectedPlatformId)
        reportEvent("export_finish_share", map)
    }

    fun cancelOtherPlatformShare(properties: KMPExportShareAnalyticsProperties) {
        val map = mutableMapOf<String, Any?>()
        map["ins_platform"] = getSharePlatformName(properties.selectedPlatformId)
        reportEvent("cancel_share_other_platform", map)
    }

    fun pageEnterBatchExport(interactorId: String?) {
        val properties = mutableMapOf<String, Any?>()
        // Set before the try block so the page event still carries an export id if anything below
        // throws.
        properties["export_id"] = KMPExportShareCenter.exportId
        properties.putBatteryStatusParams()
        try {
            // Crash-report user data is set before the interactor lookup so it is present even
            // when no interactor is found.
            KMPExportShareCenter.dependency.buglyPutUserData("export_id", KMPExportShareCenter.exportId)
            KMPExportShareCenter.dependency.buglyPutUserData("is_single_export", "false")
            interactorId?.let {
                KMPExportShareCenter.getInteractor(interactorId)?.let { interactor ->
                    properties["export_id"] = interactor.id
                    properties["export_source"] = interactor.totalParams.from
                    // APM: Set export context info
                    KMPExportShareCenter.dependency.buglyPutUserData("export_source", interactor.totalParams.from)
                    KMPExportShareCenter.dependency.apmUpdateExportContextInfo(
                        interactor.id,
                        interactor.totalParams.from,
                        "",
                        "",
                        false
                    )
                    // Entries whose first work is null map to "" and are dropped by mapNotNull. A
                    // present work always yields at least "_", so it is kept, e.g. serial "A1" and
                    // name "v.mp4" give "A1_v.mp4".
                    properties["file_id_list"] = interactor.totalParams.shareParamsList.mapNotNull {
                        (KMPExportStreamParamsUtils.getFirstWork(it.streamParams)?.let { work ->
                            getFileId(work)
                        } ?: "").takeIf { fileId -> fileId.isNotEmpty() }
                    }
                    val dependency = KMPExportShareCenter.dependency

                    // 根据实际的原始视频素材判断业务场景标签（仅在包含 camera 类型时上报相机信息）
                    val originFileSourceList = interactor.currentIndexTaskModel.streamParams.let {
                        getExportFileSourceList(it)
                    }
                    if (originFileSourceList.contains("camera")) {
                        appendCameraParams(properties, dependency)
                    }
                } ?: run {
                    // No interactor for this id: fall back to the centre's current export id.
                    properties["export_id"] = KMPExportShareCenter.exportId
                }
            } ?: run {
                // No interactor id given: same fallback as above.
                properties["export_id"] = KMPExportShareCenter.exportId
            }
            properties["performance_restriction_status"] = getPerformanceModeStatus()
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "pageEnterBatchExport error: ${e.message}")
        }
        // Called outside the try block, so the page-enter event is sent even when collecting
        // context fails; properties then hold whatever was filled in before the exception.
        enterPage("edit_export", properties)
    }

    private fun getFileId(work: IPairWorkV2?): String {
        // A null work yields "_", never an empty string.
        return "${work?.serial ?: ""}_${work?.name ?: ""}"
    }

    fun finishBatchExport(
        properties: KMPExportShareAnalyticsProperties,
        totalParams: KMPTotalExportShareParams,
        hasBackgroundExport: Boolean,
        hasRetry: Boolean
    ) {
        val map = mutableMapOf<String, Any?>()
        map["export_id"] = properties.exportId
        val list = totalParams.shareParamsList.mapNotNull {
            // Entries without an edit module or metadata list are skipped. A present metadata list
            // must be non-empty, because first() throws on an empty list.
            it.editModule?.editMetaDataListValue?.first()?.work
        }
        map["batch_export_total"] = totalParams.shareParamsList.size
        map["batch_export_finish_total"] = totalParams.shareParamsList.size
        map["batch_export_duration"] = getExportTime(properties.startTime)
        map["click_retry"] = hasRetry
        map["battery_temperature_before_export"] = properties.batteryTemperatureBeforeExport
        map["battery_temperature_after_export"] = properties.currentBatteryTemperature
        // getFiles decides both the key and the value, so the key of this property can differ
        // between calls.
        val (fileListKey, fileList) = getFiles(list)
        map[fileListKey] = fileList

        map["back_duration"] = getDurationTime(getFinalBackDuration(properties))
        map["front_duration"] = getDurationTime(getFinalFrontDuration(properties))
        map["app_is_background"] = hasBackgroundExport
        // Reflects foreground state at report time, independent of hasBackgroundExport.
        map["finish_status"] = if (KMPExportShareCenter.dependency.isAppForeground()) "front" else "back"
        reportEvent("finish_batch_export", map)
        LogUtil.i("[KMPShareThinkingDataAnalytics]", "finishBatchExport")
        // Runs after the event is reported; any failure here is ignored so it cannot undo or block
        // the report.
        try {
            KMPExportShareCenter.dependency.apmMarkExportCompleted()
        } catch (e: Exception) { }
    }


    /**
     * Float divisor of 1048576 bytes per MB, so byte counts divide without integer truncation.
     */
    private const val BYTE_IN_MB_F = 1024f * 1024f

    /**
     * Same 1048576 as a Long. Callers turn it to Float or Double before dividing so fractions
     * survive.
     */
    internal const val BYTE_IN_MB_D = 1024L * 1024L

    /**
     * Milliseconds per second, used to turn millisecond durations into seconds.
     */
    private const val DURATION_IN_SECONDS = 1000

    fun reportBadFrameInfo(
        work: IPairWorkV2,
        badAudioFrameCount: Long,
        badVideoFrameCount: Long,
        exportType: String,
    ) {
        val kmpExportShareDependency = KMPExportShareCenter.dependency
        // The recall event is sent only when at least one bad-frame count is positive. Zero or
        // negative counts send nothing.
        if (badAudioFrameCount > 0 || badVideoFrameCount > 0) {
            // Any exception while building the params is printed and swallowed, so no event is
            // sent and the caller goes on.
            try {
                // 上报导出之后回检
                val params = hashMapOf<String, Any>()
                params["audio_frame_count"] = badAudioFrameCount
                params["video_frame_count"] = badVideoFrameCount
                params["current_export_type"] = exportType
                params["camera_id"] = work.serial ?: ""
                params["camera_type"] = work.getCameraType()
                params["create_time"] = formatTimestamp(work.creationTime, "yyyy-MM-dd HH:mm:ss")
                params["file_name"] = work.name
                // Video is checked first, so a video with burst or interval flags is still
                // reported as "video".
                params["file_type"] = if (work.isVideo()) {
                    "video"
                } else if (work.getStarModeType() == StarModeType.STAR_LAPSE_PHOTO ||
                    work.isIntervalShooting() || work.isBurst()
                ) {
                    "photo_group"
                } else {
                    "photo"
                }
                // Bytes to MB before rounding, e.g. 5242880 bytes gives 5.0.
                params["file_use_space"] = numPoint2(work.getTotalSize() / BYTE_IN_MB_F)
                params["fps"] = numPoint2(work.getFps().toFloat())
                // Bitrate is divided by 1048576, e.g. 104857600 gives 100.0.
                params["bitrate"] = numPoint2(work.getBitrate().toFloat() / BYTE_IN_MB_D)
                params["fwversion"] = work.getFwVersion()
                // Milliseconds to seconds, e.g. 12345 gives 12.345 before numPoint2.
                params["before_trim_duration"] =
                    numPoint2(work.getDurationInMs().toFloat() / DURATION_IN_SECONDS)
                params["file_mode_type"] = work.getStandardFileModeType()
                params["old_resolution_ratio"] = "${work.getWidthOrigin()}*${work.getHeightOrigin()}"
                // 原宽高比例
                params["ratio"] =
                    GeneralParamsUtils.getSimplifiedScreenRatio(
                        intArrayOf(
                            work.getWidthDimension(),
                            work.getHeightDimension(),
                        ),
                    )?.toList()?.joinToString(":") ?: ""

                params["shoot_mode"] = work.getShootMode()
                params["device_source"] = getExportFileSourceFromWork(work)

                // "linear" is reported as "standard". Any other gamma mode is passed through
                // unchanged.
                params["log_type"] = if (work.getGammaMode() == "linear") "standard" else work.getGammaMode()
                params["lens_number"] = work.getCameraLensNumber()
                kmpExportShareDependency.reportEvent("export_recall", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null, empty or unknown ids give "". Several ids share one name (Instagram feed and reels,
     * Kakao, QQ and Qzone), so a name cannot be mapped back to a single id.
     */
    fun getSharePlatformName(id: String?): String {
        return when {
            id.isNullOrEmpty() -> ""
            id == KMPExportSharePlatformId.FACEBOOK.id -> "Facebook"
            id == KMPExportSharePlatformId.COPY_LINK.id -> "Copylink"
            id == KMPExportSharePlatformId.INSTAGRAM_FEED.id -> "Instagram"
            id == KMPExportSharePlatformId.INSTAGRAM_REELS.id -> "Instagram"
            id == KMPExportSharePlatformId.KAKAOTALK.id -> "Kakao"
            id == KMPExportSharePlatformId.KAKAOSTORY.id -> "Kakao"
            id == KMPExportSharePlatformId.YOUTUBE.id -> "Youtube"
            id == KMPExportSharePlatformId.TWITTER.id -> "Twitter"
            id == KMPExportSharePlatformId.WHATSAPP.id -> "Whatsapp"
            id == KMPExportSharePlatformId.MESSENGER.id -> "Messenger"
            id == KMPExportSharePlatformId.LINE.id -> "Line"
            id == KMPExportSharePlatformId.WECHAT.id -> "Wechat"
            id == KMPExportSharePlatformId.MOMENTS.id -> "WechatMoment"
            id == KMPExportSharePlatformId.WEIBO.id -> "Weibo"
            id == KMPExportSharePlatformId.QQ.id -> "QQ"
            id == KMPExportSharePlatformId.QZONE.id -> "QQ"
            id == KMPExportSharePlatformId.NEOSHARE.id -> "NeoShare"
            id == KMPExportSharePlatformId.SNAPCHAT.id -> "Snapchat"
            id == KMPExportSharePlatformId.VEER.id -> "Veer"
            id == KMPExportSharePlatformId.LOCAL.id -> "PhotoLibrary"
            id == KMPExportSharePlatformId.COMMUNITY.id -> "Community"
            id == KMPExportSharePlatformId.GOOGLE_STREET_VIEW.id -> "Google Street View"
            id == KMPExportSharePlatformId.VIMEO.id -> "Vimeo"
            id == KMPExportSharePlatformId.TIK_TOK.id -> "TikTok"
            id == KMPExportSharePlatformId.BILI_BILI.id -> "Bilibili"
            id == KMPExportSharePlatformId.DOUYIN.id -> "Douyin"
            id == KMPExportSharePlatformId.KWAI.id -> "KuaiShou"
            id == KMPExportSharePlatformId.CFMOTO.id -> "CFMOTO"
            id == KMPExportSharePlatformId.RED_BOOK.id -> "XiaoHongShu"
            else -> ""
        }
    }

    private fun getOriginFileTypeList(
        taskModel: KMPExportTaskModel,
        analyzeClipAsList: Boolean,
    ): List<String> {
        val result = mutableListOf<String>()
        val streamParams = taskModel.streamParams
        // List mode adds one entry per clip that has a work and skips clips without one. Otherwise
        // only the first work counts. Either way the list may be empty.
        if (analyzeClipAsList) {
            streamParams.nodeStreamParamsList.forEach {
                it.clipStreamParams?.work?.let { work ->
                    result.add(getOriginFileTypeFromWork(work))
                }
            }
        } else {
            val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
            if (firstWork != null) {
                result.add(getOriginFileTypeFromWork(firstWork))
            }
        }
        return result
    }

    /**
     *   panophoto，全景图片
     *   panovideo，全景视频
     *   flatphoto，平面图片
     *   flatvideo，平面视频
     * */
    private fun getOriginFileTypeFromWork(work: IPairWorkV2): String {
        val fileType = work.fileType
        // A work that is neither video nor photo falls through to "flatvideo".
        return when {
            work.isVideo() && fileType == FileType.VR360 -> "panovideo"
            work.isVideo() && fileType != FileType.VR360 -> "flatvideo"
            work.isPhoto() && fileType == FileType.VR360 -> "panophoto"
            work.isPhoto() && fileType != FileType.VR360 -> "flatphoto"
            else -> "flatvideo"
        }
    }

    /**
     * Each entry is "serial_name" with missing parts as "", e.g. a null serial and "a.insv" give
     * "_a.insv".
     */
    fun getFileIdList(streamParams: KMPProjectStreamParams): List<String> {
        val result = mutableListOf<String>()
        streamParams.nodeStreamParamsList.forEach { params ->
            params.clipStreamParams?.work?.let { work ->
                result.add((work.serial ?: "") + "_" + (work.name ?: ""))
            }
        }
        // A single "" is added, so the result is never an empty list.
        if (result.isEmpty()) {
            result.add("")
        }
        return result
    }

    fun getExportFileType(
        outputContentType: KMPExportTaskModel.OutputContentType,
        isToFlat: Boolean,
        isToRealLivePhoto: Boolean,
    ): String {
        // Live output wins over the content type and the flat flag.
        if (isToRealLivePhoto || outputContentType == KMPExportTaskModel.OutputContentType.LivePhoto) {
            LogUtil.d("[KMPShareThinkingDataAnalytics]", "getExportFileType live")
            return "live"
        } else {
            val fileType: String
            if (outputContentType == KMPExportTaskModel.OutputContentType.Video) {
                fileType = if (isToFlat) "flatvideo" else "panovideo"
                LogUtil.d("[KMPShareThinkingDataAnalytics]", "getExportFileType video, type=${fileType}")
            } else {
                // Every content type other than Video and LivePhoto is treated as a photo.
                fileType = if (isToFlat) "flatphoto" else "panophoto"
                LogUtil.d("[KMPShareThinkingDataAnalytics]", "getExportFileType photo, type=${fileType}")
            }
            return fileType
        }
    }

    private fun getEstimatedSize(taskModel: KMPExportTaskModel): Float {
        return getEstimatedSize(taskModel.estimateSizeInByte)
    }

    /**
     * The real on-disk size is used only when the output files sum to more than zero bytes.
     * Otherwise the estimate is used.
     */
    private fun getExportFileSize(taskModel: KMPExportTaskModel, preferActualFileSize: Boolean): Float {
        if (preferActualFileSize) {
            getActualExportFileSizeInByte(taskModel)?.let { return getEstimatedSize(it) }
        }
        return getEstimatedSize(taskModel)
    }

    // Sums the on-disk sizes of all distinct, non-blank export outputs; null when the total is zero.
    private fun getActualExportFileSizeInByte(taskModel: KMPExportTaskModel): Long? {
        val paths = buildList {
            addAll(taskModel.exportAssertUrls.filter { it.isNotBlank() })
            taskModel.exportTargetPath?.takeIf { it.isNotBlank() }?.let { add(it) }
        }
        var totalSize = 0L
        // distinct() makes a target path that also appears in the asset list count once.
        paths.distinct().forEach { path ->
            totalSize += runCatching { FileStatUtils.fileSizeBytesOrZero(path) }.getOrDefault(0L)
        }
        return totalSize.takeIf { it > 0L }
    }

    fun getEstimatedSize(estimateSizeInByte: Long? = null): Float {
        val bytes = estimateSizeInByte ?: 0L
        // Rounds to two decimals. 1000000 bytes is 0.9537 MB, giving 95.37 hundredths, rounded to
        // 95, so 0.95. Null gives 0.0. roundToInt clamps at Int.MAX_VALUE hundredths.
        val mbTwoDecimals = (bytes / BYTE_IN_MB_D.toDouble() * 100).roundToInt() / 100f
        return mbTwoDecimals
    }

    private fun to2DecimalString(valueInBytes: Long? = null): String {
        val bytes = valueInBytes ?: 0L
        // Padding keeps two fraction digits, e.g. 1572864 bytes gives "1.50" and 0 gives "0.00".
        val hundredths = ((bytes / BYTE_IN_MB_F) * 100).roundToInt()
        val intPart = hundredths / 100
        val fracPart = (hundredths % 100).toString().padStart(2, '0')
        return "$intPart.$fracPart"
    }

    fun getExportFileSourceList(streamParams: KMPProjectStreamParams): List<String> {
        val result = mutableListOf<String>()
        streamParams.nodeStreamParamsList.forEach { params ->
            params.clipStreamParams?.work?.let { work ->
                result.add(getExportFileSourceFromWork(work))
            }
        }
        if (result.isEmpty()) {
            result.add("")
        }
        return result
    }

    fun getExportFileSourceFromWork(work: IPairWorkV2): String {
        return KMPExportShareCenter.dependency.getExportFileSourceFromWork(work)
    }

    /**
     * 获取源文件时长
     */
    private fun getOriginFileDuration(streamParams: KMPProjectStreamParams): Float {
        // Milliseconds to seconds rounded to two decimals, e.g. 1234 gives 1.23.
        return ((KMPExportStreamParamsUtils.calculateMediaDurationMs(streamParams) / DURATION_IN_SECONDS.toFloat()) * 100).roundToInt() / 100f
    }

    /**
     * 获取裁剪前文件时长
     */
    private fun getBeforeTrimFileDuration(
        taskModel: KMPExportTaskModel,
        analyzeClipAsList: Boolean,
    ): Float {
        // List mode sums every clip's duration, with clips lacking a work adding 0. Otherwise only
        // the first work counts. 90500 ms gives 90.5.
        val duration = if (analyzeClipAsList) {
            var sumDuration = 0L
            taskModel.streamParams.nodeStreamParamsList.forEach {
                val work = it.clipStreamParams?.work
                sumDuration += work?.getDurationInMs() ?: 0L
            }
            ((sumDuration / DURATION_IN_SECONDS.toFloat()) * 100).roundToInt()
        } else {
            val work = KMPExportStreamParamsUtils.getFirstWork(taskModel.streamParams)
            ((work?.getDurationInMs() ?: 0L) / DURATION_IN_SECONDS.toFloat() * 100).roundToInt()
        }
        return duration / 100f
    }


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
            val dependency = KMPExportShareCenter.dependency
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
            val dependency = KMPExportShareCenter.dependency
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
                        put("running_task_name_when_stuck", dependency.runningTaskNameInForegroundExportQueue)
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
                put("brand", dependency.deviceBrand)
                put("model", dependency.deviceModel)
                // soc is left out entirely when the dependency returns null.
                dependency.deviceSoc?.let { put("soc", it) }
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
            val dependency = KMPExportShareCenter.dependency
            val params = buildMap {
                put("export_source", exportSource)
                put("export_id", exportId)
                put("record_availability", recordAvailability)
                put("camera_connection_status", dependency.cameraIsReady)
                put("camera_sd_card_status", dependency.cameraSDCardStatus)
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
                put("export_id", KMPExportShareCenter.exportId)
                put("export_source", exportSource)
                put("export_phase", exportPhase)
                put("export_file_source", getExportFileSourceList(taskModel.streamParams))
                put("origin_file_type_list", getOriginFileTypeList(taskModel, true))
            }
            KMPExportShareCenter.dependency.reportEvent("export_click_exit_button", params)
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
                put("export_id", KMPExportShareCenter.exportId)
                put("export_source", exportSource)
                put("export_file_source", getExportFileSourceList(taskModel.streamParams))
                put("origin_file_type_list", getOriginFileTypeList(taskModel, true))
            }
            KMPExportShareCenter.dependency.reportEvent("export_exit_button_popup_show", params)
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
            val dependency = KMPExportShareCenter.dependency
            // Starts from a copy of the cloud common fields. The keys set below overwrite any
            // common field with the same name.
            val params = dependency.cloudCommonJsonObject.toMutableMap()
            params["position"] = position
            params["export_id"] = KMPExportShareCenter.exportId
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
                put("export_id", KMPExportShareCenter.exportId)
                put("export_source", exportSource)
                put("icon_name", iconName)
                put("export_file_source", getExportFileSourceList(taskModel.streamParams))
                put("origin_file_type_list", getOriginFileTypeList(taskModel, true))
            }
            KMPExportShareCenter.dependency.reportEvent("export_exit_button_popup_click", params)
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
                put("export_id", KMPExportShareCenter.exportId)
                put("export_source", exportSource)
            }
            KMPExportShareCenter.dependency.reportEvent("export_background_popup_show", params)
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
        val dependency = KMPExportShareCenter.dependency
        return KMPExportStreamParamsUtils.getFirstWork(streamParams)?.let { firstWork ->
            if (firstWork.isPhoto()) {
                val isOpen = dependency.photoWaterMarkOpen
                val watermarkPositionType = dependency.photoWatermarkPosition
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
                        ?: CameraType.getForType(firstWork.getCameraType()),
                    watermarkParams?.cameraLensType ?: firstWork.getCameraLensType(),
                    watermarkParams?.cameraCoBrand ?: firstWork.getCameraCoBrand(),
                    watermarkParams?.cameraSerial ?: firstWork.serial ?: "",
                    watermarkParams?.isAdaptivetone ?: isRealColorMode
                )
            }
        }.orEmpty()
    }

    private fun getWatermarkPosition(taskModel: KMPExportTaskModel): String {
        val dependency = KMPExportShareCenter.dependency
        // Passes true for landscape and also for square output, since equal width and height count
        // as true.
        return dependency.getAnalyticsWatrmarkPosition(taskModel.width >= taskModel.height)
    }

    private fun getNotificationStatus(): Boolean {
        val dependency = KMPExportShareCenter.dependency
        return dependency.notificationStatus
    }

    fun getRemainingStorageSize(): Float {
        val dependency = KMPExportShareCenter.dependency
        // Divides the dependency value by 1024*1024 and rounds the result to two decimals. For
        // example, 1,000,000 gives 0.95367, times 100 is 95.37, which rounds to 95, giving 0.95.
        val rawMB = dependency.remainingStorageSize / (1024.0f * 1024)
        return (rawMB * 100).roundToInt() / 100.0f
    }

    private fun getQuestionnaireCameraType(): String {
        val dependency = KMPExportShareCenter.dependency
        // A null camera type becomes "".
        return dependency.questionnaireCameraType.orEmpty()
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

    private fun getDiveCaseType(item: KMPExportTaskModel?): String {
        // A null item, null streamParams or no first work all yield "off".
        return item?.streamParams
            ?.let { streamParams ->
                KMPExportStreamParamsUtils.getFirstWork(streamParams)?.let { pairWork ->
                    val offsetState = pairWork.getOffsetState()
                    // first() throws NoSuchElementException if nodeStreamParamsList is empty.
                    // There is no catch in this method.
                    val firstParams = streamParams.nodeStreamParamsList.first()
                    val clipParams = firstParams.clipStreamParams
                    // 浮漂杆优先，其余按偏移状态区分潜水类型
                    if (clipParams?.isFloatyStickEnable == true) {
                        "divingUnderFloatyStick"
                    } else when (offsetState) {
                        2 -> "divingUnderWater"
                        3 -> "invisibleDivingUnder"
                        10 -> "divingWaterPro"
                        11 -> "divingAirPro"
                        else -> "off"
                    }
                }
            } ?: "off"
    }

    /**
     * Returns a key-value pair so that callers can place it directly into an event map. There is
     * one file info per work, in list order.
     */
    fun getFiles(workList: List<IPairWorkV2>) = "files" to workList.map {
        KMPExportShareCenter.dependency.getTrackFileInfo(it)
    }

    /**
     * The when expression on the enum is exhaustive, so adding an ExportMethod value will not
     * compile until it is mapped here.
     */
    private fun getExportType(type: KMPExportTaskModel.ExportMethod): String = when (type) {
        KMPExportTaskModel.ExportMethod.DEFAULT -> "unknown"
        KMPExportTaskModel.ExportMethod.TRIM -> "transcoding"
        KMPExportTaskModel.ExportMethod.COPY -> "copy"
        KMPExportTaskModel.ExportMethod.EXPORT -> "encoding"
        KMPExportTaskModel.ExportMethod.DOWNLOAD -> "download"
    }

    /**
     * Returns false when the preference has never been set.
     */
    fun getPerformanceModeStatus(): Boolean {
        return KMPExportShareCenter.dependency.sharedPreferenceDelegate
            .getBoolean("setting_performance_mode", false)
    }

    // 将ExportShareParam的value转化为progress值
    private fun convertSpreadParamValue2ProgressValue(value: Float): Int {
        val coerceValue = value.coerceIn(0f, 2f)/2f
        // Clamps to [0, 2] and halves into [0, 1] before the fifth root, so pow never sees a
        // negative base. Example: value 1 gives 0.5^0.2 ≈ 0.8706, which becomes 87, so progress is
        // 13. Value 0 maps to 100 and value 2 maps to 0.
        val progress = 100 - (coerceValue.pow(0.2f) * 100).roundToInt()
        return progress.coerceIn(0, 100)
    }

    /* ---------------------- 导出 ---------------------- */
    fun clickExportBackgroundPopup(exportSource: String, iconName: String) {
        // Analytics failures are caught so that reporting never interrupts the export flow that
        // calls it.
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "click_export_background_popup",
                mapOf(
                    "export_id" to KMPExportShareCenter.exportId,
                    "export_source" to exportSource,
                    "icon_name" to iconName
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun exportBackgroundButtonShow(exportSource: String) {
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "export_background_button_show",
                mapOf(
                    "export_id" to KMPExportShareCenter.exportId,
                    "export_source" to exportSource
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun exportBackgroundButtonClick(exportSource: String) {
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "export_background_button_click",
                mapOf(
                    "export_id" to KMPExportShareCenter.exportId,
                    "export_source" to exportSource
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showShareCommunity(properties: KMPExportShareAnalyticsProperties) {
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "show_share_community",
                mapOf(
                    "export_source" to properties.exportSource,
                    "topic_id" to properties.topicIds.joinToString(",")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clickShareCommunityButton(properties: KMPExportShareAnalyticsProperties, buttonName: String) {
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "click_share_community_button",
                mapOf(
                    "export_source" to properties.exportSource,
                    "topic_id" to properties.topicIds.joinToString(","),
                    "button_name" to buttonName
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clickExportQuestionnaireReturnExport(properties: KMPExportShareAnalyticsProperties, questionnaireId: String) {
        try {
            val exportId = KMPExportShareCenter.exportId
            val params = mutableMapOf<String, Any>(
                "export_source" to properties.exportSource,
                "export_id" to exportId,
                "questionnaire_id" to questionnaireId,
            )
            // file_id_list is included only when the interactor exists and its first share params
            // carry streamParams. Otherwise the key is absent from the event.
            KMPExportShareCenter.getInteractor(exportId)
                ?.totalParams
                ?.shareParamsList
                ?.firstOrNull()
                ?.streamParams
                ?.let { streamParams ->
                    params["file_id_list"] = getFileIdList(streamParams)
                }
            KMPExportShareCenter.dependency.reportEvent(
                "click_export_questionnaire_return_export",
                params,
            )
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "clickExportQuestionnaireReturnExport error: error=${e.message}")
        }
    }

    fun oneClickToCommuniy(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        status: Boolean
    ) {
        try {
            // This is only true for the Douyin platform when the export is not to flat.
            val isSinglePlatform = properties.selectedPlatformId == KMPExportSharePlatformId.DOUYIN.id && !oriTaskModel.isExportToFlat
            val params = buildSharePlatformParams(
                properties,
                oriTaskModel,
                isSinglePlatform,
                status
            ).apply {
                // Putting status after buildSharePlatformParams overrides any status key that it
                // set.
                put("status", status)
            }
            KMPExportShareCenter.dependency.reportEvent("one_click_to_communiy", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * first is reported as the result code. second is joined with commas, and an empty list gives
     * an empty string.
     */
    fun finishFileMove(result: Pair<Int, List<String>>) {
        try {
            reportEvent(
                "finish_file_move",
                mapOf(
                    "fileMoveResultCode" to result.first,
                    "fileMoveResult" to result.second.joinToString(",")
                )
            )
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "finishFileMove error: ${e.message}")
        }
    }

    fun exportQuestionnaireRequest(properties: KMPExportShareAnalyticsProperties, questionnaireId: String, questionnaireDeliveryStatus: Boolean) {
        try {
            val params = mutableMapOf<String, Any>(
                "export_source" to properties.exportSource,
                "export_id" to KMPExportShareCenter.exportId,
                "questionnaire_id" to questionnaireId,
                "questionnaire_delivery_status" to questionnaireDeliveryStatus
            )
            KMPExportShareCenter.dependency.reportEvent("export_questionnaire_request", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportQuestionnaireRequest error: error=${e.message}")
        }
    }

    fun exportQuestionnaireBannerShow(properties: KMPExportShareAnalyticsProperties, streamParams: KMPProjectStreamParams, questionnaireId: String) {
        try {
            val dependency = KMPExportShareCenter.dependency
            val params = mutableMapOf<String, Any>(
                "export_source" to properties.exportSource,
                "export_id" to KMPExportShareCenter.exportId,
                "export_file_source" to getExportFileSourceList(streamParams),
                "file_id_list" to getFileIdList(streamParams),
                "questionnaire_id" to questionnaireId,
            )
            dependency.reportEvent("export_questionnaire_banner_show", params)
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "exportQuestionnaireBannerShow error: error=${e.message}")
        }
    }

    fun showOneClickConfirmPage(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        type: String
    ) {
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "show_one_click_confirm_page", mutableMapOf<String, Any>(
                    "topic_id" to properties.topicIds.joinToString(","),
                    "export_source" to properties.exportSource // 上报来进入导出的页面 type
                ).apply {
                    put("export_file_duration", getOriginFileDuration(oriTaskModel.streamParams))
                    // A null fps is reported as 0.0.
                    put("export_file_fps", oriTaskModel.fps ?: 0.0) // 素材帧率
                    put("export_file_resolution", "${oriTaskModel.width}x${oriTaskModel.height}") // 素材分辨率
                    put("export_file_size", getEstimatedSize(oriTaskModel)) // 素材文件大小
                    // Integer division truncates. For example, 5_000_000 bps gives 4, and anything
                    // below 1_048_576 bps is reported as 0. A null bitrate is also reported as 0.
                    put("export_file_bitrate", (oriTaskModel.bitrateInBps ?: 0) / 1024 / 1024) // 素材码率，单位为Mb/s。
                    put("page_type", type)
                }
            )
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "showOneClickConfirmPage error: error=${e.message}")
        }
    }

    fun clickOneClickConfirmPage(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        buttonName: Int,
        rememberStatus: Boolean,
        type: String
    ) {
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "click_one_click_confirm_page", mutableMapOf<String, Any>(
                    "topic_id" to properties.topicIds.joinToString(","),
                    "export_source" to properties.exportSource // 上报来进入导出的页面 type
                ).apply {
                    put("export_file_duration", getOriginFileDuration(oriTaskModel.streamParams))
                    put("export_file_fps", oriTaskModel.fps ?: 0.0) // 素材帧率
                    put("export_file_resolution", "${oriTaskModel.width}x${oriTaskModel.height}") // 素材分辨率
                    put("export_file_size", getEstimatedSize(oriTaskModel)) // 素材文件大小
                    put("export_file_bitrate", (oriTaskModel.bitrateInBps ?: 0) / 1024 / 1024) // 素材码率，单位为Mb/s。
                    put("button_name", buttonName)
                    // This is sent as 1 or 0 rather than as a boolean.
                    put("remember_status", if(rememberStatus) 1 else 0) // 是否选中记住选择
                    put("page_type", type)
                }
            )
        } catch (e: Exception) {
            LogUtil.e("[KMPShareThinkingDataAnalytics]", "clickOneClickConfirmPage error: error=${e.message}")
        }
    }


    /* ---------------------- 导出 ---------------------- */
    fun getFileRatio(shareParams: KMPExportShareParams, exportContentType: KMPExportTaskModel.BusinessType): String = run {
        val (width, height) = KMPExportWidthHeightHelper.calculateWidthAndHeight(shareParams, exportContentType, false)
        getExportRatio(width, height, KMPExportStreamParamsUtils.getIsToFlat(shareParams))
    }

    private fun getExportRatio(width: Int, height: Int, isExportFlat: Boolean) = when {
        // 异常情况，直接填出0:0
        width == 0 || height == 0 -> "0:0"
        // 当前只有全已的比例
        isExportFlat.not() -> "2:1"
        // 如果不是2:1的，那是平的
        else -> {
            val ratio = getRatioFromBlurrySize(width, height)
            when {
                // 47:20 and 27:10 are reported in decimal form (2.35:1 and 2.7:1), along with
                // their portrait counterparts. Any other pair is reported as returned.
                ratio.contentEquals(intArrayOf(47, 20)) -> "2.35:1"
                ratio.contentEquals(intArrayOf(20, 47)) -> "1:2.35"
                ratio.contentEquals(intArrayOf(27, 10)) -> "2.7:1"
                ratio.contentEquals(intArrayOf(10, 27)) -> "1:2.7"
                else -> "${ratio[0]}:${ratio[1]}"
            }
        }
    }

    // 保留小数点后2位
    private fun getProgress(progress: Float) = (progress * 100).roundToInt() / 100f

    // long类型纳秒返回秒
    private fun getDurationTime(durationNanoTime: Long) = (durationNanoTime / 1e9f * 100).roundToInt() / 100f

    // 单位毫秒转秒
    private fun getPauseDurationTime(pauseDurationMsTime: Long) = (pauseDurationMsTime / 1e3f * 100).roundToInt() / 100f

    /**
     * startTime must come from the same nanoTime() source. For example, a difference of
     * 2_345_000_000 gives 2.35 seconds.
     */
    fun getExportTime(startTime: Long) = ((nanoTime() - startTime) / 1e9f * 100).roundToInt() / 100f



    // 保留小数点后两位
    private fun Float.numPoint2(): Double {
        return (this * 100).roundToInt().div(100f).toString().toDouble()
    }

    /**
     * 获取最终后台耗时
     * 区分是否结束了后台导出，以及当前是否前台
     */
    private fun getFinalBackDuration(analyticsProperties: KMPExportShareAnalyticsProperties): Long =
        if (analyticsProperties.hasBackgroundExport) { // 有后台导出
            if (KMPExportShareCenter.dependency.isAppForeground()) { // 结束时是前台
                analyticsProperties.backDuration // 直接使用后台耗时
            } else { // 结束时是后台
                // When the export ends in the background, the time since the last switch has not
                // been added yet, so it is counted here in nanoseconds. A lastTimeStamp of 0 means
                // no switch was recorded, so startTime is used as the origin.
                analyticsProperties.backDuration + (nanoTime() - (if (analyticsProperties.lastTimeStamp == 0L) analyticsProperties.startTime else analyticsProperties.lastTimeStamp))
            }
        } else { // 没有后台导出，后台耗时为0
            0L
        }

    /**
     * 获取最终前台耗时
     * 区分是否结束了后台导出，以及当前是否前台
     */
    private fun getFinalFrontDuration(analyticsProperties: KMPExportShareAnalyticsProperties): Long =
        if (analyticsProperties.hasBackgroundExport) { // 有后台导出
            if (KMPExportShareCenter.dependency.isAppForeground()) { // 结束时是前台
                // This mirrors the background case. Ending in the foreground means the open
                // interval since the last switch (or since startTime if lastTimeStamp is 0)
                // belongs to the front duration.
                analyticsProperties.frontDuration + (nanoTime() - (if (analyticsProperties.lastTimeStamp == 0L) analyticsProperties.startTime else analyticsProperties.lastTimeStamp))
            } else { // 结束时是后台
                analyticsProperties.frontDuration
            }
        } else { // 没有后台导出，前台耗时等于导出总耗时
            // With no background export, the whole elapsed time since startTime counts as front
            // time.
            nanoTime() - analyticsProperties.startTime
        }

    /**
     * 清除和导出相关的bugly数据
     */
    fun clearBuglyData() {
        try {
            // All removals share one try, so an exception skips the keys that follow it.
            KMPExportShareCenter.dependency.buglyRemoveUserData("export_id")
            KMPExportShareCenter.dependency.buglyRemoveUserData("is_single_export")
            KMPExportShareCenter.dependency.buglyRemoveUserData("export_source")
            KMPExportShareCenter.dependency.buglyRemoveUserData("export_type")
            KMPExportShareCenter.dependency.buglyRemoveUserData("export_origin_file_type")
            KMPExportShareCenter.dependency.buglyRemoveUserData("export_file_type")
        } catch (e: Exception) {
            // The exception is swallowed with no logging.
            e.toString()
        }
    }

    /**
     * Bitrates are reported in units of 1024 * 1024 bps using integer division, so fractions are
     * dropped. For example, 50,000,000 bps reports as 47, and a null bitrate reports as 0.
     */
    private const val BITRATE_UNIT = 1024 * 1024

    private const val KEY_USER_ID = "user_id"

    private const val KEY_USER_NAME = "user_name"

    private const val KEY_TOPIC_ID = "topic_id"

    private const val KEY_STATUS = "status"

    private const val KEY_SHARE_TO_PLATFORM = "share_to_platform"

    private const val KEY_SHARE_TYPE = "share_type"

    private const val KEY_UPLOAD_COMMUNITY_SOURCE = "upload_community_source"

    private const val KEY_UPLOAD_COMMUNITY_STATUS = "upload_community_status"

    private const val KEY_UPLOAD_FINISH_DURATION = "upload_finish_duration"

    private const val KEY_UPLOAD_FAIL_CODE = "upload_fail_code"

    private const val KEY_UPLOAD_FAIL_REASON = "upload_fail_reason"

    private const val KEY_UPLOAD_CANCEL_DURATION = "upload_cancel_duration"

    private const val KEY_UPLOAD_PROGRESS = "upload_progress"

    /**
     * This overload reads its media fields from the export task model. The overload further down
     * reads them from KMPShareAnalyticsMediaInfo, and both report the same event name with the
     * same keys.
     */
    fun oneClickToOtherPlatform(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        selectedPlatformId: String,
        checked: Boolean
    ) {
        // Exceptions are caught so that a reporting failure does not propagate into the share
        // flow.
        try {
            val dependency: IKMPExportShareDependency = KMPExportShareCenter.dependency
            val eventMap = linkedMapOf<String, Any?>().apply {
                put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
                put("export_source", properties.exportSource)
                // Unlike the media-info paths, streamParams is passed through here without a null
                // fallback to 0f.
                put("export_file_duration", getOriginFileDuration(oriTaskModel.streamParams))
                // A missing fps is reported as 0.0 rather than left out.
                put("export_file_fps", oriTaskModel.fps ?: 0.0)
                put("export_file_resolution", "${oriTaskModel.width}x${oriTaskModel.height}")
                put("export_file_size", getEstimatedSize(oriTaskModel))
                put("export_file_bitrate", (oriTaskModel.bitrateInBps ?: 0) / BITRATE_UNIT)
                put("platform_name", getSharePlatformName(selectedPlatformId))
                put(KEY_STATUS, if (checked) "true" else "false")
                put(
                    "share_file_type",
                    getExportFileType(oriTaskModel.outputContentType, oriTaskModel.isExportToFlat, false)
                )
            }
            dependency.reportEvent("one_click_to_other_platform", eventMap)
        } catch (e: Exception) {
            e.toString()
        }
    }

    fun clickThirdSharePlatformAfterExport(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        platformRank: Int?,
        hasShareAwards: Int = 0,
        shareAwardsType: String = "",
        shareAwardsAmount: String = "",
        isJumpNextSelect: Boolean = false,
        isAutoShare: Boolean = false
    ) {
        // A reporting failure is logged and not rethrown.
        try {
            // This is true only when the selected platform is DOUYIN and the export is not flat.
            // Every other platform always reports false.
            val isDouyinAuthorizationStatus =
                properties.selectedPlatformId == KMPExportSharePlatformId.DOUYIN.id && !media.isExportToFlat
            val eventMap = buildSharePlatformParams(
                properties = properties,
                media = media,
                douyinAuthorizationStatus = isDouyinAuthorizationStatus,
                isJumpNextSelect = isJumpNextSelect,
                shareTypeOverride = if (isAutoShare) "export_auto" else null
            ).apply {
                put("platform_rank", platformRank)
                // This event always sends an empty session id.
                put("ai_template_session_id", "")
                put("template_id", properties.templateId)
                // buildSharePlatformParams already puts this key with the same value. Re-putting
                // into a linked map overwrites the value but keeps the key's original position.
                put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
                putShareAwardsParams(this, hasShareAwards, shareAwardsType, shareAwardsAmount)
            }

            reportEvent("click_share_other_platform", eventMap)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message ?: "")
        }
    }

    fun confirmShareOtherPlatform(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        douyinAuthorizationStatus: Boolean = false,
        hasShareAwards: Int = 0,
        shareAwardsType: String = "",
        shareAwardsAmount: String = "",
        isJumpNextSelect: Boolean = false,
        platformRank: Int,
        isAutoShare: Boolean = false,
        tagList: String = ""
    ) {
        // This function has no try/catch, unlike the click variant. An exception from building or
        // reporting reaches the caller.
        val eventMap = buildSharePlatformParams(
            properties = properties,
            media = media,
            douyinAuthorizationStatus = douyinAuthorizationStatus,
            isJumpNextSelect = isJumpNextSelect,
            shareTypeOverride = if (isAutoShare) "export_auto" else null
        ).apply {
            put("share_tag_list", tagList)
            putShareAwardsParams(this, hasShareAwards, shareAwardsType, shareAwardsAmount)
            // Here the rank is non-null. clickThirdSharePlatformAfterExport accepts and reports a
            // null rank.
            put("platform_rank", platformRank)
        }

        reportEvent("confirm_share_other_platform", eventMap)
    }

    fun showOneClickConfirmPage(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        type: String
    ) {
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "show_one_click_confirm_page",
                linkedMapOf<String, Any?>().apply {
                    put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
                    put("export_source", properties.exportSource)
                    put(
                        "export_file_duration",
                        media.streamParams?.let { getOriginFileDuration(it) } ?: 0f
                    )
                    put("export_file_fps", media.fps ?: 0.0)
                    put(
                        "export_file_resolution",
                        "${media.width}x${media.height}"
                    )
                    // The size is derived from the byte estimate carried on the media info, not
                    // from a task model.
                    put("export_file_size", getEstimatedSize(media.estimateSizeInByte))
                    put(
                        "export_file_bitrate",
                        (media.bitrateInBps ?: 0) / BITRATE_UNIT
                    )
                    put("share_file_type", media.shareFileType)
                    put("page_type", type)
                }
            )
        } catch (e: Exception) {
            LogUtil.e(
                TAG,
                "showOneClickConfirmPage error: error=${e.message}",
            )
        }
    }

    fun clickOneClickConfirmPage(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        buttonName: Int,
        rememberStatus: Boolean,
        type: String
    ) {
        try {
            KMPExportShareCenter.dependency.reportEvent(
                "click_one_click_confirm_page",
                linkedMapOf<String, Any?>().apply {
                    put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
                    put("export_source", properties.exportSource)
                    put(
                        "export_file_duration",
                        media.streamParams?.let { getOriginFileDuration(it) } ?: 0f
                    )
                    put("export_file_fps", media.fps ?: 0.0)
                    put(
                        "export_file_resolution",
                        "${media.width}x${media.height}"
                    )
                    put("export_file_size", getEstimatedSize(media.estimateSizeInByte))
                    put(
                        "export_file_bitrate",
                        (media.bitrateInBps ?: 0) / BITRATE_UNIT
                    )
                    put("share_file_type", media.shareFileType)
                    put("button_name", buttonName)
                    // remember_status is sent as 1 or 0, not as a Boolean. Keep this encoding so
                    // events stay consistent.
                    put("remember_status", if (rememberStatus) 1 else 0)
                    put("page_type", type)
                }
            )
        } catch (e: Exception) {
            LogUtil.e(
                TAG,
                "clickOneClickConfirmPage error: error=${e.message}"
            )
        }
    }

    fun oneClickToCommuniy(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        status: Boolean
    ) {
        try {
            // The status flag is also passed as isJumpNextSelect, so share_type for this event
            // follows status.
            val eventMap = buildSharePlatformParams(
                properties = properties,
                media = media,
                douyinAuthorizationStatus = properties.selectedPlatformId == KMPExportSharePlatformId.DOUYIN.id && !media.isExportToFlat,
                isJumpNextSelect = status
            ).apply {
                // Here status is stored as a Boolean. oneClickToOtherPlatform stores it as the
                // strings "true"/"false".
                put(KEY_STATUS, status)
            }
            KMPExportShareCenter.dependency.reportEvent(
                "one_click_to_communiy",
                eventMap
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun oneClickToOtherPlatform(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        selectedPlatformId: String,
        checked: Boolean
    ) {
        try {
            val dependency: IKMPExportShareDependency = KMPExportShareCenter.dependency
            val eventMap = linkedMapOf<String, Any?>().apply {
                put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
                put("export_source", properties.exportSource)
                put(
                    "export_file_duration",
                    media.streamParams?.let { getOriginFileDuration(it) } ?: 0f
                )
                put("export_file_fps", media.fps ?: 0.0)
                put("export_file_resolution", "${media.width}x${media.height}")
                put("export_file_size", getEstimatedSize(media.estimateSizeInByte))
                put("export_file_bitrate", (media.bitrateInBps ?: 0) / BITRATE_UNIT)
                put("platform_name", getSharePlatformName(selectedPlatformId))
                put(KEY_STATUS, if (checked) "true" else "false")
                put("share_file_type", media.shareFileType)
            }
            dependency.reportEvent("one_click_to_other_platform", eventMap)
        } catch (e: Exception) {
            e.toString()
        }
    }

    fun clickShareCommunity(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        silentsharePlatform: String? = null,
        hasPublishAwards: Int = 0,
        publishAwardsType: String = "",
        publishAwardsAmount: String = ""
    ) {
        // This function has no try/catch. An exception from the dependency or from building the
        // map reaches the caller.
        val dependency: IKMPExportShareDependency = KMPExportShareCenter.dependency
        val eventMap = buildShareCommunityBaseParams(properties).apply {
            put(
                "export_file_duration",
                media.streamParams?.let { getOriginFileDuration(it) } ?: 0f
            )
            put("export_file_size", getEstimatedSize(media.estimateSizeInByte))
            put("share_file_type", media.shareFileType)
            put(KEY_USER_ID, dependency.userId)
            put(KEY_USER_NAME, dependency.userName)
            put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
            // A non-null silent share platform takes precedence over properties.shareToPlatform.
            put(KEY_SHARE_TO_PLATFORM, silentsharePlatform ?: properties.shareToPlatform)
            put(KEY_EXPORT_ID, properties.exportId)
            // Only a manual platform selection reports "manual". Every other case reports
            // "export_auto".
            put(
                KEY_SHARE_TYPE,
                if (properties.isManualSelectedPlatform) {
                    "manual"
                } else {
                    "export_auto"
                }
            )
            putPublishAwardsParams(this, hasPublishAwards, publishAwardsType, publishAwardsAmount)
        }

        reportEvent("click_share_community", eventMap)
    }

    fun finishShareCommunity(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        sharePlatform: String,
        errorCode: Int,
        silentsharePlatform: String? = null,
        hasPublishAwards: Int = 0,
        publishAwardsType: String = "",
        publishAwardsAmount: String = ""
    ) {
        // This function has no try/catch. An exception while building or reporting reaches the
        // caller.
        val eventMap = buildShareCommunityBaseParams(properties).apply {
            put(
                "export_file_duration",
                media.streamParams?.let { getOriginFileDuration(it) } ?: 0f
            )
            put("export_file_size", getEstimatedSize(media.estimateSizeInByte))
            put("share_file_type", media.shareFileType)
            putPublishAwardsParams(this, hasPublishAwards, publishAwardsType, publishAwardsAmount)
            put(KEY_UPLOAD_COMMUNITY_SOURCE, getSharePlatformName(sharePlatform))
            // Success is defined as errorCode == 0. The code is still sent under
            // KEY_UPLOAD_FAIL_CODE when it is 0.
            put(KEY_UPLOAD_COMMUNITY_STATUS, errorCode == 0)
            // The elapsed time is measured from properties.shareStartTime, so that value must be
            // set before the upload starts.
            put(
                KEY_UPLOAD_FINISH_DURATION,
                getExportTime(properties.shareStartTime)
            )
            put(KEY_UPLOAD_FAIL_CODE, errorCode)
            // The value type depends on the code. A cancel reports the string
            // "SHARE_SHARE_CANCEL", and any other code, including 0 on success, reports the Int
            // code itself.
            put(
                KEY_UPLOAD_FAIL_REASON,
                if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL) {
                    "SHARE_SHARE_CANCEL"
                } else {
                    errorCode
                }
            )
            put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
            put(KEY_SHARE_TO_PLATFORM, silentsharePlatform ?: properties.shareToPlatform)
            put(KEY_EXPORT_ID, properties.exportId)
            put(
                KEY_SHARE_TYPE,
                if (properties.isManualSelectedPlatform) {
                    "manual"
                } else {
                    "export_auto"
                }
            )
        }

        reportEvent("finish_share_community", eventMap)
    }

    fun cancelShareCommunity(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        uploadProgress: String
    ) {
        // This function has no try/catch. An exception while building or reporting reaches the
        // caller.
        val eventMap = buildShareCommunityBaseParams(properties).apply {
            put(
                "export_file_duration",
                media.streamParams?.let { getOriginFileDuration(it) } ?: 0f
            )
            put("export_file_size", getEstimatedSize(media.estimateSizeInByte))
            put("share_file_type", media.shareFileType)
            put(KEY_UPLOAD_PROGRESS, uploadProgress)
            // The cancel duration uses the same shareStartTime as the finish event, so both events
            // measure from the same start.
            put(
                KEY_UPLOAD_CANCEL_DURATION,
                getExportTime(properties.shareStartTime)
            )
        }

        reportEvent("cancel_share_community", eventMap)
    }

    private fun buildSharePlatformParams(
        properties: KMPExportShareAnalyticsProperties,
        media: KMPShareAnalyticsMediaInfo,
        douyinAuthorizationStatus: Boolean,
        isJumpNextSelect: Boolean,
        shareTypeOverride: String? = null
    ): MutableMap<String, Any?> = linkedMapOf<String, Any?>().apply {
        put(KEY_EXPORT_ID, properties.exportId)
        put(
            "export_file_duration",
            media.streamParams?.let { getOriginFileDuration(it) } ?: 0f
        )
        put("export_file_fps", media.fps ?: 0.0)
        put("export_file_resolution", "${media.width}x${media.height}")
        put("export_file_size", getEstimatedSize(media.estimateSizeInByte))
        put(
            "export_file_bitrate",
            (media.bitrateInBps ?: 0) / BITRATE_UNIT
        )
        put("export_source", properties.exportSource)
        put("share_file_type", media.shareFileType)
        put(
            "platform_name",
            getSharePlatformName(properties.selectedPlatformId)
        )
        // When isAutoShare is set, callers pass "export_auto" as the override. Otherwise the value
        // comes from shareTypeForOtherPlatformTrack(isJumpNextSelect).
        put(
            KEY_SHARE_TYPE,
            shareTypeOverride ?: shareTypeForOtherPlatformTrack(isJumpNextSelect)
        )
        put("douyin_authorization_status", douyinAuthorizationStatus)
        put("ins_user_id", KMPExportShareCenter.dependency.userId)
        // The key is added only when streamParams is non-null and getUnderwaterColorStatus returns
        // non-null. Otherwise the key is missing from the event, not present with a null value.
        media.streamParams?.let { getUnderwaterColorStatus(it) }?.let {
            put("underwater_color_status", it)
        }
        // Callers that re-put this key do not change its position in the map.
        put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
    }
}
