package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.data.reward.KMPRewardClaimInfo
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.KMPLoadConfigDataStatus
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

// This file shows one part of the single-share view model: the checks that decide
// whether share, export and post incentives are effective, and the dispatch of reward dialogs.
// Members used here that are declared elsewhere in the class:
//   private fun getDependency(): IKMPShareDependency
//   private fun isSilentUploadEnabled(): Boolean
//   private fun getExportSource(): String
//   private fun isExportVR360Video(): Boolean
//   private fun isExportLivePhoto(): Boolean
//   private fun shouldSuppressShareIncentiveForExportContent(): Boolean
//   private fun findMatchedConfigForPlatform(platform: KMPSharePlatform): KMPShareConfigInfo?
//   fun getRewardPostIncentiveConfig(): KMPShareConfigInfo?
//   fun getMatchRewardPostIncentiveConfig(): KMPShareConfigInfo?
//   fun shouldMergeDualIncentiveRewardDialogs(): Boolean
class KMPSingleShareViewModel : ISilentUploadRowVm {

    // ======================== Event Bus ========================

    private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    // ======================== Page state ========================

    /** 输入参数 */
    var inputParams: KMPShareInputParams? = null

    private var selectedPlatformId: String? = null

    private var isJumpNextSelect: Boolean = false

    // ======================== Platform state ========================

    private var rewardSharePlatform: KMPSharePlatform? = null

    /** 奖励计划的分享配置信息 */
    private var rewardShareConfig: KMPShareConfigInfo? = null

    /** 发布激励的奖励计划 */
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null

    /** Inspire 强化位的奖励配置是否为发布激励（Post） */
    private var inspireStrengthenIsPostIncentive: Boolean = false

    fun isInspireStrengthenPostIncentive(): Boolean = inspireStrengthenIsPostIncentive

    fun getRewardShareConfigForStrengthen(): KMPShareConfigInfo? = rewardShareConfig

    fun getRewardPostIncentiveConfigForStrengthen(): KMPShareConfigInfo? = rewardPostIncentiveConfig

    private var pendingShareRewardConfig: KMPShareConfigInfo? = null

    private var pendingExportRewardConfig: KMPShareConfigInfo? = null

    private var pendingPostRewardConfig: KMPShareConfigInfo? = null

    /** 未登录时：有待领奖励，或当前平台有分享奖励配置，则避免 Interactor 再弹登录与奖励弹窗抢屏 */
    fun shouldSuppressInteractorLoginForRewardFlow(): Boolean {
        // Logged-in users never have the login dialog suppressed.
        if (getDependency().hasUserLogin()) return false
        // Any parked reward in any slot is enough, whatever platform is selected now.
        val bypass =
            pendingShareRewardConfig != null ||
                pendingExportRewardConfig != null ||
                pendingPostRewardConfig != null
        if (bypass) {
            LogUtil.d("ShareSplit", "[dialog-priority] shouldSuppress: pending reward config exists, suppress showLoginDialog")
            return true
        }
        if (hasShareRewardConfigForCurrentPlatform()) {
            LogUtil.d("ShareSplit", "[dialog-priority] shouldSuppress: share reward config exists for current platform, suppress showLoginDialog")
            return true
        }
        LogUtil.d("ShareSplit", "[dialog-priority] shouldSuppress: no share reward for current platform, allow showLoginDialog")
        return false
    }

    /** 与 [shouldSuppressInteractorLoginForRewardFlow] 配套：当前 channel 在 cachedShareConfigs 中存在 shareNos 非空的 shareConfig。 */
    private fun hasShareRewardConfigForCurrentPlatform(): Boolean {
        // The checks run cheapest first: suppression, then selection, then VR360. A platform is
        // built only when all of them pass.
        if (shouldSuppressShareIncentiveForExportContent()) return false
        val channelId = selectedPlatformId ?: return false
        if (isExportVR360Video()) return false

        val platform = KMPSharePlatformFactory.createSharePlatform(channelId) ?: return false
        val channelName = platform.channelName ?: return false
        // Entries may be null. The first entry whose channel equals the platform's channelName is
        // used.
        val matched = cachedShareConfigs?.find { it?.channel == channelName } ?: return false
        val hasShareNo = !matched.shareNos.isNullOrEmpty()
        return hasShareNo
    }

    private var cachedShareConfigs: List<KMPShareConfigInfo?>? = null

    /** 发布计划后台请求结果缓存 */
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo>? = null

