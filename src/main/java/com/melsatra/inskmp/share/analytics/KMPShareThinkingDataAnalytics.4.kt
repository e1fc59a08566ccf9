package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import kotlin.math.roundToInt

internal object KMPShareThinkingDataAnalytics {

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
        val shareCenterDependency = KMPExportShareCenter.getDependency()
        val map = buildShareCommunityBaseParams(properties)
        map["user_id"] = shareCenterDependency.getUserId()
        map["user_name"] = shareCenterDependency.getUserName()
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
        properties["export_id"] = KMPExportShareCenter.getExportId()
        putBatteryStatusParams(properties)
        try {
            // Crash-report user data is set before the interactor lookup so it is present even
            // when no interactor is found.
            KMPExportShareCenter.getDependency().buglyPutUserData("export_id", KMPExportShareCenter.getExportId())
            KMPExportShareCenter.getDependency().buglyPutUserData("is_single_export", "false")
            interactorId?.let {
                KMPExportShareCenter.getInteractor(interactorId)?.let { interactor ->
                    properties["export_id"] = interactor.getId()
                    properties["export_source"] = interactor.totalParams.from
                    // APM: Set export context info
                    KMPExportShareCenter.getDependency().buglyPutUserData("export_source", interactor.totalParams.from)
                    KMPExportShareCenter.getDependency().apmUpdateExportContextInfo(
                        interactor.getId(),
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
                    val dependency = KMPExportShareCenter.getDependency()

                    // 根据实际的原始视频素材判断业务场景标签（仅在包含 camera 类型时上报相机信息）
                    val originFileSourceList = interactor.getCurrentIndexTaskModel().streamParams.let {
                        getExportFileSourceList(it)
                    }
                    if (originFileSourceList.contains("camera")) {
                        appendCameraParams(properties, dependency)
                    }
                } ?: run {
                    // No interactor for this id: fall back to the centre's current export id.
                    properties["export_id"] = KMPExportShareCenter.getExportId()
                }
            } ?: run {
                // No interactor id given: same fallback as above.
                properties["export_id"] = KMPExportShareCenter.getExportId()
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
        return "${work?.getSerial() ?: ""}_${work?.getName() ?: ""}"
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
        map["finish_status"] = if (KMPExportShareCenter.getDependency().isAppForeground()) "front" else "back"
        reportEvent("finish_batch_export", map)
        LogUtil.i("[KMPShareThinkingDataAnalytics]", "finishBatchExport")
        // Runs after the event is reported; any failure here is ignored so it cannot undo or block
        // the report.
        try {
            KMPExportShareCenter.getDependency().apmMarkExportCompleted()
        } catch (e: Exception) { }
    }

}
