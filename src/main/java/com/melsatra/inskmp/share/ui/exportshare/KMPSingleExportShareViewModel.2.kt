package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.data.bannerData.ApiBannerData
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult

class KMPSingleExportShareViewModel : KMPBaseExportShareViewModel(), ISilentUploadRowVm {

    private var topicList: ArrayList<KmpTopic> = ArrayList()
    private var shareTags: ArrayList<String> = ArrayList()

    // ===== 标签删除处理 =====

    fun topicTagDelete(topicTagName: String) {
        // 1. 从 topicList 中移除
        val topicToRemove = topicList.find { it.name == topicTagName }
        // Only the first topic with this name is removed. Any later duplicates stay in the list.
        if (topicToRemove != null) {
            topicList.remove(topicToRemove)
        }
        
        // 2. 从 shareTags 中移除
        val shareTagToRemove = shareTags.find { it == topicTagName }
        if (shareTagToRemove != null) {
            shareTags.remove(shareTagToRemove)
        }
        
        // 3. 同步更新 shareTopicId
        updateShareTopicId()
        
        // 4. 同步更新 UI
        _uiState.update {
            // The shown tag list puts topic names first, followed by the free share tags.
            it.copy(tagNameList = topicList.map { topicName -> topicName.name } + shareTags)
        }
        
        // 5. 重新匹配激励配置（移除标签后可能需要重新匹配）
        handleMatchedPostIncentiveConfig()
        
        // 6. 标签变更后刷新埋点属性
        syncAnalyticsPropertiesFromInteractor()
    }

    /**
     * Reward configs held back until login. Each one is consumed by onLoginShareBtnClicked at most
     * once and then set to null.
     */
    private var pendingExportRewardConfig: KMPShareConfigInfo? = null
    private var pendingShareRewardConfig: KMPShareConfigInfo? = null
    private var pendingPostRewardConfig: KMPShareConfigInfo? = null

    /** [COMBINED 模式] 登录补发分享领奖时合并展示用的 exportShareNo（与 [KMPExportShareUIEvent.ShowRewardDialog.combinedExportShareNo] 一致） */
    private var pendingDeferredExportShareNoForCombined: String? = null

    private var selectedPlatformId: String? = null
    private var shareDescription: String? = null

    /** pending 激励槽位 */
    private enum class RewardPendingSlot {
        SHARE,
        EXPORT,
        POST
    }

    /**
     * 是否存在尚未在「登录成功」回调中消费的 pending 激励。
     */
    fun hasUnredeemedPendingRewardConfigs(): Boolean =
        pendingShareRewardConfig != null ||
            pendingExportRewardConfig != null ||
            pendingPostRewardConfig != null

    /**
     * 已登录且存在 pending 激励（导出/分享/投稿）时执行 [onLoginShareBtnClicked]。
     *
     * @return 是否已执行 [onLoginShareBtnClicked]（未登录或无 pending 时为 false）
     */
    fun redeemPendingRewardsAfterLoginIfNeeded(des: String, trigger: String): Boolean {
        // Returns false without side effects unless the user is logged in and at least one reward
        // slot is still pending.
        if (!getDependency().hasUserLogin()) return false
        if (!hasUnredeemedPendingRewardConfigs()) return false
        LogUtil.i(getTag(), "[redeemPendingRewardsAfterLogin] trigger=$trigger")
        onLoginShareBtnClicked(des)
        return true
    }

