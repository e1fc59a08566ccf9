package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPPostShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView
import com.melsatra.inskmp.share.domain.share.KMPShareError
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KMPSingleShareViewModel : ISilentUploadRowVm {

    private var inputParams: KMPShareInputParams? = null
    private val _event = mutableEventBus<KMPShareEvent>()
    private var canDefaultShare: Boolean? = null
    private var uploadPostResult: KMPPostShareResult? = null
    private var isShareUploadStarted = false
    private var isSharing = false
    private var pendingExternalShareSuccessPlatformId: String? = null
    private var selectedPlatformId: String? = null
    private var silentUploadFlowActive = false
    private var communityCoverPath = ""
    private var communityFlowProgressPercent = 0.0
    /**
     * Starts with empty fields and is refreshed by syncShareAnalyticsProperties before each
     * tracking call.
     */
    private var analyticsProperties = KMPExportShareAnalyticsProperties("", "", true)

    private var enableSilentUploadOverride: Boolean? = null
    private var silentTipsConsulted = false
    private var skipSilentUploadForThisShare = false
    private var isCloseShareDefaultDialog = false
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardSharePlatform: KMPSharePlatform? = null
    private var autoShareSuppressionConsumedThisRound = false

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and later launches.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun onGoogleStreetViewPolicyConfirmed(ignoreNextTime: Boolean) {
        if (ignoreNextTime) {
            getDependency().sharedPreferenceDelegate.setBoolean(
                KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX,
                true
            )
        }
        checkUploadNote()
    }

    fun onUploadNoteConfirmed(ignoreNextTime: Boolean=false) {
        if (ignoreNextTime) {
            getDependency().sharedPreferenceDelegate.setBoolean(
                KMPExportShareConstant.SharePreferenceKey.UPLOAD_COMMUNITY_DIALOG_CHECK_BOX,
                true
            )
        }
        checkLogin()
    }

    fun onLoginSuccess() {
        LogUtil.i(
            "ShareSplit",
            "onLoginSuccess silentUploadFlowActive=$silentUploadFlowActive"
        )
        // Login resumes the flow at the step after the login check; the silent-upload flow goes to
        // the cover upload and skips the default-share dialog.
        if (silentUploadFlowActive) {
            tryNeedSilentUploadCommunityCover()
        } else {
            tryNeedShowShareDefaultDialog {
                tryNeedExportCommunityCover()
            }
        }
    }

    fun onHostConfirmShare() {
        LogUtil.i(
            "ShareSplit",
            "onHostConfirmShare → doPerformShare(hostConfirmed=true)"
        )
        doPerformShare(hostConfirmed = true)
    }

    private fun onSilentUploadTipsResolved(skip: Boolean, rememberChecked: Boolean) {
        LogUtil.i("ShareSplit", "onSilentUploadTipsResolved skip=$skip")
        syncShareAnalyticsProperties()
        // Click value 1 means confirm and 0 means skip; the third-platform tracker below also uses
        // -1 for close.
        KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
            analyticsProperties,
            mediaInfoForTrack(),
            if (skip) 0 else 1,
            rememberChecked,
            "community"
        )
        // A skip settles the incentive leg first, then falls through; doPerformShare runs whether
        // or not the user skipped.
        if (skip) {
            skipSilentUploadForThisShare = true
            onPostIncentiveLegSettled("user_skipped_one_click_post")
        }
        doPerformShare()
    }

    /** Completes a pending external platform share: clears it, shows the inspire dialog and a success toast. */
    fun endShareFlag() {
        LogUtil.i("ShareSplit", "endShareFlag pendingExternalPlatform=$pendingExternalShareSuccessPlatformId")
        // Returns unless an external share is pending, so repeated calls emit the success toast at
        // most once per pending share.
        if (pendingExternalShareSuccessPlatformId == null) return
        pendingExternalShareSuccessPlatformId = null
        resetShareFlag()
        showShareInspireDialog()
        _event.emit(
            KMPShareEvent.ShowNormalToast(
                getDependency().exportShareDependency.getString(
                    "kmp_export_share_douyin_share_success"
                )
            )
        )
    }

    fun onHostShareConfirmDialogCancelled() {
        resetShareFlag()
    }

    fun onShareCancel() {
        // The incentive is finished before the flags are reset, and ShareCancelled is emitted
        // last.
        onShareIncentiveFinished(false)
        resetShareFlag()
        _event.emit(KMPShareEvent.ShareCancelled)
    }

    fun onThirdPlatformShareRetry() {
        // Does nothing when no platform was ever selected; otherwise re-runs the full selection
        // path.
        val platformId = selectedPlatformId ?: return
        onPlatformSelect(platformId)
    }

    private fun startSharePipeline() {
        LogUtil.i(
            "ShareSplit",
            "startSharePipeline platform=$selectedPlatformId isSharing=$isSharing needDescription=${needDescription()} silentUploadEnabled=${isSilentUploadEnabled()} canDefaultShare=$canDefaultShare"
        )
        if (isSharing) {
            // pre-share 弹窗被关 → 分享从未真正开启；此时 isSharing=true 是僵尸态，复位门控让用户可重新发起。
            // 真正在分享执行中才拦截（防双击重复执行）。
            if (isShareExecutionInProgress()) {
                LogUtil.w("ShareSplit", "startSharePipeline SKIPPED: 分享执行中 (门控拦截双击)")
                return
            }
            LogUtil.w("ShareSplit", "startSharePipeline: isSharing=true 但无执行在跑(pre-share 弹窗被关的僵尸态)→复位门控继续")
            resetShareFlag()
        }
        // Per-round state is cleared only after the re-entry gate passes, so a blocked double tap
        // leaves the running round's state intact.
        isSharing = true
        communityCoverPath = ""
        uploadPostResult = null
        silentTipsConsulted = false
        skipSilentUploadForThisShare = false
        autoShareSuppressionConsumedThisRound = false

        isShareUploadStarted = false
        communityFlowProgressPercent = 0.0

        // When a description is needed the pipeline stops here; checkPrivacyPolicy is not reached
        // in this call.
        if (needDescription()) {
            syncShareAnalyticsProperties()
            KMPShareThinkingDataAnalytics.showShareCommunity(analyticsProperties)
            if (shareOtherPlatformRankZeroPlatformId() != null) {
                trackInspireImpressionOnRewardPlatformIfAny(true)
            }
            _event.emit(KMPShareEvent.ShowDescriptionEditView)
            return
        }
        checkPrivacyPolicy()
    }

    private fun checkPrivacyPolicy() {
        val platform = currentSelectedPlatform()
        if (platform == null) {
            finishWithError(KMPShareError.PlatformNotFound)
            return
        }
        // The Street View policy dialog takes priority over the generic privacy dialog; its
        // confirmation resumes at checkUploadNote, so the privacy dialog is not shown on that
        // path.
        val needGsvPolicy = platform is KMPSharePlatformGoogleStreetView && needGoogleStreetViewPolicy()
        val needPrivacy = needPrivacyPolicy(platform)
        LogUtil.i(
            "ShareSplit",
            "checkPrivacyPolicy platform=${platform.id} needGsvPolicy=$needGsvPolicy needPrivacy=$needPrivacy"
        )
        if (needGsvPolicy) {
            _event.emit(KMPShareEvent.ShowGoogleStreetViewPolicyDialog)
            return
        }
        if (needPrivacy) {
            _event.emit(KMPShareEvent.ShowPrivacyPolicyDialog(platform))
            return
        }
        checkUploadNote()
    }

    private fun checkUploadNote() {
        val platform = currentSelectedPlatform()
        if (platform == null) {
            finishWithError(KMPShareError.PlatformNotFound)
            return
        }
        val needUploadNote = needUploadNote(platform)
        LogUtil.i(
            "ShareSplit",
            "checkUploadNote platform=${platform.id} needUploadNote=$needUploadNote"
        )
        if (needUploadNote) {
            val (title, desc) = buildUploadToCommunityNoteText(platform)
            _event.emit(KMPShareEvent.ShowUploadToCommunityNoteDialog(title, desc))
            return
        }
        checkLogin()
    }

    private fun buildUploadToCommunityNoteText(platform: KMPSharePlatform): Pair<String, String> {
        val exportShareDependency = getDependency().exportShareDependency
        val platformName = platform.name
        val isMainLand = exportShareDependency.isMainLand()
        // Not-logged-in text has one title for both regions; logged-in text has a separate title
        // and description per region.
        return if (!getDependency().hasUserLogin()) {
            val title = exportShareDependency.getString("kmp_export_share_upload_community_not_login_dialog_title")
            val desc = if (isMainLand) {
                exportShareDependency.getString("kmp_export_share_upload_mainland_community_not_login_dialog_des", platformName)
            } else {
                exportShareDependency.getString("kmp_export_share_upload_community_not_login_dialog_des", platformName)
            }
            title to desc
        } else {
            if (isMainLand) {
                val title = exportShareDependency.getString("kmp_export_share_upload_mainland_community_logined_dialog_title")
                val desc = exportShareDependency.getString("kmp_export_share_upload_mainland_community_logined_dialog_des", platformName)
                title to desc
            } else {
                val title = exportShareDependency.getString("kmp_export_share_upload_community_logined_dialog_title")
                val desc = exportShareDependency.getString("kmp_export_share_upload_community_logined_dialog_des", platformName)
                title to desc
            }
        }
    }

    private fun buildLoginDialogTitle(platform: KMPSharePlatform): String {
        val exportShareDependency = getDependency().exportShareDependency
        // Community uses the upload-community title; every other platform uses the simple-edit
        // login title.
        return if (platform is KMPSharePlatformCommunity) {
            exportShareDependency.getString("kmp_export_share_upload_community_not_login_dialog_title")
        } else {
            exportShareDependency.getString("kmp_export_share_simple_edit_login_title")
        }
    }

    private fun checkLogin() {
        val platform = currentSelectedPlatform()
        if (platform == null) {
            finishWithError(KMPShareError.PlatformNotFound)
            return
        }
        val needLogin = needLogin(platform)
        LogUtil.i(
            "ShareSplit",
            "checkLogin platform=${platform.id} needLogin=$needLogin hasUserLogin=${getDependency().hasUserLogin()}"
        )
        if (needLogin) {
            val title = buildLoginDialogTitle(platform)
            _event.emit(KMPShareEvent.ShowLoginPage(title, ""))
            return
        }
        tryNeedShowShareDefaultDialog {
            tryNeedExportCommunityCover()
        }
    }

    private fun tryNeedShowShareDefaultDialog(next: () -> Unit) {
        // Cleared on every call, so an answer from an earlier round never carries over; it stays
        // null when the dialog is skipped or closed.
        canDefaultShare = null
        val platform = currentSelectedPlatform()
        val exportShareDependency = getDependency().exportShareDependency
        val isMainLand = exportShareDependency.isMainLand()
        val showPref = getDependency().sharedPreferenceDelegate.getBoolean(
            "key_in_show_default_share_show",
            true
        )
        // The default-share dialog is shown only when all hold: not mainland, the
        // "key_in_show_default_share_show" preference is still true, the platform is community,
        // the user has not closed it earlier on this view model, and a reward config is set. Any
        // one failing skips straight to next.
        val skipDefaultDialog = !(!isMainLand &&
            showPref &&
            platform is KMPSharePlatformCommunity &&
            !isCloseShareDefaultDialog &&
            rewardShareConfig != null)
        LogUtil.i(
            "ShareSplit",
            "[defaultDialog] tryNeedShowShareDefaultDialog isMainLand=$isMainLand showPref=$showPref isCommunity=${platform is KMPSharePlatformCommunity} isCloseDialog=$isCloseShareDefaultDialog rewardShareCfg=${rewardShareConfig != null} -> ${if (skipDefaultDialog) "SKIP(不弹)" else "SHOW(弹)"}"
        )
        if (skipDefaultDialog) {
            next.invoke()
            return
        }
        rewardSharePlatform?.id?.let {
            syncShareAnalyticsProperties()
            KMPShareThinkingDataAnalytics.showOneClickConfirmPage(
                analyticsProperties,
                mediaInfoForTrack(),
                KMPShareThinkingDataAnalytics.getSharePlatformName(it)
            )
        }
        _event.emit(
            KMPShareEvent.ShowShareDefaultDialog(
                onConfirm = { remember ->
                    trackClickOneClickConfirmPageThirdPlatform(1, remember)
                    canDefaultShare = true
                    if (remember) {
                        // Remembering either answer turns the preference off, so later rounds skip
                        // the dialog whichever choice was made.
                        getDependency().sharedPreferenceDelegate.setBoolean(
                            "key_in_show_default_share_show",
                            false
                        )
                        // Confirm-and-remember reports false and cancel-and-remember reports true.
                        _event.emit(KMPShareEvent.OnShareDefaultChecked(false))
                    }
                    next.invoke()
                },
                onCancel = { remember ->
                    trackClickOneClickConfirmPageThirdPlatform(0, remember)
                    canDefaultShare = false
                    if (remember) {
                        getDependency().sharedPreferenceDelegate.setBoolean(
                            "key_in_show_default_share_show",
                            false
                        )
                        _event.emit(KMPShareEvent.OnShareDefaultChecked(true))
                    }
                    next.invoke()
                },
                onClose = {
                    trackClickOneClickConfirmPageThirdPlatform(-1, false)
                    isCloseShareDefaultDialog = true
                    resetShareFlag()
                },
                shareConfigInfo = rewardShareConfig,
                shareOtherPlatformName = rewardSharePlatform?.platformData?.communityNameKey?.let {
                    exportShareDependency.getString(it)
                } ?: ""
            )
        )
    }

    internal var shareDefaultChecked: Boolean = false
        private set

    fun changeShareDefaultChecked(checked: Boolean, byUser: Boolean = false) {
        shareDefaultChecked = checked
        if (byUser) {
            syncShareAnalyticsProperties()
            KMPShareThinkingDataAnalytics.clickShareCommunityButton(
                analyticsProperties,
                if (checked) "share" else "cancel_share"
            )
        }
    }

    private fun supportDouyinPanoShare(): Boolean {
        // Without input parameters, Douyin pano share is unsupported; otherwise it needs a
        // panoramic, non-flat video.
        val p = inputParams ?: return false
        return p.isPanorama() && !p.isFlat() && p.isVideo()
    }

    override fun setEnableSilentUpload(enableSilentUpload: Boolean) {
        enableSilentUploadOverride = enableSilentUpload
    }

    private fun isSilentUploadEnabled(): Boolean {
        // An explicit override always wins over the input parameters, even when it is false.
        enableSilentUploadOverride?.let { return it }
        // Compared with true so missing parameters count as disabled.
        return inputParams?.enableSilentUpload == true
    }

    private fun tryNeedExportCommunityCover() {
        val params = inputParams
        if (params == null) {
            finishWithError(KMPShareError.PlatformNotFound)
            return
        }
        val platform = currentSelectedPlatform()
        if (platform == null) {
            finishWithError(KMPShareError.PlatformNotFound)
            return
        }
        // The platform decides from flatness and share type whether a cover must be exported
        // before transcoding.
        val needUploadCover = platform.needUploadCover(params.isFlat(), shareWayIsVideo(params))
        LogUtil.i(
            "ShareSplit",
            "tryNeedExportCommunityCover platform=${platform.id} isFlat=${params.isFlat()} shareWayIsVideo=${shareWayIsVideo(params)} needUploadCover=$needUploadCover -> ${if (needUploadCover) "doExportCommunityCoverImage" else "checkShareTranscode"}"
        )
        if (needUploadCover) {
            doExportCommunityCoverImage()
        } else {
            checkShareTranscode()
        }
    }

    private fun doExportCommunityCoverImage() {
        LogUtil.i(
            "ShareSplit",
            "doExportCommunityCoverImage platform=$selectedPlatformId (前台分享腿)"
        )
        // The task model is built on the Default dispatcher; only the export call is switched to
        // Main.
        coroutineScope.launch {
            val buildCoverExportTaskModel =
                buildReconstructedTaskModel(KMPExportTaskModel.BusinessType.COMMUNITY_COVER)
            withContext(Dispatchers.Main) {
                exportCommunityCoverTask(buildCoverExportTaskModel)
            }
        }
    }
}
