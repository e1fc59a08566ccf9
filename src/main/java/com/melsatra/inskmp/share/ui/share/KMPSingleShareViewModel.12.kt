package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.KMPGPSData
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPPostShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.share.domain.share.KMPShareError
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Drives one share round at a time. Most fields are per-round flags that decide whether the tips
 * dialog, host confirmation, silent upload and reward-platform chaining apply.
 */
class KMPSingleShareViewModel : ISilentUploadRowVm {

    // ---- Event bus ----
    private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    // ---- Internal state ----
    private var inputParams: KMPShareInputParams? = null
    private var selectedPlatformId: String? = null
    private var pendingHostConfirmShareWay: KMPShareWay? = null
    private var shareExecutionInFlight: Boolean = false
    private var shareDescription: String = ""
    private var shareTags: List<String> = emptyList()
    private var topicName: String? = null
    private var topicIds: List<Int> = emptyList()

    // ---- Recommend export share state ----
    private var recommendTopicEnable: Boolean = false
    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null
    private var topicList: ArrayList<KmpTopic> = arrayListOf()
    private var communityCoverPath: String = ""

    // ---- Post incentive state ----
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardSharePlatform: KMPSharePlatform? = null

    // ---- Platform resolving state ----
    private var needShowDouyinTokenExpiredToast: Boolean = false
    private var douyinAccessToken: String? = null
    private var douyinOpenId: String? = null
    private var douyinNickname: String? = null
    private var douyinAvatar: String? = null
    private var getDouyinTokenPlainError: Boolean = false
    private var canDefaultShare: Boolean? = null
    private var shareDefaultChecked: Boolean = false

    // ---- Silent upload ----
    /** 本轮分享是否跳过静默投稿 */
    private var skipSilentUploadForThisShare: Boolean = false

    /**
     * 本轮是否抑制「一键确认页 / 静默投稿入队 / 双列合并」。
     */
    private var suppressSilentUploadEnqueueForActiveShare: Boolean = false

    /** 自动分享待消耗的抑制标志，在 doPerformShare 中消耗一次 */
    private var suppressSilentUploadForAutoShare: Boolean = false

    /** 是否已使用过一次静默投稿 */
    private var hasUseOnceSilentUpload: Boolean = false

    /** 本轮是否已消耗自动分享的抑制标志 */
    private var autoShareSuppressionConsumedThisRound: Boolean = false

    /** 用户是否通过「关闭(X)」关闭了一键确认页，本会话不再弹出 */
    private var isSilentUploadTipsDialogCloseByUser: Boolean = false

    /** 当前这一轮分享是否已经走过一次一键确认页判定。 */
    private var silentTipsConsulted: Boolean = false

    /** 是否需要跳到下一分享手段 */
    private var isJumpNextSelect: Boolean = false

    /** 本会话是否走 InstaLink 双列合并流程 */
    private var instaLinkMergePendingThisSession: Boolean = false

    /** 外跳分享后等待成功回调的平台 id */
    var pendingExternalShareSuccessPlatformId: String? = null

    /** 投稿结果 */
    private var uploadPostResult: KMPPostShareResult? = null

    /** 一键确认页会话状态 */
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()

