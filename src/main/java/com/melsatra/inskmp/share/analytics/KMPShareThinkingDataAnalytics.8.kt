package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * Analytics reporting calls for one-click sharing, confirm pages and community sharing.
 */
object KMPShareThinkingDataAnalytics {

    private const val TAG = "[KMPShareThinkingDataAnalytics]"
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
    private const val KEY_EXPORT_ID = "export_id"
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
            put(KEY_USER_ID, dependency.getUserId())
            put(KEY_USER_NAME, dependency.getUserName())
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
        put("ins_user_id", KMPExportShareCenter.dependency.getUserId())
        // The key is added only when streamParams is non-null and getUnderwaterColorStatus returns
        // non-null. Otherwise the key is missing from the event, not present with a null value.
        media.streamParams?.let { getUnderwaterColorStatus(it) }?.let {
            put("underwater_color_status", it)
        }
        // Callers that re-put this key do not change its position in the map.
        put(KEY_TOPIC_ID, properties.topicIds.joinToString(","))
    }

}