    fun onLoginShareBtnClicked(des: String) {
        // These flags are read before the blocks below clear the slots. The final branch depends
        // on them to tell "had pending rewards" apart from "nothing pending".
        val hadPendingExport: Boolean = pendingExportRewardConfig != null
        val hadPendingShare: Boolean = pendingShareRewardConfig != null
        val hadPendingPost: Boolean = pendingPostRewardConfig != null
        LogUtil.i(
            getTag(),
            "[onLoginShareBtnClicked] 登录成功恢复: exportPending=$hadPendingExport sharePending=$hadPendingShare postPending=$hadPendingPost oneClickActive=${effectiveOneClickActiveThisPage()}"
        )

        // 一键投稿生效且存在 pending 激励时，各核销分支成功后会 emit ShowRewardDialog，
        // 用此标记记录「本轮已放回过激励」，
        // 无 pending 但一键仍生效时则在兜底处触发 [KMPExportShareUIEvent.OnLoginSuccessSilentShare]。
        var rewardDialogRestoredDuringOneClick = false
        // Guards the silent share so it is emitted at most once per call. The helper also resets
        // rewardDialogRestoredDuringOneClick, so a later call to it in the same pass does nothing.
        var silentShareAfterLoginQueued = false
        fun emitOnLoginSuccessSilentShareIfNeeded() {
            if (rewardDialogRestoredDuringOneClick && !silentShareAfterLoginQueued) {
                silentShareAfterLoginQueued = true
                rewardDialogRestoredDuringOneClick = false
                LogUtil.i(
                    getTag(),
                    "[onLoginShareBtnClicked] 一键投稿生效，触发静默投稿（本轮回放至多一次）",
                )
                _event.emit(KMPExportShareUIEvent.OnLoginSuccessSilentShare)
            }
        }

        // Slots are redeemed in a fixed order: export, then share, then post. Several reward
        // dialogs can be emitted in one pass, and they are emitted in that order.
        pendingExportRewardConfig?.let { cfg ->
            val exportShareNo: String? = getNextAvailableShareNo(cfg)
            if (exportShareNo == null) {
                handleShareNoExhausted(
                    cfg,
                    RewardPendingSlot.EXPORT,
                    "export_reward_share_no_exhausted_after_login",
                )
                // The slot is cleared even when no share number is left. Otherwise the same config
                // would be retried on every later login callback.
                pendingExportRewardConfig = null
            } else {
                // The slot is cleared before emitting. A re-entrant call therefore cannot redeem
                // the same config twice.
                pendingExportRewardConfig = null
                LogUtil.i(
                    getTag(),
                    "[onLoginShareBtnClicked] 核销导出激励 pending shareNo=$exportShareNo configId=${cfg.shareConfigId}"
                )
                _event.emit(
                    KMPExportShareUIEvent.ShowRewardDialog(
                        exportShareNo,
                        getTotalParams().from,
                        cfg,
                        KMPRewardReportKind.EXPORT_SINGLE,
                        useMergeFlow = useDualIncentiveMergeFlowForRewardDialog(
                            KMPRewardReportKind.EXPORT_SINGLE,
                        ),
                    )
                )
                // The reward dialog only counts as restored while one-click posting is active.
                // Without it, no silent share follows.
                if (effectiveOneClickActiveThisPage()) {
                    rewardDialogRestoredDuringOneClick = true
                }
            }
        }
        pendingShareRewardConfig?.let { cfg ->
            val shareNo: String? = getNextAvailableShareNo(cfg)
            if (shareNo == null) {
                handleShareNoExhausted(
                    cfg,
                    RewardPendingSlot.SHARE,
                    "share_reward_share_no_exhausted",
                )
                pendingShareRewardConfig = null
            } else {
                pendingShareRewardConfig = null
                LogUtil.i(
                    getTag(),
                    "[onLoginShareBtnClicked] 核销分享激励 pending shareNo=$shareNo configId=${cfg.shareConfigId}"
                )
                val deferredExportNoForCombined =
                    pendingDeferredExportShareNoForCombined
                // The deferred export number is consumed once, together with this share reward. If
                // it is null or blank, a plain SHARE_SINGLE dialog is shown instead of the
                // combined one.
                if (!deferredExportNoForCombined.isNullOrBlank()) {
                    pendingDeferredExportShareNoForCombined = null
                    _event.emit(
                        KMPExportShareUIEvent.ShowRewardDialog(
                            exportShareNo = shareNo,
                            from = getTotalParams().from,
                            shareRewardConfig = cfg,
                            reportKind = KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT,
                            combinedExportShareNo = deferredExportNoForCombined,
                            useMergeFlow = useDualIncentiveMergeFlowForRewardDialog(
                                KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT,
                            ),
                        )
                    )
                } else {
                    _event.emit(
                        KMPExportShareUIEvent.ShowRewardDialog(
                            shareNo,
                            getTotalParams().from,
                            cfg,
                            KMPRewardReportKind.SHARE_SINGLE,
                            useMergeFlow = useDualIncentiveMergeFlowForRewardDialog(
                                KMPRewardReportKind.SHARE_SINGLE,
                            ),
                        )
                    )
                }
                if (effectiveOneClickActiveThisPage()) {
                    rewardDialogRestoredDuringOneClick = true
                }
            }
        }
        pendingPostRewardConfig?.let { cfg ->
            val shareNo: String? = getNextAvailableShareNo(cfg)
            if (shareNo == null) {
                handleShareNoExhausted(
                    cfg,
                    RewardPendingSlot.POST,
                    "post_reward_share_no_exhausted",
                )
                pendingPostRewardConfig = null
            } else {
                pendingPostRewardConfig = null
                LogUtil.i(
                    getTag(),
                    "[onLoginShareBtnClicked] 核销投稿激励 pending shareNo=$shareNo configId=${cfg.shareConfigId}"
                )
                _event.emit(
                    KMPExportShareUIEvent.ShowRewardDialog(
                        shareNo,
                        getTotalParams().from,
                        cfg,
                        KMPRewardReportKind.POST_SINGLE,
                        useMergeFlow = useDualIncentiveMergeFlowForRewardDialog(
                            KMPRewardReportKind.POST_SINGLE,
                        ),
                    )
                )
                if (effectiveOneClickActiveThisPage()) {
                    rewardDialogRestoredDuringOneClick = true
                }
            }
        }

        // 存在 pending 激励时，仅在一键投稿生效且已放回激励时触发一次静默投稿
        if (hadPendingExport || hadPendingShare || hadPendingPost) {
            // If any slot was pending, the method always stops here. The non-reward-platform path
            // and the description share below never run in that pass.
            emitOnLoginSuccessSilentShareIfNeeded()
            return
        }
        // A non-reward platform is handled here. With one-click active, the silent share replaces
        // the description share; otherwise the description is forwarded.
        if (selectedPlatformId != null && !isRewardPlatform(selectedPlatformId!!)) {
            if (effectiveOneClickActiveThisPage()) {
                rewardDialogRestoredDuringOneClick = true
            }
            emitOnLoginSuccessSilentShareIfNeeded()
            if (silentShareAfterLoginQueued) {
                return
            }
            onDescriptionEditDialogShareBtnClicked(des)
            return
        }

        // With nothing pending and no non-reward platform selected, a silent share is emitted only
        // when one-click posting is active.
        if (effectiveOneClickActiveThisPage()) {
            LogUtil.i(getTag(), "[onLoginShareBtnClicked] 无 pending 但一键投稿生效，触发静默投稿")
            rewardDialogRestoredDuringOneClick = true
        } else {
            LogUtil.i(getTag(), "[onLoginShareBtnClicked] 无 pending，沿用激励分支提前返回")
        }
        emitOnLoginSuccessSilentShareIfNeeded()
    }