    /** 同一导出页、同一合并周期内双列合并仅执行一轮的状态 */
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    // ---- 分享 analytics ----
    private var analyticsProperties: KMPExportShareAnalyticsProperties =
        KMPExportShareAnalyticsProperties(
            exportCameraSerial = "",
            exportShareScene = "",
            isMuted = true,
        )
    /**
     * SupervisorJob keeps one failed share coroutine from cancelling the scope for later shares.
     * The work runs on Dispatchers.Default.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)


    /**
     * 执行当前选中平台的分享；[hostConfirmed] 表示宿主已确认。
     */
    private fun doPerformShare(hostConfirmed: Boolean) {
        LogUtil.i(
            "ShareSplit",
            "doPerformShare platform=$selectedPlatformId hostConfirmed=$hostConfirmed " +
                "silentTipsConsulted=$silentTipsConsulted skipSilentUpload=$skipSilentUploadForThisShare " +
                "suppressForAutoShare=$suppressSilentUploadEnqueueForActiveShare",
        )
        // The pending auto-share flag is moved into the active flag only on the first call of a
        // round and then cleared. Later calls in the same round, such as re-entry after the tips
        // dialog or after host confirmation, keep the same suppression.
        if (!autoShareSuppressionConsumedThisRound) {
            autoShareSuppressionConsumedThisRound = true
            suppressSilentUploadEnqueueForActiveShare = suppressSilentUploadForAutoShare
            suppressSilentUploadForAutoShare = false
            if (suppressSilentUploadEnqueueForActiveShare) {
                LogUtil.i(
                    "ShareSplit",
                    "[auto-share] 本轮消费抑制标志：tips/静默投稿入队/双列合并均抑制",
                )
            }
        }
        val input = inputParams
        val platform = if (input != null) currentSelectedPlatform() else null
        // The active suppression is cleared before failing, so the next round does not inherit it.
        if (input == null || platform == null) {
            suppressSilentUploadEnqueueForActiveShare = false
            finishWithError(KMPShareError.PlatformNotFound)
            return
        }

        // 先确定分享方式，再做静默投稿 tips 分支。
        val shareWay = platform.getShareWay(input.isFlat, shareWayIsVideo(input), input.isLivePhoto)
        // 非社区分享时上报平台点击。
        if (!hostConfirmed && !silentTipsConsulted) {
            if (!platform.needUploadToCommunity(input.isFlat, shareWayIsVideo(input))) {
                trackClickThirdSharePlatformAfterExport(isJumpNextSelect)
            }
        }

        // The tips dialog is shown at most once per round, because silentTipsConsulted is set
        // before the event is sent. It is never shown for OpenSystemAlbum, while auto-share
        // suppression is active, after one silent upload has been used, or after the user closed
        // it with X.
        if (!silentTipsConsulted &&
            !suppressSilentUploadEnqueueForActiveShare &&
            shareWay != KMPShareWay.OpenSystemAlbum &&
            isSilentUploadEnqueueAllowed() &&
            isSilentUploadTipsEnabled() &&
            !hasUseOnceSilentUpload &&
            !isSilentUploadTipsDialogCloseByUser
        ) {
            silentTipsConsulted = true
            LogUtil.i("ShareSplit", "doPerformShare → ShowSilentUploadTipsDialog platform=${platform.id}")
            trackShowOneClickConfirmPageForTips()
            _event.emit(
                KMPShareEvent.ShowSilentUploadTipsDialog(
                    onConfirm = { rememberChecked ->
                        LogUtil.i("ShareSplit", "SilentUploadTips onConfirm rememberChecked=$rememberChecked")
                        if (rememberChecked) {
                            // When "remember" is checked, tips are disabled and the silent-upload
                            // switch is set to false on confirm. The skip path below sets it to
                            // true.
                            setSilentUploadTipsDisabled()
                            _event.emit(KMPShareEvent.OnSilentUploadChecked(false))
                        }
                        onSilentUploadTipsResolved(skip = false, rememberChecked = rememberChecked)
                    },
                    onSkip = { rememberChecked ->
                        LogUtil.i("ShareSplit", "SilentUploadTips onSkip rememberChecked=$rememberChecked")
                        if (rememberChecked) {
                            setSilentUploadTipsDisabled()
                            _event.emit(KMPShareEvent.OnSilentUploadChecked(true))
                        }
                        onSilentUploadTipsResolved(skip = true, rememberChecked = rememberChecked)
                    },
                    matchRewardPostIncentiveConfig = getMatchRewardPostIncentiveConfig(),
                    onDialogAndroidBack = {
                        LogUtil.i("ShareSplit", "SilentUploadTips onCancel(BACK/dismiss) → 复位门控")
                        onSharePrepareCancel()
                    },
                    onDialogAndroidCloseX = {
                        LogUtil.i("ShareSplit", "SilentUploadTips onClose(X) → 本会话不再弹")
                        isSilentUploadTipsDialogCloseByUser = true
                        syncShareAnalyticsProperties()
                        KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                            analyticsProperties,
                            mediaInfoForTrack(),
                            -1,
                            false,
                            "community",
                        )
                    },
                ),
            )
            // The share stops here. It only continues through the dialog callbacks, and by then
            // silentTipsConsulted blocks this branch.
            return
        }

