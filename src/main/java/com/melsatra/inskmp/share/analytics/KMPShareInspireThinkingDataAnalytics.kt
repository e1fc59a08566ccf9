/*
 * Builds analytics event parameter maps for the reward parts of the share flow and hands each map
 * to KMPExportShareCenter.dependency.reportEvent. The three growth-award methods differ only in
 * the event name, and the popup method adds one extra action key, so all three go through
 * reportGrowthAwards. The publish-result and other-platform methods build their own maps. Each
 * public method starts from getCommonParams and wraps its work in try/catch, so an Exception from
 * the dependency or from reporting is printed and swallowed instead of reaching the caller.
 * KMPExportShareCenter.exportId and dependency.userId are read at call time and not cached.
 */
package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * 灵感奖励 ThinkingData 埋点
 */
object KMPShareInspireThinkingDataAnalytics {

    /**
     * 展示灵感奖励的次数
     * @param extraParams 可选追加字段
     */
    fun showGrowthAwards(
        from: String,
        templateId: Int?,
        hasShareAwards: Int = 0,
        shareAwardsType: String = "",
        shareAwardsAmount: String = "",
        hasPublishAwards: Int = 0,
        publishAwardsType: String = "",
        publishAwardsAmount: String = "",
        topicId: String = "",
        iconName: String? = null,
        extraParams: Map<String, Any> = emptyMap()
    ) {
        // An Exception from building the map or from reporting is caught here, so a tracking
        // failure does not interrupt the screen that shows the rewards.
        try {
            reportGrowthAwards(
                eventName = "show_growth_awards",
                from = from,
                templateId = templateId,
                hasShareAwards = hasShareAwards,
                shareAwardsType = shareAwardsType,
                shareAwardsAmount = shareAwardsAmount,
                hasPublishAwards = hasPublishAwards,
                publishAwardsType = publishAwardsType,
                publishAwardsAmount = publishAwardsAmount,
                topicId = topicId,
                iconName = iconName,
                extraParams = extraParams
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 点击灵感奖励的次数
     */
    fun finishGrowthAwards(
        from: String,
        templateId: Int?,
        hasShareAwards: Int = 0,
        shareAwardsType: String = "",
        shareAwardsAmount: String = "",
        hasPublishAwards: Int = 0,
        publishAwardsType: String = "",
        publishAwardsAmount: String = "",
        topicId: String = "",
        iconName: String? = null,
        extraParams: Map<String, Any> = emptyMap()
    ) {
        try {
            // Clicks are reported as app_click_share_awards rather than as a growth_awards
            // variant. The parameter set is otherwise the same as in showGrowthAwards.
            reportGrowthAwards(
                eventName = "app_click_share_awards",
                from = from,
                templateId = templateId,
                hasShareAwards = hasShareAwards,
                shareAwardsType = shareAwardsType,
                shareAwardsAmount = shareAwardsAmount,
                hasPublishAwards = hasPublishAwards,
                publishAwardsType = publishAwardsType,
                publishAwardsAmount = publishAwardsAmount,
                topicId = topicId,
                iconName = iconName,
                extraParams = extraParams
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 出现灵感奖励气泡的次数
     */
    fun showGrowthAwardsPopup(
        popupAction: String,
        from: String,
        templateId: Int?,
        hasShareAwards: Int = 0,
        shareAwardsType: String = "",
        shareAwardsAmount: String = "",
        hasPublishAwards: Int = 0,
        publishAwardsType: String = "",
        publishAwardsAmount: String = "",
        topicId: String = "",
        iconName: String? = null,
        extraParams: Map<String, Any> = emptyMap()
    ) {
        try {
            // Only this caller passes growthAwardsPopupAction, so only popup events carry the
            // growth_awards_popup_action key.
            reportGrowthAwards(
                eventName = "show_growth_awards_popup",
                from = from,
                templateId = templateId,
                hasShareAwards = hasShareAwards,
                shareAwardsType = shareAwardsType,
                shareAwardsAmount = shareAwardsAmount,
                hasPublishAwards = hasPublishAwards,
                publishAwardsType = publishAwardsType,
                publishAwardsAmount = publishAwardsAmount,
                growthAwardsPopupAction = popupAction,
                topicId = topicId,
                iconName = iconName,
                extraParams = extraParams
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared builder for the three growth-award events. It does not catch exceptions itself and
     * relies on the try blocks of its callers.
     */
    private fun reportGrowthAwards(
        eventName: String,
        from: String,
        templateId: Int?,
        hasShareAwards: Int,
        shareAwardsType: String,
        shareAwardsAmount: String,
        hasPublishAwards: Int,
        publishAwardsType: String,
        publishAwardsAmount: String,
        growthAwardsPopupAction: String? = null,
        topicId: String = "",
        iconName: String? = null,
        extraParams: Map<String, Any> = emptyMap()
    ) {
        // Insertion order matters. Common params go in first, then extraParams, then the fixed
        // keys, so a fixed key overwrites an extraParams entry with the same name while
        // extraParams can still overwrite ins_user_id. For example, an extraParams entry
        // "topic_id" to "x" is replaced by the topicId argument.
        val params = mutableMapOf<String, Any?>().apply {
            putAll(getCommonParams())
            putAll(extraParams)
            // The same from value is sent under both enter_from and export_source.
            put("enter_from", from)
            put("export_source", from)
            // exportId is read from the shared share center when the event is reported, so it
            // reflects whichever export is current at that moment.
            put("export_id", KMPExportShareCenter.exportId)
            // A null templateId is kept as a null value rather than omitted, which is why the map
            // allows Any? values.
            put("template_id", templateId)
            put("topic_id", topicId)
            // A null iconName is sent as an empty string, unlike templateId.
            put("icon_name", iconName ?: "")
            put("has_share_awards", hasShareAwards)
            put("share_awards_type", shareAwardsType)
            put("share_awards_amount", shareAwardsAmount)
            put("has_publish_awards", hasPublishAwards)
            put("publish_awards_type", publishAwardsType)
            put("publish_awards_amount", publishAwardsAmount)
            // Null means the event is not a popup event, so the key is left out entirely; an empty
            // string would still be sent.
            if (growthAwardsPopupAction != null) {
                put("growth_awards_popup_action", growthAwardsPopupAction)
            }
        }
        KMPExportShareCenter.dependency.reportEvent(eventName, params)
    }

    /**
     * 发布分享奖励结果
     */
    fun appShareAwardsPublish(
        from: String,
        status: Boolean,
        errorCode: String,
        topicIds: String,
        templateId: Int?
    ) {
        try {
            // Unlike the growth-award events, this map has no extraParams and no export_id. status
            // is sent as a Boolean and error_code is sent as given, even when empty.
            val params = mutableMapOf<String, Any?>().apply {
                putAll(getCommonParams())
                put("enter_from", from)
                put("status", status)
                put("error_code", errorCode)
                // topicIds is one String sent under the singular topic_id key, the same key the
                // growth-award events use.
                put("topic_id", topicIds)
                put("template_id", templateId)
            }
            KMPExportShareCenter.dependency.reportEvent(
                "app_share_awards_publish",
                params
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 分享页面 其他平台展示
     */
    fun appShareOtherPlatformShow(
        platformName: String?,
        platformRank: Int?,
        shareType: String? = "manual",
        exportSource: String?,
        reportId: String?,
        shareFileType: String,
        douyinAuthorizationStatus: Boolean,
        hasShareAwards: Int = 0,
        shareAwardsType: String = "",
        shareAwardsAmount: String = "",
        topicIds: String = ""
    ) {
        try {
            // The template_id key takes reportId here, which is a String, while the growth-award
            // events put an Int? under the same key. Null arguments such as exportSource or
            // platformRank are stored as null values.
            val params = mutableMapOf<String, Any?>().apply {
                putAll(getCommonParams())
                put("export_source", exportSource)
                put("share_type", shareType)
                put("platform_rank", platformRank)
                put("platform_name", platformName)
                put("template_id", reportId)
                put("export_id", KMPExportShareCenter.exportId)
                put("share_file_type", shareFileType)
                put("douyin_authorization_status", douyinAuthorizationStatus)
                put("has_share_awards", hasShareAwards)
                put("share_awards_type", shareAwardsType)
                put("share_awards_amount", shareAwardsAmount)
                put("topic_id", topicIds)
            }
            KMPExportShareCenter.dependency.reportEvent(
                "show_share_other_platform",
                params
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通用参数（所有事件共有）
     */
    private fun getCommonParams(): Map<String, Any?> {
        // userId is read on every call instead of being cached, so each event carries whatever the
        // dependency returns at that moment. Later puts, such as extraParams in
        // reportGrowthAwards, can still replace it.
        return mapOf(
            "ins_user_id" to KMPExportShareCenter.dependency.userId
        )
    }
}
