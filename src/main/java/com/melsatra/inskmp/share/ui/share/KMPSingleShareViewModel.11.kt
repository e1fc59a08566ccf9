package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleShareViewModel : ISilentUploadRowVm {

    private var cachedShareConfigs: List<KMPShareConfigInfo?>? = null
    private var inputParams: KMPShareInputParams? = null

    /** 本导出页会话内是否走「双激励同弹」合并链路 */
    private var instaLinkMergePendingThisSession: Boolean = false

    /**
     * When this is non-blank at login, the pending share reward goes out as one
     * COMBINED_SHARE_AND_EXPORT dialog carrying this number. It is then cleared, so it is used at
     * most once.
     */
    private var pendingDeferredExportShareNoForCombined: String? = null
    private var pendingExportRewardConfig: KMPShareConfigInfo? = null
    private var pendingPostRewardConfig: KMPShareConfigInfo? = null
    private var pendingShareRewardConfig: KMPShareConfigInfo? = null
    private var selectedPlatformId: String? = null

    /** 静默上传：为 true 时本轮分享不走合并激励准备框 */
    private var suppressSilentUploadEnqueueForActiveShare: Boolean = false

    private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()
    private var shareDescription: String = ""

    /** 本页一键投稿会话状态，以及双激励合并的一次性会话锁 */
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    /**
     * Identifies which pending slot a delivered or exhausted config belongs to.
     */
    private enum class RewardPendingSlot {
        SHARE,
        EXPORT,
        POST
    }

    /**
     * 双激励准备框是否合并弹出。
     *
     * 1. 分享激励已放弃、投稿腿已结算，或本轮静默吞 enqueue（[suppressSilentUploadEnqueueForActiveShare]）时为 false。
     * 2. [instaLinkMergePendingThisSession] 为 true 时：须 [dualIncentiveMergeOncePerExportPageSession] 允许合并、
     *    投稿腿与分享腿均可弹、当前平台有可展示的分享激励配置。
     * 3. 否则：在第 2 条基础上还须一键投稿开启，且 [KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives] 为 true。
     */
    fun shouldMergeDualIncentiveRewardDialogs(): Boolean {
        // These three vetoes run before the session branch, so they override a pending InstaLink
        // merge too.
        if (oneClickPageSession.shareRewardAbandonedDisablesMerge) {
            LogUtil.i("ShareSplit", "[merge] shouldMerge=false reason=shareRewardAbandoned")
            return false
        }
        if (oneClickPageSession.postIncentiveLegSettledInSession) {
            LogUtil.i(
                "ShareSplit",
                "[merge] shouldMerge=false reason=postIncentiveLegSettled(投稿腿已结算/已跳过)"
            )
            return false
        }
        if (suppressSilentUploadEnqueueForActiveShare) {
            LogUtil.i(
                "ShareSplit",
                "[merge] shouldMerge=false reason=suppressSilentUploadEnqueueForActiveShare(导出后自动分享无投稿腿→单列)"
            )
            return false
        }

        // On the InstaLink merge path, neither one-click being enabled nor slot exposure is
        // required, and nothing is logged.
        if (instaLinkMergePendingThisSession) {
            return dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs &&
                    isPostIncentiveDisplayableForRewardDialog() &&
                    isShareIncentiveDisplayableForRewardDialog() &&
                    hasDisplayableShareRewardConfigForCurrentPlatform()
        }

        val allowsMerge = dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs
        val postOk = isPostIncentiveDisplayableForRewardDialog()
        val shareOk = isShareIncentiveDisplayableForRewardDialog()
        // Slot exposure is decided per export source.
        val slotExposed = KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(getExportSource())

        val oneClickEnabled = isSilentUploadEnabled()
        val platformHasShareConfig = hasDisplayableShareRewardConfigForCurrentPlatform()

        // All six conditions must hold. Any single false keeps the reward dialogs separate.
        val out = oneClickEnabled && platformHasShareConfig && allowsMerge && postOk && shareOk && slotExposed

        LogUtil.i(
            "ShareSplit",
            "[merge] shouldMerge=$out" +
                    " oneClickEnabled=$oneClickEnabled" +
                    " platformHasDisplayableShare=$platformHasShareConfig" +
                    " sessionAllows=$allowsMerge" +
                    " postDisplayable=$postOk" +
                    " shareDisplayable=$shareOk" +
                    " slotExposed=$slotExposed"
        )
        return out
    }

    /**
     * 用户放弃分享激励：清除暂存的分享激励配置并标记放弃，再尝试把暂存的导出激励单独派发（仅当本轮未走合并链路）。
     */
    fun clearPendingShareRewardConfig() {
        // Captured before clearing. It is used only for the log.
        val hadPending = pendingShareRewardConfig != null
        pendingShareRewardConfig = null
        // Abandonment is marked even when nothing was pending. After this,
        // shouldMergeDualIncentiveRewardDialogs always returns false for the page session.
        oneClickPageSession.markShareRewardAbandoned()
        LogUtil.i(
            "ShareSplit",
            "[clearPendingShareRewardConfig] 放弃分享激励 hadPending=$hadPending -> markShareRewardAbandoned + flush(user_dismissed_share_reward_login)"
        )
        flushDeferredExportRewardWhenCombinedNotDispatched("user_dismissed_share_reward_login")
    }

    private fun handleShareReward(config: KMPShareConfigInfo) {
        deliverShareOrExportReward(config, RewardPendingSlot.SHARE)
    }

    private fun handlePostReward(config: KMPShareConfigInfo) {
        deliverShareOrExportReward(config, RewardPendingSlot.POST)
    }

    /**
     * 按当前选中渠道匹配分享激励配置并派发分享激励；
     * 被导出内容屏蔽、无渠道配置或码已领完时，尝试单独派发暂存的导出激励。
     */
    fun showShareInspireDialog() {
        if (shouldSuppressShareIncentiveForExportContent()) {
            flushDeferredExportRewardWhenCombinedNotDispatched("share_inspire_suppressed_by_export_content_gate")
            return
        }
        // With no selected platform, or for VR360 export below, this returns without flushing the
        // deferred export reward.
        val channelId = selectedPlatformId ?: return
        if (isExportVR360Video()) return
        val sharePlatform = KMPSharePlatformFactory.createSharePlatform(channelId)
        val channelName = sharePlatform?.getChannelName()
        // Configs are matched by channel name. If the platform cannot be created, channelName is
        // null, so only a config with a null channel matches. A null list entry also matches and
        // falls through to the flush.
        val shareConfig = cachedShareConfigs?.firstOrNull { it?.channel == channelName } ?: run {
            flushDeferredExportRewardWhenCombinedNotDispatched("share_inspire_no_channel_config")
            return
        }
        // An empty shareNos means the codes are used up. A toast is shown instead of the reward,
        // and the export reward is flushed separately.
        if (shareConfig.shareNos.isNullOrEmpty()) {
            _event.emit(
                KMPShareEvent.ShowNormalToast(
                    getDependency().getExportShareDependency().getString("kmp_export_share_alreadyget_toast")
                )
            )
            flushDeferredExportRewardWhenCombinedNotDispatched("share_inspire_empty_share_nos")
            return
        }
        handleShareReward(shareConfig)
    }

    private fun showPostIncentiveDialog() {
        // With no matching post config, this returns silently. No toast is shown and no deferred
        // export is flushed.
        val postIncentiveConfig = getMatchRewardPostIncentiveConfig() ?: return
        if (postIncentiveConfig.shareNos.isNullOrEmpty()) {
            _event.emit(
                KMPShareEvent.ShowNormalToast(
                    getDependency().getExportShareDependency().getString("kmp_export_share_alreadyget_toast")
                )
            )
        } else {
            handlePostReward(postIncentiveConfig)
        }
    }

    /**
     * UI 通知：分享流程结束。
     * 失败/取消时清除 [suppressSilentUploadEnqueueForActiveShare]，并尝试单独派发暂存的导出激励；成功时不处理。
     */
    fun onShareIncentiveFinished(success: Boolean) {
        // On success the suppress flag stays set, so merging stays disabled for the rest of this
        // share.
        if (!success) {
            suppressSilentUploadEnqueueForActiveShare = false
            flushDeferredExportRewardWhenCombinedNotDispatched("share_finished_failure_or_cancel")
        }
    }

    fun hasUnredeemedPendingRewardConfigs(): Boolean =
        pendingShareRewardConfig != null ||
                pendingExportRewardConfig != null ||
                pendingPostRewardConfig != null

    /**
     * 传入分享弹框编辑的描述：非空时写入 [shareDescription]，再走重登成功流程。
     */
    fun onLoginShareBtnClicked(description: String) {
        // An empty description keeps the previously stored one.
        if (description.isNotEmpty()) {
            shareDescription = description
        }
        onLoginShareBtnClicked()
    }

    /**
     * 重登成功回调。
     *
     * - 依次为暂存的导出/分享/投稿激励发 [KMPShareEvent.ShowRewardDialog]；码已领完时交给 [handleShareNoExhausted]。
     * - 弹出激励框且本页一键投稿生效时，发一次 [KMPShareEvent.OnLoginSuccessSilentShare]。
     * - 无任何暂存激励时：一键投稿生效则发静默分享事件，否则回到 [onLoginSuccess]。
     */
    fun onLoginShareBtnClicked() {
        // These flags are read before the slots are nulled below. The idle branch at the end
        // depends on these snapshots, not on the current slots.
        val hasPendingExport = pendingExportRewardConfig != null
        val hasPendingShare = pendingShareRewardConfig != null
        val hasPendingPost = pendingPostRewardConfig != null
        var effectiveStartsSilentUpload = false
        var idleOnLoginSilentShareEmitted = false

        // 静默分享事件每轮最多发一次
        fun emitOnLoginSuccessSilentShareIfNeeded() {
            if (idleOnLoginSilentShareEmitted || !effectiveStartsSilentUpload) return
            idleOnLoginSilentShareEmitted = true
            // The start flag is also reset, so a repeat call in this round cannot emit again.
            effectiveStartsSilentUpload = false
            _event.emit(KMPShareEvent.OnLoginSuccessSilentShare)
        }

        // Each slot is cleared in both branches. A pending config is consumed once per call,
        // whether it was shown or found exhausted.
        val exportConfigSnapshot = pendingExportRewardConfig
        if (exportConfigSnapshot != null) {
            val exportShareNoForPending = getNextAvailableShareNo(exportConfigSnapshot)
            if (exportShareNoForPending == null) {
                handleShareNoExhausted(
                    exportConfigSnapshot,
                    RewardPendingSlot.EXPORT,
                    "export_reward_share_no_exhausted_after_login"
                )
                pendingExportRewardConfig = null
            } else {
                pendingExportRewardConfig = null
                val useMerge = useDualIncentiveMergeFlowForRewardDialog(KMPRewardReportKind.EXPORT_SINGLE)
                _event.emit(
                    KMPShareEvent.ShowRewardDialog(
                        exportShareNoForPending,
                        inputParams?.from ?: "",
                        exportConfigSnapshot,
                        KMPRewardReportKind.EXPORT_SINGLE,
                        useMergeDialogFlow = useMerge
                    )
                )
                if (effectiveOneClickActiveThisPage()) {
                    effectiveStartsSilentUpload = true
                }
            }
        }

        val shareConfigSnapshot = pendingShareRewardConfig
        if (shareConfigSnapshot != null) {
            val shareNoForPending = getNextAvailableShareNo(shareConfigSnapshot)
            if (shareNoForPending == null) {
                handleShareNoExhausted(
                    shareConfigSnapshot,
                    RewardPendingSlot.SHARE,
                    "share_reward_share_no_exhausted"
                )
                pendingShareRewardConfig = null
            } else {
                pendingShareRewardConfig = null
                val exportShareNoForCombined = pendingDeferredExportShareNoForCombined
                // A blank export number counts as absent, and the share reward is shown on its
                // own.
                if (exportShareNoForCombined.isNullOrBlank()) {
                    val useMerge = useDualIncentiveMergeFlowForRewardDialog(KMPRewardReportKind.SHARE_SINGLE)
                    _event.emit(
                        KMPShareEvent.ShowRewardDialog(
                            shareNo = shareNoForPending,
                            shareChannel = inputParams?.from ?: "",
                            shareConfigInfo = shareConfigSnapshot,
                            kind = KMPRewardReportKind.SHARE_SINGLE,
                            exportShareNo = null,
                            useMergeDialogFlow = useMerge
                        )
                    )
                } else {
                    pendingDeferredExportShareNoForCombined = null
                    val useMerge = useDualIncentiveMergeFlowForRewardDialog(KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT)
                    _event.emit(
                        KMPShareEvent.ShowRewardDialog(
                            shareNo = shareNoForPending,
                            shareChannel = inputParams?.from ?: "",
                            shareConfigInfo = shareConfigSnapshot,
                            kind = KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT,
                            exportShareNo = exportShareNoForCombined,
                            useMergeDialogFlow = useMerge
                        )
                    )
                }
                if (effectiveOneClickActiveThisPage()) {
                    effectiveStartsSilentUpload = true
                }
            }
        }

        val postConfigSnapshot = pendingPostRewardConfig
        if (postConfigSnapshot != null) {
            val postShareNoForPending = getNextAvailableShareNo(postConfigSnapshot)
            if (postShareNoForPending == null) {
                handleShareNoExhausted(
                    postConfigSnapshot,
                    RewardPendingSlot.POST,
                    "post_reward_share_no_exhausted"
                )
                pendingPostRewardConfig = null
            } else {
                pendingPostRewardConfig = null
                val useMerge = useDualIncentiveMergeFlowForRewardDialog(KMPRewardReportKind.POST_SINGLE)
                _event.emit(
                    KMPShareEvent.ShowRewardDialog(
                        postShareNoForPending,
                        inputParams?.from ?: "",
                        postConfigSnapshot,
                        KMPRewardReportKind.POST_SINGLE,
                        useMergeDialogFlow = useMerge
                    )
                )
                if (effectiveOneClickActiveThisPage()) {
                    effectiveStartsSilentUpload = true
                }
            }
        }

        // This uses the snapshots. If configs were pending but all were exhausted, no dialog set
        // the start flag, so neither the silent share nor onLoginSuccess runs.
        if (!hasPendingExport && !hasPendingShare && !hasPendingPost) {
            if (effectiveOneClickActiveThisPage()) {
                effectiveStartsSilentUpload = true
            }
            emitOnLoginSuccessSilentShareIfNeeded()
            // A silent share takes the place of onLoginSuccess. It never runs alongside it.
            if (idleOnLoginSilentShareEmitted) return
            onLoginSuccess()
            return
        }
        // Even if export, share and post dialogs were all emitted, the silent share event goes out
        // only once.
        emitOnLoginSuccessSilentShareIfNeeded()
    }

}
