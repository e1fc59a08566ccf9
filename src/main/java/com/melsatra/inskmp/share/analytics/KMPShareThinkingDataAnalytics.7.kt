package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.editsdk.pairwork.getRatioFromBlurrySize
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.KMPExportWidthHeightHelper
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import kotlin.math.pow
import kotlin.math.roundToInt

object KMPShareThinkingDataAnalytics {

    private fun getDiveCaseType(item: KMPExportTaskModel?): String {
        // A null item, null streamParams or no first work all yield "off".
        return item?.streamParams
            ?.let { streamParams ->
                KMPExportStreamParamsUtils.getFirstWork(streamParams)?.let { pairWork ->
                    val offsetState = pairWork.offsetState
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
}
