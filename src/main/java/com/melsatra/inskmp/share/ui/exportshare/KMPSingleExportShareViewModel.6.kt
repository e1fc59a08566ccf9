package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareInspireThinkingDataAnalytics
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPContributionAbnormalFlag
import com.melsatra.inskmp.share.common.utils.KMPToastType
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class KMPSingleExportShareViewModel(
    dependency: IKMPExportShareDependency,
    coroutineScope: CoroutineScope,
    licenseState: StateFlow<KMPLicenseState>,
    dispatcher: CoroutineDispatcher,
    isExportToFlat: Boolean,
) : KMPBaseExportShareViewModel(dependency, coroutineScope, licenseState, dispatcher, isExportToFlat),
    ISilentUploadRowVm {

    // 是否默认勾选分享
    private var shareDefaultChecked = false

    private var hasRewardShare = false

    private var isShareUploadStarted: Boolean = false

    private var rewardSharePlatform: KMPSharePlatform? = null

    // ==================== 分享激励引导条（ShareInspireStrip）====================

    private fun emitShareInspireStripWithMatchedConfig(
        cfg: KMPShareConfigInfo,
        platformData: List<KMPExportSharePlatformData>,
        updateDefaultViewDefaultView: Boolean,
    ) {
        reportShowGrowthAwardsImpression(cfg)
        val finalText = buildInspireTitleWithGuideData(rewardSharePlatform?.name, cfg.guideData)
        // The reward-share flag is set whenever a matched config is emitted, whether or not a
        // reward platform is known.
        hasRewardShare = true
        emitUpdateSharePlatformInspire(
            text = finalText,
            bg = KMPExportShareInspireFormat.guideBackgroundOrNullForInspire(
                cfg.guideType,
                cfg.guideBg,
            ),
            isInspire = true,
            platformData = platformData,
            guideType = cfg.guideType
        )
        // The default share view is updated only on request and only when a reward platform
        // exists.
        if (updateDefaultViewDefaultView) {
            rewardSharePlatform?.let { sharePlatform ->
                updateShareDefaultView(sharePlatform, cfg)
            }
        }
    }

    /**
     * 存在奖励平台 id 时上报「激励条 / 插页」展示；无平台 id 时静默跳过。
     *
     * @param isJumpNextSelect 是否插页预览，用于 [KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack]。
     */
    private fun trackInspireImpressionOnRewardPlatformIfAny(
        exportTaskModel: KMPExportTaskModel,
        isJumpNextSelect: Boolean = false,
    ) {
        val targetPlatformId = shareOtherPlatformRankZeroPlatformId()
        // With no rank-zero platform id there is nothing to report, so the method returns
        // silently.
        val platformIdForTrack = targetPlatformId ?: return
        val strengthenInfo = shareAwardsForStrengthenRankZeroShow()
        val strengthen = strengthenInfo.first
        val strengthenPlatformId = strengthenInfo.second
        val strengthenPlatformName = strengthenInfo.third
        // clickPlatform is non-null only when the reward platform is the rank-zero platform.
        // allSourceVertical is therefore true only for a matching Douyin platform on a VR360 video
        // export.
        val clickPlatform = rewardSharePlatform?.takeIf {
            targetPlatformId == it.id
        }
        KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
            platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(platformIdForTrack),
            sameBs = 0,
            shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
            triggerSource = analyticsProperties.exportSource,
            clickRank = totalParams.reportIdList.firstOrNull()?.toString(),
            exportType = KMPShareThinkingDataAnalytics.getExportFileType(
                outputContentType = exportTaskModel.outputContentType,
                isExportToFlat = exportTaskModel.isExportToFlat,
                isToLivePhoto = exportTaskModel.isToLivePhoto,
            ),
            allSourceVertical = clickPlatform is KMPSharePlatformDouyin && isExportVR360Video(),
            strengthenRankShow = strengthen,
            strengthenRankPlatformId = strengthenPlatformId,
            strengthenRankPlatformName = strengthenPlatformName,
            topicId = analyticsProperties.topicIds.joinToString(separator = ","),
        )
    }

    private fun updateShareDefaultView(
        rewardSharePlatform: KMPSharePlatform,
        configInfo: KMPShareConfigInfo,
    ) {
        // The community platform emits the default-view event with both values null instead of a
        // config and a community name.
        if (rewardSharePlatform is KMPSharePlatformCommunity) {
            _event.emit(
                KMPExportShareUIEvent.UpdateShareDefaultView(null, null)
            )
        } else {
            _event.emit(
                KMPExportShareUIEvent.UpdateShareDefaultView(
                    configInfo,
                    dependency.getString(rewardSharePlatform.platformData.communityNameKey),
                )
            )
        }
    }

    /**
     * The new state is stored on every call, but only user-initiated changes are tracked as share
     * or cancel_share clicks. Analytics properties are synced in both cases.
     */
    fun changeShareDefaultChecked(shareDefaultChecked: Boolean, byUser: Boolean) {
        this.shareDefaultChecked = shareDefaultChecked
        if (byUser) {
            if (shareDefaultChecked) {
                KMPShareThinkingDataAnalytics.clickShareCommunityButton(
                    analyticsProperties,
                    "share"
                )
            } else {
                KMPShareThinkingDataAnalytics.clickShareCommunityButton(
                    analyticsProperties,
                    "cancel_share"
                )
            }
        }
        syncAnalyticsPropertiesFromInteractor()
    }

    private fun handleNeedDescription() {
        LogUtil.i(tag, "触发展示描述编辑页面通知")
        _event.emit(KMPExportShareUIEvent.ShowDescriptionEditView)
        KMPShareThinkingDataAnalytics.showShareCommunity(analyticsProperties)
        // The inspire impression is reported as an interstitial preview, and only when a rank-zero
        // platform exists.
        if (shareOtherPlatformRankZeroPlatformId() != null) {
            trackInspireImpressionOnRewardPlatformIfAny(buildExportTaskModel(), isJumpNextSelect = true)
        }
    }

    private fun emitUpdateCommunityPublishButtonTextEvent(it: KMPShareConfigInfo) {
        // The publish button text changes only for the upload_community source or when one-click
        // is not active on this page. Otherwise the matched config is only logged.
        if ("upload_community" == getExportSource() || !effectiveOneClickActiveThisPage()) {
            _event.emit(KMPExportShareUIEvent.UpdateCommunityPublishButtonText(it))
        } else {
            LogUtil.i(tag, "发送投稿激励弹窗事件" + it)
        }
    }

    private fun handleMatchedPostIncentiveConfig() {
        // Only the first config matching the current topic ids is used. No match leaves the button
        // unchanged.
        val config: KMPShareConfigInfo? = findFirstMatchedPostIncentiveConfig(buildShareParamsTopicIdList())
        if (config != null) {
            LogUtil.i(tag, "投稿激励命中，激励配置 =" + config)
            emitUpdateCommunityPublishButtonTextEvent(config)
        }
    }


    /**
     * A missing questionnaire id is reported as an empty string.
     */
    fun handleClickExportQuestionnaireReturnExport() {
        KMPShareThinkingDataAnalytics.clickExportQuestionnaireReturnExport(
            analyticsProperties,
            questionnaireId ?: ""
        )
    }

    private fun handleNeedPrivacyPolicy(sharePlatform: KMPSharePlatform) {
        LogUtil.i(tag, "触发隐私弹窗通知")
        if (sharePlatform is KMPSharePlatformGoogleStreetView) {
            _event.emit(KMPExportShareUIEvent.ShowGoogleStreetViewPolicyDialog)
        } else {
            _event.emit(KMPExportShareUIEvent.ShowPrivacyPolicyDialog)
        }
    }

    private fun handleNeedLogin(sharePlatform: KMPSharePlatform) {
        LogUtil.i(tag, "触发登陆弹窗通知")
        // The community platform gets the not-logged-in community title. Every other platform gets
        // the generic login title.
        val loginTitle = when (sharePlatform) {
            is KMPSharePlatformCommunity -> {
                KMPExportShareCenter.dependency.getString("kmp_export_share_upload_community_not_login_dialog_title")
            }

            else -> {
                KMPExportShareCenter.dependency.getString("kmp_export_share_simple_edit_login_title")
            }
        }
        _event.emit(KMPExportShareUIEvent.ShowLoginPage(loginTitle, ""))
    }

    private fun handleNeedUploadNote(isLogin: Boolean, sharePlatform: KMPSharePlatform) {
        LogUtil.i(tag, "触发上传提示框通知")
        val title: String
        val content: String
        // The dialog text depends on login state and the mainland flag. All branches except the
        // logged-out title substitute the platform name into the content.
        if (!isLogin) {
            title =
                KMPExportShareCenter.dependency.getString("kmp_export_share_upload_community_not_login_dialog_title")
            content = if (dependency.isMainLand) {
                KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_upload_mainland_community_not_login_dialog_des",
                    sharePlatform.name
                )
            } else {
                KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_upload_community_not_login_dialog_des",
                    sharePlatform.name
                )
            }
        } else {
            if (dependency.isMainLand) {
                title =
                    KMPExportShareCenter.dependency.getString("kmp_export_share_upload_mainland_community_logined_dialog_title")
                content = KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_upload_mainland_community_logined_dialog_des",
                    sharePlatform.name
                )
            } else {
                title =
                    KMPExportShareCenter.dependency.getString("kmp_export_share_upload_community_logined_dialog_title")
                content = KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_upload_community_logined_dialog_des",
                    sharePlatform.name
                )
            }
        }
        _event.emit(KMPExportShareUIEvent.ShowUploadToCommunityNoteDialog(title, content))
    }


    private fun handleShareCoverExportProgress(progress: Double) {
        LogUtil.i(tag, "更新分享封面导出进度: $progress")
        // Cover export fills only the first 5 points of the 0–100 progress bar that upload
        // completion sets to 100.0. For example, progress 0.5 gives 0.05 × 50 = 2.5.
        val totalProgress = 0.05f * (progress * 100)
        _uiState.update {
            it.copy(
                showUploadToCommunityProgressLayout = totalProgress,
                showUploadToCommunityLoadingCompleted = false,
                showUploadToCommunityTitle =
                KMPExportShareCenter.dependency.getString("kmp_share_prepare_upload_to_community_title")
            )
        }
    }

    private fun handleShareCoverExportComplete(errorCode: Int, errorMsg: String?) {
        LogUtil.i(tag, "分享封面导出完成")
        // A zero error code emits nothing. Only a non-zero code triggers the retry dialog.
        if (errorCode != 0) {
            _event.emit(KMPExportShareUIEvent.ShowUploadFailedRetryDialog(errorCode, errorMsg))
        }
    }

    private fun handleShareTranscodeProgress(progress: Double) {
        LogUtil.i(tag, "更新分享转码进度: $progress")
        // Transcoding fills the remaining 5–100 range after the cover stage. For example, progress
        // 0.5 gives 5 + 0.95 × 50 = 52.5, and progress 1.0 gives 100.
        val totalProgress = 5f + 0.95f * progress * 100
        // Progress 0.0 marks the start of transcoding, so the contribution-abnormal flag is raised
        // here. It is cleared only in handleShareUploadComplete.
        if (progress == 0.0) {
            KMPContributionAbnormalFlag.setContributionAbnormalFlag(true)
        }
        _uiState.update {
            it.copy(
                showUploadToCommunityProgressLayout = totalProgress,
                showUploadToCommunityLoadingCompleted = false,
                showUploadToCommunityTitle =
                KMPExportShareCenter.dependency.getString("kmp_share_prepare_upload_to_community_title")
            )
        }
    }

    private fun handleShareTranscodeComplete(errorCode: Int, errorMsg: String?) {
        LogUtil.i(tag, "分享转码完成")
        if (errorCode != 0) {
            _event.emit(KMPExportShareUIEvent.ShowUploadFailedRetryDialog(errorCode, errorMsg))
        }
    }

    private fun handleShareUploadProgress(progress: Double) {
        // The start-of-upload bookkeeping runs once per upload, on the first progress callback.
        // handleShareUploadComplete resets the guard so the next upload tracks its own start.
        if (!isShareUploadStarted) {
            isShareUploadStarted = true
            analyticsProperties.manualSelectedPlatform = true
            // The share-community click is tracked here only when the export was not a share
            // export.
            if (!totalParams.isShareExport) {
                trackClickShareCommunity()
            }
            analyticsProperties.shareStartTime = nanoTime()
            KMPContributionAbnormalFlag.setContributionAbnormalFlag(true)
        }
        _uiState.update {
            it.copy(
                showUploadToCommunityProgressLayout = progress,
                showUploadToCommunityLoadingCompleted = false,
                showUploadToCommunityTitle =
                KMPExportShareCenter.dependency.getString("kmp_export_share_upload_to_community_title")
            )
        }
    }

    private fun handleShareUploadComplete(result: KMPExportShareResult) {
        LogUtil.i(tag, "分享上传完成, result: $result")
        // A result without data passes an empty id to the callback.
        shareCallback?.onPostShare(result.data?.id ?: "")
        trackFinishShareCommunity(result)
        // Resetting the guard and clearing the flag happen on both success and failure, so a
        // retried upload starts fresh.
        isShareUploadStarted = false
        KMPContributionAbnormalFlag.setContributionAbnormalFlag(false)
        if (result.success) {
            _uiState.update {
                it.copy(
                    showUploadToCommunityProgressLayout = 100.0,
                    showUploadToCommunityLoadingCompleted = false,
                    showUploadToCommunityTitle =
                    KMPExportShareCenter.dependency.getString("kmp_export_share_upload_to_community_complete"),
                )
            }
            // Success first shows the completed title at 100. After 1.5 s the loading layout is
            // marked completed, the success toast shows, and the result is shared. The share runs
            // only after the toast event.
            coroutineScope.launch {
                delay(1500L)
                _uiState.update {
                    it.copy(
                        showUploadToCommunityLoadingCompleted = true,
                    )
                }
                _event.emit(
                    KMPExportShareUIEvent.ShowNormalToast(
                        KMPExportShareCenter.dependency.getString("kmp_export_share_upload_to_community_success"),
                        KMPToastType.Success
                    )
                )
                interactor.doShareImmediately(result.data)
            }
        } else {
            _uiState.update {
                it.copy(
                    showUploadToCommunityProgressLayout = 100.0,
                    showUploadToCommunityLoadingCompleted = true,
                    showUploadToCommunityTitle =
                    KMPExportShareCenter.dependency.getString("kmp_export_share_upload_to_community_title"),
                )
            }
            // Error code 50000 shows an invalid-description toast and reports rejected content
            // instead of offering a retry. Every other failure gets the retry dialog.
            if (result.errorCode == 50000) {
                _event.emit(
                    KMPExportShareUIEvent.ShowUploadFailedToast(
                        KMPExportShareCenter.dependency.getString("kmp_export_share_upload_to_community_faild_for_invalid_des"),
                        KMPExportShareCenter.dependency.getString("kmp_export_share_iknow")
                    )
                )
                KMPShareThinkingDataAnalytics.contentRejected()
            } else {
                _event.emit(KMPExportShareUIEvent.ShowUploadFailedRetryDialog(result.errorCode, result.errorMsg))
            }
        }
    }
}