        // An empty community cover path counts as none, so input.coverPath is used instead.
        val overrideCover = if (communityCoverPath.isNotEmpty()) communityCoverPath else null
        val shareTaskModel = buildShareTaskModel(input, platform, overrideCover)
        // The chain flag applies only to this share. It is cleared right after copying, and set
        // again below only when a reward platform is chained.
        shareTaskModel.isJumpNextSelect = isJumpNextSelect
        isJumpNextSelect = false

        // On the first pass, OpenSystemAlbum is handed to the host. The way is remembered so that
        // the confirmed call can finish it.
        if (shareWay == KMPShareWay.OpenSystemAlbum && !hostConfirmed) {
            pendingHostConfirmShareWay = shareWay
            _event.emit(KMPShareEvent.NeedHostOpenSystemAlbum(platform.id))
            return
        }

        if (needHostExecuteDouyinShare(platform)) {
            applyDouyinShareDescriptionAndTags(shareTaskModel)
        }

        // ─── InstaLink 分享方式 ───
        if (shareWay == KMPShareWay.InstaLink) {
            _event.emit(KMPShareEvent.HideDescriptionEditView)
            // A null canDefaultShare falls back to the user's shareDefaultChecked choice.
            val isDefaultChecked = when (canDefaultShare) {
                true -> true
                false -> false
                null -> shareDefaultChecked
            }
            val rewardPlatform = rewardSharePlatform
            // Merging requires a reward platform of a different class than the current one. It
            // also requires default sharing to be checked and Douyin pano sharing to be
            // unsupported.
            val canMergeRewardPlatform = rewardPlatform != null &&
                rewardPlatform::class.java != platform::class.java &&
                isDefaultChecked &&
                !supportDouyinPanoShare()
            val shouldShow = canMergeRewardPlatform &&
                getDependency().hasUserLogin() &&
                isPostIncentiveDisplayableForRewardDialog() &&
                isShareIncentiveDisplayableForRewardDialog()
            // 仅在走双列合并时置 true。
            instaLinkMergePendingThisSession = shouldShow
            // Each new merge cycle resets both the settled post-incentive leg and the
            // once-per-export-page guard.
            if (shouldShow) {
                oneClickPageSession.resetPostIncentiveLegSettledForNewMergeCycle()
                dualIncentiveMergeOncePerExportPageSession.resetForNewMergeCycle()
            }
            showPostIncentiveDialog()
            resetShareFlag()

            // 双列合并：继续选择奖励平台
            if (canMergeRewardPlatform) {
                // rewardSharePlatform is read again after the dialog and reset calls. If it is
                // null, no reward platform is chained.
                val p = rewardSharePlatform
                if (p != null) {
                    isJumpNextSelect = true
                    // Community-upload platforms are selected with a delay. Other platforms are
                    // selected immediately through onPlatformSelect.
                    if (p.needUploadToCommunity(input.isFlat, shareWayIsVideo(input))) {
                        _event.emit(KMPShareEvent.DelayedPlatformSelect(p.id))
                    } else {
                        onPlatformSelect(p.id)
                    }
                }
            }
            return
        }

