package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleExportShareViewModel(
    private val tag: String,
    private val oneClickPageSession: KMPOneClickPostShareKit.PageSession,
) : KMPBaseExportShareViewModel(), ISilentUploadRowVm {

    /**
     * 后激励 Dialog 是否应被显示。
     * 条件：后激励业务生效 + 存在后激励配置（优先话题命中的配置）+ 配置含可展示的激励。
     */
    fun isPostIncentiveDisplayableForRewardDialog(): Boolean {
        if (!isPostIncentiveEffective()) {
            LogUtil.d(getTag(), "[reward-displayable] postDialog=false: post biz ineffective")
            return false
        }
        val matched = getMatchRewardPostIncentiveConfig()
        // Prefer the config matched by topic and fall back to the general post config. The getter
        // call also caches its result in matchRewardPostIncentiveConfig.
        val config = matched ?: getRewardPostIncentiveConfig()
        val result = KMPShareConstants.hasDisplayableIncentiveFromConfig(config)
        if (!result) {
            LogUtil.d(
                getTag(),
                "[reward-displayable] postDialog=false: rewardType=${config?.rewardType}" +
                    " matched=${matched != null}" +
                    " configId=${config?.shareConfigId}",
            )
        }
        return result
    }

    /**
     * 分享激励 Dialog 是否应被显示。
     * 条件：分享业务生效 + 存在分享激励配置（或抖音平台匹配到的配置）+ 配置含可展示的激励。
     */
    fun isShareIncentiveDisplayableForRewardDialog(): Boolean {
        if (!isShareIncentiveEffective()) {
            LogUtil.d(getTag(), "[reward-displayable] shareDialog=false: share biz ineffective")
            return false
        }
        // 已有分享激励配置时直接按该配置判断
        val rewardCfg = rewardShareConfig
        // An existing share reward config decides the result alone. The Douyin lookup below runs
        // only when no such config exists.
        if (rewardCfg != null) {
            val result = KMPShareConstants.hasDisplayableIncentiveFromConfig(rewardShareConfig)
            if (!result) {
                LogUtil.d(
                    getTag(),
                    "[reward-displayable] shareDialog=false: rewardShareConfig rewardType=${rewardShareConfig?.rewardType}",
                )
            }
            return result
        }
        val platform = rewardSharePlatform
        // Only Douyin falls back to a platform-matched config. Any other platform without
        // rewardShareConfig yields false.
        if (platform is KMPSharePlatformDouyin) {
            val douyinConfig = findMatchedConfigForPlatform(platform)
            if (douyinConfig == null) {
                LogUtil.d(
                    getTag(),
                    "[reward-displayable] shareDialog=false: douyin no matched config",
                )
                return false
            }
            val result = KMPShareConstants.hasDisplayableIncentiveFromConfig(douyinConfig)
            if (!result) {
                LogUtil.d(
                    getTag(),
                    "[reward-displayable] shareDialog=false: douyin config rewardType=${douyinConfig.rewardType}",
                )
            }
            return result
        }
        LogUtil.d(getTag(), "[reward-displayable] shareDialog=false: no share config/platform")
        return false
    }

    fun clearPendingShareRewardConfig() {
        pendingShareRewardConfig?.let { cfg ->
            LogUtil.i(getTag(), "[clearPendingShareRewardConfig] 用户放弃领取分享激励 configId=${cfg.shareConfigId}")
        }
        // The pending config is cleared and the session is marked abandoned before the deferred
        // export reward is flushed, so the flush runs with dual-incentive merging already
        // disabled.
        pendingShareRewardConfig = null
        oneClickPageSession.markShareRewardAbandoned()
        // 未领分享激励：本导出会话禁用双激励合并
        LogUtil.i(
            getTag(),
            "[dual-incentive] 放弃分享激励领取 → 本导出会话禁用双激励合并（静默投稿奖励单列弹窗）",
        )
        flushDeferredExportRewardWhenCombinedNotDispatched("user_dismissed_share_reward_login")
    }

    /**
     * 放弃分享激励后是否仍需弹后激励投稿登录：
     * 本会话后激励段未结算 + 一键投稿生效 + 未登录 + 后激励可展示。
     */
    fun needsPostIncentiveLoginAfterShareDismiss(): Boolean {
        // Once the post leg is settled in this session, no further post login prompt is needed.
        if (oneClickPageSession.postIncentiveLegSettledInSession) {
            return false
        }
        // All three checks are evaluated, not short-circuited, so the log line reports each value.
        val active = effectiveOneClickActiveThisPage()
        val notLoggedIn = !dependency.hasUserLogin()
        val displayable = isPostIncentiveDisplayableForRewardDialog()
        val needed = active && notLoggedIn && displayable
        LogUtil.d(
            getTag(),
            "[dialog-priority] needsPostIncentiveLoginAfterShareDismiss: " +
                "oneClickActive=$active notLoggedIn=$notLoggedIn postDisplayable=$displayable " +
                "postBiz=${isPostIncentiveEffective()} → $needed",
        )
        return needed
    }

    /**
     * 未登录时，若存在待领取的奖励配置（share / export / post），
     * 或当前平台有分享激励配置，则抑制交互层的登录弹窗；否则放行。
     */
    fun shouldSuppressInteractorLoginForRewardFlow(): Boolean {
        // A logged-in user never has the login dialog suppressed.
        if (dependency.hasUserLogin()) return false
        // Any pending reward slot suppresses the dialog, whatever the selected platform is.
        if (pendingShareRewardConfig != null || pendingExportRewardConfig != null || pendingPostRewardConfig != null) {
            LogUtil.d(getTag(), "[dialog-priority] shouldSuppress: pending reward config exists, suppress showLoginDialog")
            return true
        }
        if (hasShareRewardConfigForCurrentPlatform()) {
            LogUtil.d(getTag(), "[dialog-priority] shouldSuppress: share reward config exists for current platform, suppress showLoginDialog")
            return true
        }
        LogUtil.d(getTag(), "[dialog-priority] shouldSuppress: no share reward for current platform, allow showLoginDialog")
        return false
    }

    /**
     * 检查当前选中平台是否有分享激励配置（channel 匹配且 shareNos 非空；VR360 导出视为无）。
     * 用于 [shouldSuppressInteractorLoginForRewardFlow] 判断是否有分享激励活动。
     */
    private fun hasShareRewardConfigForCurrentPlatform(): Boolean {
        val platformId = selectedPlatformId ?: return false
        // A VR360 export counts as having no share reward, even when a channel config exists.
        if (isExportVR360Video()) return false
        val exportPlatform = KMPSharePlatformFactory.createSharePlatform(platformId) ?: return false
        val channelName = exportPlatform.channelName ?: return false
        // This takes the first config whose channel matches; null entries never match a non-null
        // channel. A match with empty shareNos counts as no config.
        val configInfo = cachedShareConfigs?.firstOrNull { it?.channel == channelName } ?: return false
        return !configInfo.shareNos.isNullOrEmpty()
    }

    /**
     * This is the same lookup as hasShareRewardConfigForCurrentPlatform, but it also requires a
     * displayable reward type.
     */
    private fun hasDisplayableShareRewardConfigForCurrentPlatform(): Boolean {
        val platformId = selectedPlatformId ?: return false
        if (isExportVR360Video()) return false
        val exportPlatform = KMPSharePlatformFactory.createSharePlatform(platformId) ?: return false
        val channelName = exportPlatform.channelName ?: return false
        val configInfo = cachedShareConfigs?.firstOrNull { it?.channel == channelName } ?: return false
        val hasShareNos = !configInfo.shareNos.isNullOrEmpty()
        val rewardTypeOk = KMPShareConstants.hasDisplayableIncentiveFromConfig(configInfo)
        if (!hasShareNos || !rewardTypeOk) {
            LogUtil.d(
                getTag(),
                "[reward-displayable] platformShareDialog=false: platformId=$platformId channel=$channelName hasShareNos=$hasShareNos rewardType=${configInfo.rewardType}",
            )
        }
        return hasShareNos && rewardTypeOk
    }


    override fun createSilentUploadCommunityTask() {
        // The silent upload starts only when the one-click post row is offered; otherwise it is
        // only logged.
        if (!shouldOfferOneClickPostRow()) {
            LogUtil.i(getTag(), "[createSilentUploadCommunityTask] blocked: shouldOfferOneClickPostRow=false")
            return
        }
        interactor.startSilentUploadCommunity()
    }

    fun getCommunityShareConfigInfoSilently(): KMPShareConfigInfo? {
        val communityPlatform = KMPSharePlatformFactory.createSharePlatform(KMPExportSharePlatformId.COMMUNITY.id)
        val communityChannel = communityPlatform?.channelName
        val communityShareConfigInfo = cachedShareConfigs?.firstOrNull {
            it?.channel == communityChannel
        } ?: return null
        // Empty shareNos emits a toast and returns null. Through shareConfigForSilentUploadTask,
        // this toast can appear whenever no topic-matched post config exists.
        if (communityShareConfigInfo.shareNos.isNullOrEmpty()) {
            _event.emit(
                KMPExportShareUIEvent.ShowNormalToast(
                    dependency.getString("kmp_export_share_alreadyget_toast"),
                )
            )
            return null
        }
        return communityShareConfigInfo
    }

    /**
     * 检查是否满足开启全景抖音的条件：已获取抖音授权信息 + 当前导出的是 VR360 视频
     */
    fun getIsPanoDouyinEnabled(): Boolean =
        douyinOpenId != null && douyinAccessToken != null &&
            douyinNickname != null && douyinAvatar != null && isExportVR360Video()

    /**
     * 后激励配置，话题未命中时作为兜底。
     */
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null

    /** 按导出参数话题命中的后激励配置 */
    private var matchRewardPostIncentiveConfig: KMPShareConfigInfo? = null

    /**
     * 抖音授权信息
     */
    private var douyinOpenId: String? = null
    private var douyinAccessToken: String? = null
    private var douyinNickname: String? = null
    private var douyinAvatar: String? = null

    /**
     * 命中的是否为鼓励投稿后激励，而不是鼓励分享激励
     */
    private var inspireStrengthenIsPostIncentive: Boolean = false

    /**
     * 是否命中激励分享
     */
    private var hasRewardShare: Boolean = false

    /**
     * 当前导出的 task 是否已使用静默投稿
     */
    private var hasUseOnceSilentUpload: Boolean = false

    private var cachedShareConfigs: List<KMPShareConfigInfo?>? = null
    private var pendingExportRewardConfig: KMPShareConfigInfo? = null
    private var pendingPostRewardConfig: KMPShareConfigInfo? = null
    private var pendingShareRewardConfig: KMPShareConfigInfo? = null
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardSharePlatform: KMPSharePlatform? = null
    private var selectedPlatformId: String? = null

    /**
     * Returns null when no reward share platform is set.
     */
    fun getRewardShareConfigInfo(): KMPShareConfigInfo? =
        rewardSharePlatform?.let { findMatchedConfigForPlatform(it) }

    fun getRewardPostIncentiveConfig(): KMPShareConfigInfo? = rewardPostIncentiveConfig

    /**
     * This is recomputed from the current share-param topics on every call, and each call
     * overwrites matchRewardPostIncentiveConfig, including with null.
     */
    override fun getMatchRewardPostIncentiveConfig(): KMPShareConfigInfo? =
        (buildShareParamsTopicIdList()
            .let { findFirstMatchedPostIncentiveConfig(it) }
            .also { matchRewardPostIncentiveConfig = it })

    /** 静默上传任务用配置：优先话题命中的后激励配置，否则用投稿兜底 [getCommunityShareConfigInfoSilently] */
    fun shareConfigForSilentUploadTask(): KMPShareConfigInfo? =
        getMatchRewardPostIncentiveConfig() ?: getCommunityShareConfigInfoSilently()

    /**
     * This returns the stored hasRewardShare flag, not a fresh check.
     */
    fun hasRewardShare(): Boolean = hasRewardShare

    fun hasUseOnceSilentUpload(): Boolean = hasUseOnceSilentUpload

    /**
     * 当前导出的 task 是否为已选的实况保存类型
     */
    fun isExportLivePhoto(): Boolean = totalParams.shareParamsList.any {
        it.isToLivePhoto
    }

    fun isInspireStrengthenPostIncentive(): Boolean = inspireStrengthenIsPostIncentive

    /**
     * 埋点：一键分享到其他平台的勾选状态
     */
    fun oneClickToOtherPlatform(checked: Boolean) {
        // Nothing is tracked when no reward share platform is set.
        val platformId = rewardSharePlatform?.id ?: return
        KMPShareThinkingDataAnalytics.oneClickToOtherPlatform(
            analyticsProperties,
            buildExportTaskModel(),
            platformId,
            checked,
        )
    }

    companion object

    private enum class RewardPendingSlot {
        SHARE,
        EXPORT,
        POST,
    }

    private enum class StartShareInspireOutcome {
        Continue,
        EndHandleStartShareEarly,
    }
}