    /**
     * The export reward is dispatched at most once per view model instance.
     */
    private var exportRewardDispatched = false

    /**
     * 零交互分享时暂缓发放的导出奖励 shareNo：
     * 分享奖励发放时合并为 [KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT] 上报，否则由
     * [flushDeferredExportRewardWhenCombinedNotDispatched] 单独发放。
     */
    private var pendingDeferredExportShareNoForCombined: String? = null

    /** 本页会话内 Instalink 待合并奖励弹窗时为 true；Post 槽奖励据此走合并流程，合并弹窗展示后置 false */
    private var instaLinkMergePendingThisSession: Boolean = false

    /** 门控同一导出页是否已展示过双激励合并奖励弹窗。 */
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()

    /** 拉取分享配置的加载状态 */
    private var loadConfigDataStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    /** 发布激励配置的加载状态 */
    private var postIncentiveLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    /** 抖音的token请求 */
    private var douyinTokenLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    /**
     * This picks which pending field a reward is parked in while logged out, and which reportKind
     * it gets when issued.
     */
    private enum class RewardPendingSlot { SHARE, EXPORT, POST }

    // ======================== Platform selection ========================

    /** 分享配置、发布激励配置或抖音 token 任一仍在加载中。 */
    private fun isConfigDataLoading(): Boolean =
        loadConfigDataStatus == KMPLoadConfigDataStatus.Loading ||
            postIncentiveLoadStatus == KMPLoadConfigDataStatus.Loading ||
            douyinTokenLoadStatus == KMPLoadConfigDataStatus.Loading

    // ======================== Reward system ========================

    /**
     * 分享激励是否生效：分享配置已加载完成，且（非 VR360 视频时）有奖励平台与分享配置，或奖励平台为抖音。
     */
    private fun isShareIncentiveEffective(): Boolean {
        if (shouldSuppressShareIncentiveForExportContent()) {
            return false
        }
        // Only Loading blocks here. None and every finished status fall through to the platform
        // checks.
        if (loadConfigDataStatus == KMPLoadConfigDataStatus.Loading) {
            return false
        }
        return when {
            // A Douyin reward platform counts even for VR360 video and without rewardShareConfig.
            // All other platforms need both values and non-VR360 content.
            !isExportVR360Video() && rewardSharePlatform != null && rewardShareConfig != null -> true
            rewardSharePlatform is KMPSharePlatformDouyin -> true
            else -> false
        }
    }

    /**
     * 发布激励是否生效：非 LivePhoto、非 VR360 视频，发布激励配置已加载完成，
     * 发布计划缓存非空且存在 [getRewardPostIncentiveConfig]。
     */
    private fun isPostIncentiveEffective(): Boolean {
        if (isExportLivePhoto()) return false
        if (postIncentiveLoadStatus == KMPLoadConfigDataStatus.Loading) return false
        if (isExportVR360Video()) return false
        // A null cache and an empty cache both mean no post incentive.
        val cache = cachedPostIncentiveConfigs ?: return false
        if (cache.isEmpty()) return false
        return getRewardPostIncentiveConfig() != null
    }

    // ======================== V3 page state bindings (guard domain -> UI state sync) ========================

    /** 是否存在生效的分享激励或发布激励。 */
    fun computeIncentiveSuppressionForV3(): Boolean {
        // This is true when either incentive is effective.
        return isShareIncentiveEffective() || isPostIncentiveEffective()
    }

    /**
     * 发布激励生效时，用匹配到的发布激励配置（无则用 [getRewardPostIncentiveConfig]）
     * 判断是否有可展示的奖励项。
     */
    private fun isPostIncentiveDisplayableForRewardDialog(): Boolean {
        if (!isPostIncentiveEffective()) return false
        // The matched config is preferred, and the general post config is used when nothing
        // matched.
        val cfg = getMatchRewardPostIncentiveConfig() ?: getRewardPostIncentiveConfig()
        return KMPShareConstants.hasDisplayableIncentiveFromConfig(cfg)
    }