    fun onDescriptionEditDialogShareBtnClicked(des: String) {
        LogUtil.i(getTag(), "描述编辑页，点击分享按钮: description=$des")
        shareDescription = des
        getInteractor().onShareDescriptionSet(des)
    }

    fun onDescriptionEditDialogCancelBtnClicked() {
        LogUtil.i(getTag(), "描述编辑页，点击取消按钮")
        getInteractor().onShareDescriptionSet(null)
        KMPShareThinkingDataAnalytics.clickShareCommunityButton(
            getAnalyticsProperties(), "cancel_publish"
        )
    }

    fun onAddTagBtnClicked() {
        LogUtil.i(getTag(), "点击标签按钮")
        _event.emit(KMPExportShareUIEvent.ShowAddTagWindow(topicList.map { it.name }, shareTags))
    }

    fun onUploadRetryBtnClicked() {
        LogUtil.i(getTag(), "点击分享上传重试按钮")
        getInteractor().onRetryUpload()
    }

    /**
     * 处理"重新连接"按钮点击
     * 支持重新连接按钮时：如果等待重连（waitForReconnect），iOS 由 interactor 重连，其他平台自动连接上次设备；否则走 onRetryBtnClicked
     * 不支持时发出连接变化事件
     */
    fun onRetryReconnect() {
        LogUtil.i(getTag(), "点击重新连接按钮, waitForReconnect=$waitForReconnect")
        // The retry is recorded and tracked before the strategy check, so the unsupported path
        // also counts as a retry.
        hasRetry = true
        trackClickRetryExport()

        val singleExportStrategy = getTotalParams().singleExportStrategy
        // A null strategy is treated as not supporting the reconnection button.
        if (singleExportStrategy?.isSupportReconnectionButton() == true) {
            if (waitForReconnect) {
                if (isIOS()) {
                    getInteractor().onRetryReconnect()
                } else {
                    getDependency().autoConnectLastDevice()
                }
            } else {
                onRetryBtnClicked()
            }
            showOrHideCarouselTips(true)
        } else {
            LogUtil.i(getTag(), "onRetryReconnect not support reconnection")
            _event.emit(
                KMPExportShareUIEvent.ConnectChange(
                    KMPExportShareResult(false, -2094995604)
                )
            )
        }
    }

