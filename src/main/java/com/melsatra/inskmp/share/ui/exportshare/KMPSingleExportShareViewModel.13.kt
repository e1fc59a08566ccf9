package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.business.themetemplate.exportpage.KMPExportPageTemplateViewModel
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.share.KMPShareExportContentGate
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleExportShareViewModel : KMPBaseExportShareViewModel(),
    ISilentUploadRowVm {
    // ===== 共通状态 =====
    private var shareDefaultChecked: Boolean = false
    private var shareDescription: String? = null
    private var shareTags: ArrayList<String> = arrayListOf()
    private var topicList: ArrayList<KmpTopic> = arrayListOf()
    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null

    private var loadConfigDataStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.Loading
    private var postIncentiveLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.Loading
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo>? = null
    var rewardSharePlatform: KMPSharePlatform? = null
        private set
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var recommendTopicEnable: Boolean = false
    private var topicName: String? = null
    private var topicId: Int? = null
    private var selectedPlatformId: String? = null

    /**
     * 为 true 时，导出后自动分享抑制一键投稿（无投稿腿，不合并双激励）。
     */
    private var suppressSilentUploadEnqueueForActiveShare: Boolean = false

    private val exportPageTemplateSubViewModel: KMPExportPageTemplateViewModel =
        KMPExportPageTemplateViewModel()

    private val shareRowBaseline: KMPOneClickPostShareKit.ShareRowBaseline =
        KMPOneClickPostShareKit.ShareRowBaseline()

    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()

    /**
     * 双激励合并弹窗：每个导出分享页会话只展示一次（见 [markDualIncentiveMergeDialogPresentedInThisExportSession]）。
     */
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    /**
     * InstaLink 双激励合并场景待处理标记。
     */
    private var instaLinkMergePendingThisSession: Boolean = false

    fun getSubmitEntranceFromExportSource(): Int {
        return getEntranceFromExportSource(exportSource)
    }

    /**
     * The result depends on check order. A null or blank source gives 1. "upload_community" gives
     * 2 with a topic id and 3 without. Any other source gives 4. The source is trimmed first, so "
     * upload_community " still gives 2 or 3.
     */
    fun getEntranceFromExportSource(exportSource: String?, topicIdForEntrance: Int? = this.topicId): Int {
        val source = exportSource?.trim().orEmpty()
        if (source.isEmpty()) return 1
        // 携带话题 ID 的社区投稿归为 2。
        if (topicIdForEntrance != null && "upload_community" == source) {
            return 2
        }
        if ("upload_community" == source) {
            return 3
        }
        // 其余来源统一上报为 4。
        return 4
    }

    private fun updateShareTopicId() {
        getInteractor().shareTopicId = buildShareParamsTopicIdList()
    }

    override fun oneClickToCommuniy(status: Boolean) {
        val buildExportTaskModel = buildExportTaskModel()
        KMPShareThinkingDataAnalytics.oneClickToCommuniy(
            getAnalyticsProperties(),
            buildExportTaskModel,
            status
        )
    }

    private fun trackExportFinishShare(errorCode: Int, errorMsg: String?, platformId: String?) {
        // Nothing is tracked without a platform id. A cancel from the third-party app is reported
        // as a cancel, not as a share result.
        if (platformId != null) {
            if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL) {
                KMPShareThinkingDataAnalytics.cancelOtherPlatformShare(getAnalyticsProperties())
            } else {
                // 分享结果上报
                KMPShareThinkingDataAnalytics.exportFinishShare(
                    getAnalyticsProperties(),
                    errorCode,
                    errorMsg
                )
            }
        }
    }

    /**
     * 将分享底座状态同步到 analyticsProperties。
     *
     * 同步项包含：描述、标签、平台、降噪、ColorPlus、话题 ID、分享目标平台。
     */
    private fun syncAnalyticsPropertiesFromInteractor() {
        getAnalyticsProperties().shareDescription = shareDescription
        // analytics share_tags 需要包含以下内容：
        // 1) 自定义标签 shareTags
        // 2) 选中的指定话题 topicList
        // 3) 默认推荐话题（可选）
        // 4) 话题名 topicName（可选）
        val analyticsTags = ArrayList<String>()
        analyticsTags.addAll(shareTags)
        // Chosen topics get a "#" prefix. The recommended topic name below is added as-is.
        analyticsTags.addAll(topicList.map { "#${it.name}" })
        if (recommendTopicEnable) {
            recommendTopicInfo?.let { analyticsTags.add(it.name) }
        }
        topicName?.let { analyticsTags.add("#$it") }
        getAnalyticsProperties().shareTags = analyticsTags
        selectedPlatformId?.let {
            getAnalyticsProperties().selectedPlatformId = it
        }
        getAnalyticsProperties().denoiseEnable =
            getTotalParams().shareParamsList.firstOrNull()?.isDenoiseEnable == true
        getAnalyticsProperties().colorPlusEnable =
            getTotalParams().shareParamsList.firstOrNull()?.isColorPlusEnabled == true
        // An empty array, never null, when no topic is chosen.
        getAnalyticsProperties().topicIds = topicId?.let { intArrayOf(it) } ?: IntArray(0)
        // Sent as a string. It is "false" unless the default share box is checked, the app is
        // mainland and Douyin pano share is unsupported. It is also "false" when there is no
        // reward platform.
        getAnalyticsProperties().shareToPlatform =
            if (shareDefaultChecked && getDependency().isMainLand() && supportDouyinPanoShare().not())
                rewardSharePlatform?.id ?: "false"
            else "false"
    }

    /**
     * Live photo is checked before load status, so it stays false even after configs arrive.
     * Otherwise both a non-empty cached list and a matching reward config are required.
     */
    val isPostIncentiveEffective: Boolean
        get() = when {
            isExportLivePhoto() -> false
            postIncentiveLoadStatus == KMPLoadConfigDataStatus.Loading -> false
            isExportVR360Video() -> false
            else -> !cachedPostIncentiveConfigs.isNullOrEmpty() && getRewardPostIncentiveConfig() != null
        }

    /**
     * A Douyin platform counts as effective even for VR360 export and without a share config.
     * Every other platform needs both platform and config, and no VR360.
     */
    val isShareIncentiveEffective: Boolean
        get() = when {
            loadConfigDataStatus == KMPLoadConfigDataStatus.Loading -> false
            !isExportVR360Video() && rewardSharePlatform != null && rewardShareConfig != null -> true
            rewardSharePlatform is KMPSharePlatformDouyin -> true
            else -> false
        }

    fun isPostIncentiveLegSettledThisSession(): Boolean {
        return oneClickPageSession.postIncentiveLegSettledInSession
    }

    /**
     * Idempotent: only the first call marks the session. Later reasons are only logged.
     */
    fun onPostIncentiveLegSettled(reason: String) {
        if (oneClickPageSession.postIncentiveLegSettledInSession) {
            LogUtil.d(
                getTag(),
                "onPostIncentiveLegSettled: already settled reason=$reason"
            )
            return
        }
        oneClickPageSession.markPostIncentiveLegSettled()
        LogUtil.i(
            getTag(),
            "onPostIncentiveLegSettled: reason=$reason consumed=${oneClickPageSession.silentUploadOneClickConsumedInSession}"
        )
    }

    private fun useDualIncentiveMergeFlowForRewardDialog(reportKind: KMPRewardReportKind): Boolean {
        return when (reportKind) {
            // Single-kind reports never go through the merge flow. Only other kinds ask
            // shouldMergeDualIncentiveRewardDialogs().
            KMPRewardReportKind.EXPORT_SINGLE, KMPRewardReportKind.POST_SINGLE -> false
            else -> shouldMergeDualIncentiveRewardDialogs().also {
                LogUtil.d(
                    getTag(),
                    "useDualIncentiveMergeFlow: kind=$reportKind → merge=$it"
                )
            }
        }
    }

    /**
     * Checks run in a fixed order: an abandoned share reward, a settled post leg or a suppressed
     * silent upload each rule out merging before any display check runs. The InstaLink branch then
     * bypasses the one-click slot and enableSilentUpload checks.
     */
    fun shouldMergeDualIncentiveRewardDialogs(): Boolean {
        val shareRewardAbandonedDisablesMerge = oneClickPageSession.shareRewardAbandonedDisablesMerge
        if (shareRewardAbandonedDisablesMerge) {
            LogUtil.d(
                getTag(),
                "shouldMergeDualIncentive: false — 用户已放弃分享激励领取，本页禁用合并（投稿激励单列）"
            )
            return false
        }
        if (oneClickPageSession.postIncentiveLegSettledInSession) {
            LogUtil.d(
                getTag(),
                "shouldMergeDualIncentive: false — 投稿激励路已收口（成功/8010/终态失败），仅分享激励"
            )
            return false
        }
        if (suppressSilentUploadEnqueueForActiveShare) {
            LogUtil.d(
                getTag(),
                "shouldMergeDualIncentive: false — 导出后自动分享抑制一键投稿，无投稿腿，分享激励走单列"
            )
            return false
        }

        // While InstaLink merge is pending, only the once-per-session allowance, both display
        // checks and a displayable share config for the current platform decide the result.
        if (instaLinkMergePendingThisSession) {
            val mergeByInstaLink = dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs() &&
                isPostIncentiveDisplayableForRewardDialog() &&
                isShareIncentiveDisplayableForRewardDialog() &&
                hasDisplayableShareRewardConfigForCurrentPlatform()
            LogUtil.d(
                getTag(),
                "shouldMergeDualIncentive: InstaLink 合并场景 → $mergeByInstaLink"
            )
            return mergeByInstaLink
        }
        val allowSession = dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs()
        val postBiz = isPostIncentiveDisplayableForRewardDialog()
        val shareBiz = isShareIncentiveDisplayableForRewardDialog()
        val slot = KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(
            exportSource
        )
        val oneClick = getInteractor().enableSilentUpload
        val sharePlatformOk = hasDisplayableShareRewardConfigForCurrentPlatform()
        // strict already includes oneClick and sharePlatformOk. It is built before the early
        // returns so the log below always shows every input, even when one of the next two checks
        // returns false.
        val strict = allowSession && postBiz && shareBiz && slot && oneClick && sharePlatformOk
        LogUtil.d(
            getTag(),
            "shouldMergeDualIncentive: result=$strict session=$allowSession postDisplayable=$postBiz shareDisplayable=$shareBiz postBiz=${isPostIncentiveEffective} shareBiz=${isShareIncentiveEffective} slot=$slot oneClickEnabled=$oneClick platformDisplayableShare=$sharePlatformOk consumed=${oneClickPageSession.silentUploadOneClickConsumedInSession}"
        )
        // 一键关闭时不合并，仅分享激励。
        if (!oneClick) {
            LogUtil.d(
                getTag(),
                "shouldMergeDualIncentive: 一键关闭 → 单激励场景（仅分享激励）"
            )
            return false
        }
        if (!sharePlatformOk) {
            LogUtil.d(
                getTag(),
                "shouldMergeDualIncentive: 当前平台分享激励不可展示，不合并"
            )
            return false
        }
        if (strict) {
            LogUtil.d(
                getTag(),
                "[reward-displayable] shouldMerge=true (both legs displayable for dialog)"
            )
            return true
        }
        LogUtil.d(
            getTag(),
            "[reward-displayable] shouldMerge=false: session=$allowSession postDisplayable=$postBiz shareDisplayable=$shareBiz slot=$slot"
        )
        return false
    }

    fun markDualIncentiveMergeDialogPresentedInThisExportSession() {
        LogUtil.d(
            getTag(),
            "markDualIncentiveMergeDialogPresented: session already presented=${!dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs()}"
        )
        dualIncentiveMergeOncePerExportPageSession.markMergeDialogPresentedInThisExportSession()
        // 双激励流程只消费一次：合并弹窗触发后立即清除 InstaLink 合并标记。
        instaLinkMergePendingThisSession = false
    }

    /**
     * Returns a new instance on every access.
     */
    val rewardPostPlatform: KMPSharePlatformCommunity
        get() = KMPSharePlatformCommunity()

    val exportSource: String?
        get() = getAnalyticsProperties().exportSource

    fun isSilentUploadTipsEnabled(): Boolean {
        // Defaults to true when the key has never been written. Only setSilentUploadTipsDisabled()
        // writes it, and always with false.
        return getDependency().sharedPreferenceDelegate.getBoolean("key_silent_upload_tips_dialog", true)
    }

    fun setSilentUploadTipsDisabled() {
        getDependency().sharedPreferenceDelegate.setBoolean("key_silent_upload_tips_dialog", false)
    }

    val templateIdForV3: Int? get() = getTotalParams().reportIdList.firstOrNull()

    /**
     * Uses the dependency's topic id instead of this.topicId, so it can differ from
     * getSubmitEntranceFromExportSource().
     */
    val postIncentiveEntryForV3: Int get() = getEntranceFromExportSource(exportSource, getDependency().tryGetTopicId())

    val isRewardBannerEnabledForV3: Boolean get() = showRewardBannerEnable()

    fun buildShareInputParamsForV3(): KMPShareInputParams? {
        // 先构造基础字段，再补上 v3 的内容门禁。
        val baseInputParams = getInteractor().buildShareInputParams(
            selectedPlatformId, shareDescription, shareTags, getAnalyticsProperties().exportSource
        ) ?: return null
        // Keeps every base field and replaces only the content gate. Returns null when the
        // interactor cannot build base params.
        return baseInputParams.copy(exportContentGate = buildShareExportContentGateForV3())
    }

    private fun buildShareExportContentGateForV3(): KMPShareExportContentGate {
        return KMPShareExportContentGate(
            isShowQuestionnaire,
            questionnaireId,
            exportPageTemplateSubViewModel.isTemplateRecommendationActiveForExportGate(),
            exportPageTemplateSubViewModel.templateRecommendationCount()
        )
    }

    /**
     * The page is marked consumed before the row is rebuilt, so it stays consumed even when the
     * fallback refresh runs.
     */
    override fun onSilentUploadTaskSucceededRefreshShareRowKeepOneClickPref() {
        oneClickPageSession.markSilentUploadOneClickConsumedThisPage()
        val ids = shareRowBaseline.orderedPlatformIds
        if (!ids.isNullOrEmpty()) {
            val communityId = KMPExportSharePlatformId.COMMUNITY.id
            val newIds = KMPOneClickPostShareKit.BaselineIds.idsAfterSilentSuccessWithCommunityFirst(
                ids,
                communityId
            )
            // Ids the factory cannot build are dropped. If none remain, the row is only refreshed
            // instead of being replaced with an empty list.
            val rebuilt =
                newIds.mapNotNull { KMPSharePlatformFactory.createSharePlatform(it) }.toMutableList()
            if (rebuilt.isEmpty()) {
                getInteractor().onlyUpdatePlatformList()
                return
            }
            refreshSharePlatformRowFromSilentToggle(rebuilt)
            return
        }
        getInteractor().onlyUpdatePlatformList()
    }

    override fun setEnableSilentUpload(enableSilentUpload: Boolean) {
        getInteractor().enableSilentUpload = enableSilentUpload
    }

    override fun showSilentTipBubble(isShow: Boolean) {
        this@KMPSingleExportShareViewModel.get_event()
            .emit(KMPExportShareUIEvent.EnableSilentTipBubble(isShow))
    }

    override fun changeSilentUploadCommunityChecked(checked: Boolean) {
        this@KMPSingleExportShareViewModel.get_event()
            .emit(KMPExportShareUIEvent.EnableSilentUpload(checked))
        // Only iOS rebuilds the row from the saved baseline order. Other platforms just refresh
        // the list, and the event above is emitted on all of them.
        if (isIOS()) {
            val ids = shareRowBaseline.orderedPlatformIds
            if (ids.isNullOrEmpty()) {
                getInteractor().onlyUpdatePlatformList()
                return
            }
            val communityId = KMPExportSharePlatformId.COMMUNITY.id
            val newIds = KMPOneClickPostShareKit.BaselineIds.idsAfterSilentUploadToggle(
                ids,
                checked,
                communityId
            )
            val rebuilt =
                newIds.mapNotNull { KMPSharePlatformFactory.createSharePlatform(it) }.toMutableList()
            if (rebuilt.isEmpty()) {
                getInteractor().onlyUpdatePlatformList()
                return
            }
            refreshSharePlatformRowFromSilentToggle(rebuilt)
        } else {
            getInteractor().onlyUpdatePlatformList()
        }
    }
}