    /**
     * 与 [isPostIncentiveDisplayableForRewardDialog] 对称的分享侧判断：
     * - 有 [rewardShareConfig] 时，用它做 [KMPShareConstants.hasDisplayableIncentiveFromConfig]。
     * - 否则奖励平台为抖音时，用 [findMatchedConfigForPlatform] 匹配到的配置判断。
     */
    private fun isShareIncentiveDisplayableForRewardDialog(): Boolean {
        if (!isShareIncentiveEffective()) return false
        if (rewardShareConfig != null) {
            return KMPShareConstants.hasDisplayableIncentiveFromConfig(rewardShareConfig)
        }
        // This is reached only when rewardShareConfig is null, which the effectiveness check
        // allows just for Douyin.
        val dy = rewardSharePlatform as? KMPSharePlatformDouyin ?: return false
        val matched = findMatchedConfigForPlatform(dy) ?: return false
        return KMPShareConstants.hasDisplayableIncentiveFromConfig(matched)
    }

    /**
     * 与 [hasShareRewardConfigForCurrentPlatform] 同口径：按 channel 从 [cachedShareConfigs] 取配置，
     * 要求 shareNos 非空，并且 [KMPShareConstants.hasDisplayableIncentiveFromConfig] 为真。
     */
    private fun hasDisplayableShareRewardConfigForCurrentPlatform(): Boolean {
        if (shouldSuppressShareIncentiveForExportContent()) return false
        val channelId = selectedPlatformId ?: return false
        if (isExportVR360Video()) return false
        val platform = KMPSharePlatformFactory.createSharePlatform(channelId) ?: return false
        val channelName = platform.channelName ?: return false
        val matched = cachedShareConfigs?.find { it?.channel == channelName } ?: return false
        if (matched.shareNos.isNullOrEmpty()) return false
        return KMPShareConstants.hasDisplayableIncentiveFromConfig(matched)
    }

    /**
     * Policy 认可展示一键发布行，且静默上传开启、[oneClickPageSession] 本页未消费时，本页 one-click 生效。
     */
    private fun effectiveOneClickActiveThisPage(): Boolean {
        // Without inputParams the one-click row is never active.
        if (inputParams == null) return false
        val policyOk = KMPOneClickPostShareKit.Policy.shouldOfferOneClickPostRow(
            getExportSource(),
            isPostIncentiveEffective(),
            isShareIncentiveEffective()
        )
        if (!policyOk) return false
        // The policy can allow the row while this still returns false, when silent upload is off
        // or the session already used one-click.
        return KMPOneClickPostShareKit.Policy.isEffectiveThisPage(
            isSilentUploadEnabled(),
            oneClickPageSession.silentUploadOneClickConsumedInSession
        )
    }

    // ======================== Reward processing ========================

    private fun handleExportReward(config: KMPShareConfigInfo) {
        deliverShareOrExportReward(config, RewardPendingSlot.EXPORT)
    }

    // ======================== Platform helpers ========================

    /** 第三方 API 资源/小程序分享总是零交互；系统 API 资源分享仅在跳转下一步时为零交互。 */
    private fun isZeroInteractionShareWay(shareWay: KMPShareWay, isJumpNextShare: Boolean): Boolean =
        when (shareWay) {
            KMPShareWay.ThirdPlatformApiResource, KMPShareWay.ThirdPlatformApiMiniProgram -> true
            // A system API share counts as zero-interaction only when the user jumps to the next
            // step.
            KMPShareWay.SystemApiResource -> isJumpNextShare
            else -> false
        }

    /** 当前选中平台的 shareWay 与 [isJumpNextSelect]；无选中平台或输入参数时为 null。 */
    private fun resolveShareWayForSelectedPlatform(): Pair<KMPShareWay, Boolean>? {
        val id = selectedPlatformId ?: return null
        val platform = KMPSharePlatformFactory.createSharePlatform(id) ?: return null
        val input = inputParams ?: return null
        val shareWay = platform.getShareWay(
            input.isFlat,
            shareWayIsVideo(input),
            shareWayIsLivePhoto(input)
        )
        // isJumpNextSelect is returned with the share way so isZeroInteractionShareWay gets both
        // together.
        return shareWay to isJumpNextSelect
    }

    /**
     * 优先用 [KMPShareInputParams.shareWayIsVideo]，否则用 [KMPShareInputParams.isVideo]。
     */
    private fun shareWayIsVideo(input: KMPShareInputParams): Boolean =
        input.shareWayIsVideo ?: input.isVideo

    /** 优先用 [KMPShareInputParams.shareWayIsLivePhoto]，否则用 [KMPShareInputParams.isLivePhoto]。 */
    private fun shareWayIsLivePhoto(input: KMPShareInputParams): Boolean =
        input.shareWayIsLivePhoto ?: input.isLivePhoto