    /**
     * 处理"重试"按钮点击
     * 如果等待重连（waitForReconnect），则尝试自动连接上次设备，否则走重试流程
     */
    fun onRetryBtnClicked() {
        LogUtil.i(getTag(), "点击重试按钮, waitForReconnect=$waitForReconnect")
        hasRetry = true
        trackClickRetryExport()

        if (waitForReconnect) {
            // 隐藏重试按钮
            _uiState.update {
                // When waiting for a reconnect, only the retry button is hidden. Progress and
                // description are left as they were.
                it.copy(showRetryButton = false)
            }
            if (isIOS()) {
                getInteractor().onRetryReconnect()
            } else {
                getDependency().autoConnectLastDevice()
            }
        } else {
            val dependency = KMPExportShareCenter.getDependency()
            // 获取 params 中第一个 KMPExportShareParams 的分辨率判断是否超过 1080P
            val exportShareParams = getTotalParams().shareParamsList.first()
            // A missing width or height counts as 0, so unknown sizes are treated as 1080P or
            // below. The check is strictly greater than 1080. For example, 3840x1920 is over the
            // limit, while 1920x1080 is not.
            val isOver1080P = (exportShareParams.exportTargetWidth ?: 0) > 1080 ||
                    (exportShareParams.exportTargetHeight ?: 0) > 1080

            // 重试时恢复导出状态标题和描述
            val exportStatusTitle = if (isOver1080P) {
                if (getTotalParams().singleExportStrategy?.isShowRemainingTime() == true) {
                    dependency.getString("kmp_export_over_1080P_title")
                } else {
                    dependency.getString("kmp_export_share_exporting_des")
                }
            } else {
                dependency.getString("kmp_export_share_exporting_des")
            }

            // The title and note are shown only on iOS. On other platforms they are null, which
            // also clears the matching show flags.
            val showTitleAndNote = if (isIOS()) exportStatusTitle else null
            val exportStatusDescription = if (isIOS()) {
                dependency.getString("kmp_export_share_exporting_note")
            } else {
                null
            }
            // Progress and share controls are reset before onRetry. The UI then starts from a
            // clean exporting state instead of showing the last attempt.
            _uiState.update {
                it.copy(
                    progress = 0.0,
                    showCancel = false,
                    coverExportProgress = 0.0,
                    showShare = false,
                    showCoverExportProgress = shouldShowCoverExportProgress(),
                    descriptionTitle = showTitleAndNote,
                    showDescriptionTitle = showTitleAndNote != null,
                    descriptionDescription = exportStatusDescription,
                    showDescriptionDescription = exportStatusDescription != null,
                    isDialogShowProgress = false,
                    showExportingProgressDialog = false,
                    showRetryButton = false,
                )
            }
            getInteractor().onRetry()
        }

        showOrHideCarouselTips(true)
    }

    override fun handleIOSConnectChange(result: KMPExportShareResult) {
        // The base handling runs first. This error code then additionally ends the pending
        // reconnect.
        super.handleIOSConnectChange(result)
        when (result.errorCode) {
            -2094995603 -> {
                onCancelReconnect()
            }
        }
    }

    private fun buildExportTaskModel(): KMPExportTaskModel {
        return when (this) {
            else -> getInteractor().getCurrentIndexTaskModel()
        }
    }

    override fun onBannerLoaded(bannerData: ApiBannerData?) {
        trackEnterExportPage(bannerData)
    }

    fun onUploadCancelBtnClicked() {
        LogUtil.i(getTag(), "点击上传取消按钮")
        trackCancelShareCommunity()
        getInteractor().onCancelShareUpload()
        // Cancelling resets upload progress to 0 and shows the upload tips again.
        _uiState.update {
            it.copy(uploadProgress = 0.0, showUploadProgressTips = true)
        }
    }

    // 用户点击 GSV 平台授权确认按钮
    fun onGoogleStreetViewPolicyDialogFinish(isConfirm: Boolean) {
        LogUtil.i(getTag(), "用户点击GSV平台授权确认")
        getInteractor().onGoogleStreetViewPolicyDialogFinish(isConfirm)
    }

    // 用户点击平台隐私授权确认按钮
    fun onPrivacyPolicyDialogFinish(isConfirm: Boolean) {
        LogUtil.i(getTag(), "用户点击平台隐私授权确认")
        getInteractor().onPrivacyPolicyDialogFinish(isConfirm)
    }
}