        // Chained shares (isJumpNextSelect) and host-executed Douyin shares skip host confirmation
        // and run at once. Other SystemApiResource and OpenApp shares stop here until the host
        // calls back with hostConfirmed = true.
        if (!hostConfirmed && shareWayRequiresHostConfirm(shareWay) && !needHostExecuteDouyinShare(platform)) {
            if (!shareTaskModel.isJumpNextSelect) {
                pendingHostConfirmShareWay = shareWay
                when (shareWay) {
                    KMPShareWay.SystemApiResource -> {
                        _event.emit(KMPShareEvent.NeedHostConfirmSystemShare(platform.id, shareTaskModel, shareTaskModel.isJumpNextSelect))
                    }
                    KMPShareWay.OpenApp -> {
                        _event.emit(KMPShareEvent.NeedHostConfirmOpenApp(platform.id, shareTaskModel, platform.needUploadToCommunity(input.isFlat, shareWayIsVideo(input))))
                    }
                    else -> Unit
                }
                return
            }
        }
        pendingHostConfirmShareWay = null
        shareExecutionInFlight = true

        // Douyin panorama video (pano output, not photo) is not an external launch, so it gets no
        // pending success id and no SDK launch event.
        val isPanoSphereSharePlatform = needHostExecuteDouyinShare(platform) &&
                shareTaskModel.isOutputAsPano && !shareTaskModel.isOutputAsPhoto

        if (shareWay == KMPShareWay.OpenApp ||
            shareWay == KMPShareWay.SystemApiResource ||
            shareWay == KMPShareWay.ThirdPlatformApiResource
        ) {
            trackConfirmShareOtherPlatform(
                isPanoSphereSharePlatform,
                shareTaskModel.isJumpNextSelect,
                if (shareWay == KMPShareWay.ThirdPlatformApiResource) buildDouyinThinkingTagList(shareTaskModel) else "",
            )
        }

        // 外跳分享：跳出到第三方 App 或系统分享
        val isExternalLaunch = (shareWay == KMPShareWay.ThirdPlatformApiResource ||
            shareWay == KMPShareWay.OpenApp ||
            shareWay == KMPShareWay.SystemApiResource) && !isPanoSphereSharePlatform
        if (isExternalLaunch) {
            // SDK launches for KWAI and Google Street View leave
            // pendingExternalShareSuccessPlatformId unset. Every other external way records the
            // platform so a later success callback can be matched.
            if (shareWay != KMPShareWay.ThirdPlatformApiResource ||
                (platform.id != KMPExportSharePlatformId.KWAI.id &&
                    platform.id != KMPExportSharePlatformId.GOOGLE_STREET_VIEW.id)
            ) {
                pendingExternalShareSuccessPlatformId = platform.id
            }
            // Only the SDK way sends ShareExternalLaunched before launch, carrying the canSilent
            // value already fixed in the task model.
            if (shareWay == KMPShareWay.ThirdPlatformApiResource) {
                LogUtil.i(
                    "ShareSplit",
                    "[silent] SDK 外跳前置补腿 platform=${platform.id} canSilent=${shareTaskModel.canSilent}",
                )
                _event.emit(KMPShareEvent.ShareExternalLaunched(platform.id, shareTaskModel.canSilent))
            }
        }