    // ======================== Reward delivery ========================

    private fun deliverShareOrExportReward(config: KMPShareConfigInfo, pendingSlot: RewardPendingSlot) {
        if (!getDependency().hasUserLogin()) {
            // This must be read before the slot is overwritten below. It makes sure the login
            // dialog is emitted only for the first reward parked in a slot, not again when a later
            // config replaces it.
            val hadWaiting = when (pendingSlot) {
                RewardPendingSlot.SHARE -> pendingShareRewardConfig != null
                RewardPendingSlot.EXPORT -> pendingExportRewardConfig != null
                RewardPendingSlot.POST -> pendingPostRewardConfig != null
            }
            when (pendingSlot) {
                RewardPendingSlot.SHARE -> pendingShareRewardConfig = config
                RewardPendingSlot.EXPORT -> pendingExportRewardConfig = config
                RewardPendingSlot.POST -> pendingPostRewardConfig = config
            }
            if (!hadWaiting) {
                _event.emit(KMPShareEvent.ShowShareNeedLoginDialog)
            }
            return
        }

        // The shareNo is only taken after the login check, so a call made while logged out leaves
        // usedIndex untouched.
        val shareNo = getNextAvailableShareNo(config)
        if (shareNo == null) {
            handleShareNoExhausted(config, pendingSlot, "share_reward_share_no_exhausted")
            return
        }

        val reportKind: KMPRewardReportKind
        var combinedReportExportSn: String? = null
        when (pendingSlot) {
            RewardPendingSlot.SHARE -> {
                // A blank deferred shareNo counts as absent. It is cleared as soon as it is used,
                // so one export reward joins at most one combined report.
                combinedReportExportSn = pendingDeferredExportShareNoForCombined?.takeIf { it.isNotBlank() }
                if (combinedReportExportSn != null) {
                    pendingDeferredExportShareNoForCombined = null
                    reportKind = KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT
                } else {
                    reportKind = KMPRewardReportKind.SHARE_SINGLE
                }
            }
            RewardPendingSlot.EXPORT -> reportKind = KMPRewardReportKind.EXPORT_SINGLE
            RewardPendingSlot.POST -> reportKind = KMPRewardReportKind.POST_SINGLE
        }

        // A Post reward during a pending Instalink merge uses the merge flow even though
        // POST_SINGLE would otherwise return false below.
        val useDualMerge = when {
            pendingSlot == RewardPendingSlot.POST && instaLinkMergePendingThisSession ->
                true
            else ->
                useDualIncentiveMergeFlowForRewardDialog(reportKind)
        }
        _event.emit(
            KMPShareEvent.ShowRewardDialog(
                shareNo = shareNo,
                sharePlatform = inputParams?.from ?: "",
                config = config,
                reportKind = reportKind,
                combinedReportExportSn = combinedReportExportSn,
                useDualIncentiveMergeFlow = useDualMerge
            )
        )
    }

    /** 份额已领完时提示「已领取过」toast；分享槽额度耗尽时额外 flush 被合并挂起的导出奖励 */
    private fun handleShareNoExhausted(
        config: KMPShareConfigInfo,
        pendingSlot: RewardPendingSlot,
        reasonForSharePendingFallback: String,
    ) {
        val text = getDependency().exportShareDependency.getString("kmp_export_share_alreadyget_toast")
        _event.emit(KMPShareEvent.ShowNormalToast(text))
        // Only the share slot flushes. A deferred export shareNo waits for a share reward, and
        // that reward cannot arrive once share numbers run out.
        if (pendingSlot == RewardPendingSlot.SHARE) {
            flushDeferredExportRewardWhenCombinedNotDispatched(reasonForSharePendingFallback)
        }
    }