        // 在协程中执行实际分享
        coroutineScope.launch {
            performShareFlow(
                platform = platform,
                shareWay = shareWay,
                isExternalLaunch = isExternalLaunch,
                isPanoSphereSharePlatform = isPanoSphereSharePlatform,
                input = input,
                shareTaskModel = shareTaskModel,
                hostConfirmed = hostConfirmed,
            )
        }
    }

    private fun buildShareTaskModel(
        input: KMPShareInputParams,
        platform: KMPSharePlatform,
        overrideCoverPath: String? = null,
        shareConfig: KMPShareConfigInfo? = null,
    ): KMPShareTaskModel {
        // An upload result from this session takes precedence over the post result passed in with
        // the input.
        val post = uploadPostResult ?: input.postResult
        return KMPShareTaskModel(
            mediaTitle = post?.title ?: "",
            description = shareDescription,
            videoPath = input.mediaPath,
            customImgList = input.assetUrls,
            transcodedPath = input.transcodedPath,
            duration = input.mediaDurationMs ?: 0L,
            tags = shareTags,
            gpsData = if (platform is KMPSharePlatformGoogleStreetView) buildGoogleStreetViewGpsData() else emptyList(),
            isPanorama = input.isPanorama,
            isPhoto = input.isPhoto,
            isLivePhoto = input.isLivePhoto,
            videoWidth = input.mediaWidth,
            videoHeight = input.mediaHeight,
            outputWidth = input.transcodedFileWidth,
            outputHeight = input.transcodedFileHeight,
            platformId = platform.id,
            coverPath = overrideCoverPath ?: input.coverPath,
            communityId = post?.id,
            communityUrl = post?.url,
            videoCreateTime = input.creationTime,
            cameraStr = input.cameraStr,
            cameraSerial = input.serial,
            deviceType = input.deviceType,
            shareSource = input.shareSource,
            shareConfig = shareConfig ?: input.shareConfig,
        ).also { model ->
            model.streamParams = input.streamParams
            model.topicIds = topicIds.toIntArray()
            model.creatorApplyNo = input.creatorApplyNo
            model.canDefaultShare = canDefaultShare
            // Silent upload is allowed only when the user did not skip it and auto-share
            // suppression is not active for this round.
            model.canSilent = !skipSilentUploadForThisShare && !suppressSilentUploadEnqueueForActiveShare
            model.exportSource = input.exportSource
            model.douyinAccessToken = douyinAccessToken
            model.douyinOpenId = douyinOpenId
            model.douyinNickname = douyinNickname
            model.douyinAvatar = douyinAvatar
            model.getDouyinTokenPlainError = getDouyinTokenPlainError
            model.needShowDouyinTokenExpiredToast = needShowDouyinTokenExpiredToast
        }
    }

    private fun applyDouyinShareDescriptionAndTags(model: KMPShareTaskModel) {
        // Every hashtag is prefixed with " #", empty tags and topic names are skipped, and one
        // trailing space is always added. For example, description "Hi", topicName "a" and tags
        // ["b", ""] give "Hi #a #b ". With no topics at all, the result is "Hi ".
        val topicSuffix = buildString {
            if (recommendTopicEnable) {
                recommendTopicInfo?.let { append(" ").append("#").append(it.name) }
            }
            topicName?.let { append(" ").append("#").append(it) }
            shareTags.forEach { tag ->
                if (tag.isEmpty()) return@forEach
                append(" ").append("#").append(tag)
            }
            topicList.forEach { topic ->
                val name = topic.name
                if (name.isEmpty()) return@forEach
                append(" ").append("#").append(name)
            }
            append(" ")
        }
        model.description = shareDescription + topicSuffix
        // Names already used as topics are excluded from the config hashtags. shareTags are not
        // part of this set, so a tag equal to a config hashtag can appear in both places.
        val topics = mutableSetOf<String>()
        topicName?.let { topics.add(it) }
        topicList.forEach { topics.add(it.name) }
        if (recommendTopicEnable) {
            recommendTopicInfo?.let { topics.add(it.name) }
        }
        // A missing reward config or missing hashTags yields an empty list.
        model.thirdPlatformTags = rewardShareConfig?.hashTags
            ?.filterNot { topics.contains(it) }
            ?: emptyList()
    }

    private fun buildGoogleStreetViewGpsData(): List<KMPGPSData> {
        // Without stream params the GPS list is empty, and the share still proceeds.
        val streamParams = inputParams?.streamParams ?: run {
            LogUtil.w("ShareSplit", "[gsv-gps] streamParams=null(复用场景)，跳过 GPS，return emptyList")
            return emptyList()
        }
        val gpsDataList = mutableListOf<KMPGPSData>()
        // Nodes without clip stream params add no points. Points from all nodes are concatenated
        // in node order.
        streamParams.nodeStreamParamsList.forEach { nodeParams ->
            nodeParams.clipStreamParams?.let { gpsDataList += buildGoogleStreetViewGpsData(it) }
        }
        LogUtil.i("ShareSplit", "[gsv-gps] nodes=${streamParams.nodeStreamParamsList.size} gpsPoints=${gpsDataList.size}")
        return gpsDataList
    }
}