    /**
     * 导出奖励存在且 shareNo 非空时只发放一次；当前平台为零交互分享时暂缓，待与分享奖励合并。
     */
    fun dispatchExportRewardIfNeeded() {
        if (exportRewardDispatched) return
        val exportRewardInfo = inputParams?.exportRewardInfo ?: return
        val shareNo = exportRewardInfo.shareNo?.takeIf { it.isNotBlank() } ?: return
        // rewardAccent uses the export info's non-blank accent first, then the share config's
        // accent, then an empty string.
        val rewardAccent = exportRewardInfo.rewardAccent?.takeIf { it.isNotBlank() } ?: rewardShareConfig?.rewardAccent ?: ""
        // This is set before the defer decision, so a deferred export reward also counts as
        // dispatched. Later calls return early, and only the flush path can still issue it.
        exportRewardDispatched = true
        // When share incentives are suppressed for this content, no share reward will come to
        // merge with, so the export reward is never deferred.
        if (!shouldSuppressShareIncentiveForExportContent()) {
            val shareWayPair = resolveShareWayForSelectedPlatform()
            // A null pair means there is no selected platform or no inputParams. The == true check
            // turns that into false, so the reward is issued right away.
            val isZeroInteractionShare = shareWayPair
                ?.let { (w, isJump) -> isZeroInteractionShareWay(w, isJump) } == true
            if (isZeroInteractionShare) {
                pendingDeferredExportShareNoForCombined = shareNo
                return
            }
        }
        handleExportReward(buildExportRewardConfig(exportRewardInfo, shareNo, rewardAccent))
    }

    /**
     * 未能与分享奖励合并时，单独发放暂缓的导出奖励；[reason] 仅作调用方说明。
     */
    private fun flushDeferredExportRewardWhenCombinedNotDispatched(reason: String = "") {
        val sn = pendingDeferredExportShareNoForCombined ?: return
        // This is cleared before inputParams is checked, so each deferred shareNo goes through
        // this path at most once.
        pendingDeferredExportShareNoForCombined = null
        val exportRewardInfo = inputParams?.exportRewardInfo ?: return
        val rewardAccent = exportRewardInfo.rewardAccent?.takeIf { it.isNotBlank() } ?: rewardShareConfig?.rewardAccent ?: ""
        handleExportReward(
            buildExportRewardConfig(exportRewardInfo, sn, rewardAccent)
        )
    }

    /**
     * A single-entry shareNos with usedIndex -1 means getNextAvailableShareNo returns this shareNo
     * once and null after that. Priority falls back to 1 when none is given.
     */
    private fun buildExportRewardConfig(
        exportRewardInfo: KMPRewardClaimInfo,
        shareNo: String,
        rewardAccent: String
    ): KMPShareConfigInfo = KMPShareConfigInfo(
        shareNos = arrayListOf(shareNo),
        rewardAccent = rewardAccent,
        shareConfigId = exportRewardInfo.shareConfigId,
        rewardType = exportRewardInfo.rewardType,
        priority = exportRewardInfo.priority ?: 1,
        usedIndex = -1,
        count = exportRewardInfo.rewardAmount
    )

    /** 先 +1 再按 index 取值 */
    fun getNextAvailableShareNo(config: KMPShareConfigInfo): String? {
        // usedIndex is advanced before the read and stays advanced, so every call uses up one
        // entry. Starting from -1, shareNos of size 2 yields index 0, then 1, then null for index
        // 2 and beyond. Null shareNos also gives null.
        config.usedIndex += 1
        return config.shareNos?.getOrNull(config.usedIndex)
    }

    fun markDualIncentiveMergeDialogPresentedInThisExportSession() {
        dualIncentiveMergeOncePerExportPageSession.markMergeDialogPresentedInThisExportSession()
        // After the merged dialog is shown, later Post rewards go back to the reportKind rule.
        instaLinkMergePendingThisSession = false
    }

    // ======================== Post incentive leg ========================

    /**
     * 本页会话内标记发布激励这一段已结束，只标记一次；[reason] 仅作调用方说明。
     */
    fun onPostIncentiveLegSettled(reason: String) {
        // Repeat calls do nothing, and reason is not read.
        if (oneClickPageSession.postIncentiveLegSettledInSession) return
        oneClickPageSession.markPostIncentiveLegSettled()
    }

    fun isPostIncentiveLegSettledThisSession(): Boolean =
        oneClickPageSession.postIncentiveLegSettledInSession

    /** 单独的导出或发布奖励不走合并流程，其余按 [shouldMergeDualIncentiveRewardDialogs] 判断。 */
    private fun useDualIncentiveMergeFlowForRewardDialog(reportKind: KMPRewardReportKind): Boolean {
        // COMBINED_SHARE_AND_EXPORT and SHARE_SINGLE follow shouldMergeDualIncentiveRewardDialogs.
        // Single export or post rewards never merge.
        if (reportKind != KMPRewardReportKind.EXPORT_SINGLE && reportKind != KMPRewardReportKind.POST_SINGLE) {
            return shouldMergeDualIncentiveRewardDialogs()
        }
        return false
    }

}
