package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformLocal
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleExportShareViewModel : KMPBaseExportShareViewModel() , ISilentUploadRowVm {

    companion object

    // 抖音授权信息, 分享到抖音时透传给分享参数
    private var douyinAccessToken: String? = null
    private var douyinAvatar: String? = null
    private var douyinNickname: String? = null
    private var douyinOpenId: String? = null
    private var getDouyinTokenPlainError = false

    private var hasUseOnceSilentUpload = false

    /** InstaLink 与「分享赚金币/权益」同一会话下是否已确定合并弹窗链；须在 [showPostIncentiveDialog] 之前置位 */
    private var instaLinkMergePendingThisSession = false

    /**
     * Set when InstaLink jumps on to the reward platform, and read once by the next
     * handlePerformShare.
     */
    private var isJumpNextSelect = false

    // 一键发布弹窗被用户关闭后置为 true, 之后不再弹出
    private var isSilentUploadTipsDialogCloseByUser = false

    private var recommendTopicEnable = false
    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null

    // 分享奖励中的一键发布配置
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null

    // 分享奖励权益配置(奖励分享跳转三方分享时可能用到)
    private var rewardShareConfig: KMPShareConfigInfo? = null

    // 保存针对需要跳转返回的三方 API 分享平台, 在跳转至其它分享平台时的分享平台
    private var rewardSharePlatform: KMPSharePlatform? = null

    private var shareDefaultChecked = false
    /**
     * Set per share from handlePerformShare; true keeps this share out of the silent-upload
     * enqueue.
     */
    private var suppressSilentUploadEnqueueForActiveShare = false
    private var topicName: String? = null

    // 缓存分享时所选话题列表
    private var topicList: ArrayList<KmpTopic> = arrayListOf()

    /** 一键发布流程的页面 session */
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()

    /** 双入口合并弹窗在单次导出页内的 session */
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    /**
     * Dispatches one share by its share way; every branch ends by emitting a UI event for the view
     * to carry out.
     */
    private fun doPerformShare(
        currentPlatform: KMPSharePlatform,
        sharePlatformId: String,
        shareParams: KMPShareTaskModel,
        isToFlat: Boolean,
        isSns: Boolean
    ) {
        // The share way depends on the flat output, the video flag and whether the task is a live
        // photo.
        when (currentPlatform.getShareWay(
            isToFlat = isToFlat,
            isVideo = isSns,
            isLvp = shareParams.isLivePhoto
        )) {
            KMPShareWay.InstaLink -> {
                LogUtil.i(tag, "[handlePerformShare] ShareWay: InstaLink")
                _event.emit(KMPExportShareUIEvent.HideDescriptionEditView)
                // A non-null canDefaultShare on the task wins; the page-level checkbox value is
                // only the fallback.
                val shareDefaulted = shareParams.canDefaultShare ?: shareDefaultChecked
                // 申请奖励分享, 并跳转三方平台分享
                val platformForMerge = rewardSharePlatform
                // 存在已选三方平台、与当前目标平台不同、且用户已选默认分享
                val platformDifferentFromRewardPending =
                    platformForMerge != null &&
                        platformForMerge.javaClass != currentPlatform.javaClass &&
                        shareDefaulted
                // The reward jump is needed only when a reward platform of a different class than
                // the current one is pending, default sharing is on, and Douyin pano share is
                // unsupported.
                val rewardPlatformEvalResult = platformDifferentFromRewardPending &&
                    !supportDouyinPanoShare()
                val dualRewardMayEmitAtInstaLink =
                    rewardPlatformEvalResult && dependency.hasUserLogin()&&
                        isPostIncentiveDisplayableForRewardDialog() && isShareIncentiveDisplayableForRewardDialog()
                // Assigned on every InstaLink share, so a share that does not qualify also clears
                // a pending merge left by an earlier one. It must be set before the incentive
                // dialog is requested.
                instaLinkMergePendingThisSession = dualRewardMayEmitAtInstaLink
                // Session flags are reset only when a new dual-reward merge chain starts, so an
                // ongoing chain keeps its settled state.
                if (dualRewardMayEmitAtInstaLink) {
                    // 新的合并链：重置一键发布与双合并 session 标志位
                    oneClickPageSession.resetPostIncentiveLegSettledForNewMergeCycle()
                    dualIncentiveMergeOncePerExportPageSession.resetForNewMergeCycle()
                }
                LogUtil.i(tag, "[handlePerformShare] InstaLink: mergePending=$instaLinkMergePendingThisSession")
                showPostIncentiveDialog()
                LogUtil.i(tag, "[handlePerformShare] InstaLink: incentive dialog emitted, proceed to jump")
                // 存在申请奖励的三方平台时, 继续跳转该平台分享
                if (rewardPlatformEvalResult && rewardSharePlatform != null) {
                    val rewardPlatform = rewardSharePlatform!!
                    // One-shot flag: the next handlePerformShare copies it into the task and
                    // clears it, so only the jump-triggered share is marked.
                    isJumpNextSelect = true
                    val willUploadCommunity = rewardPlatform.needUploadToCommunity(
                        isToFlat = isToFlat,
                        isVideo = isSns
                    )
                    // A reward platform that uploads to the community first is selected later
                    // through the UI; otherwise it is selected right away.
                    if (willUploadCommunity) {
                        _event.emit(KMPExportShareUIEvent.DelayedPlatformSelect(platformId = rewardPlatform.id))
                    } else {
                        onPlatformSelect(sharePlatformId = rewardPlatform.id)
                    }
                }
            }

            KMPShareWay.OpenApp -> {
                val needUploadToCommunity = currentPlatform.needUploadToCommunity(
                    isToFlat = isToFlat, isVideo = isSns
                )
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: OpenApp, needUploadToCommunity=$needUploadToCommunity"
                )
                _event.emit(
                    KMPExportShareUIEvent.PerformShareOpenApp(
                        sharePlatformId = sharePlatformId,
                        shareParams = shareParams,
                        needUploadToCommunity = needUploadToCommunity,
                        needRestoreState = true
                    )
                )
            }

            KMPShareWay.CopyLink -> {
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: CopyLink"
                )
                _event.emit(
                    KMPExportShareUIEvent.PerformShareCopyLink(
                        shareParams = shareParams
                    )
                )
            }

            KMPShareWay.OpenSystemAlbum -> {
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: OpenSystemAlbum"
                )
                _event.emit(
                    KMPExportShareUIEvent.PerformShareOpenSystemAlbum(
                        sharePlatformId = sharePlatformId
                    )
                )
            }

            KMPShareWay.ThirdPlatformApiLink -> {
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: ThirdPlatformApiLink"
                )
                _event.emit(
                    KMPExportShareUIEvent.PerformShareThirdPlatformApiLink(
                        sharePlatformId = sharePlatformId,
                        shareParams = shareParams
                    )
                )
            }

            KMPShareWay.ThirdPlatformApiMiniProgram -> {
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: ThirdPlatformApiMiniProgram"
                )
                _event.emit(
                    KMPExportShareUIEvent.PerformShareThirdPlatformApiMiniProgram(
                        sharePlatformId = sharePlatformId,
                        shareParams = shareParams
                    )
                )
            }

            KMPShareWay.SystemApiResource -> {
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: SystemApiResource"
                )
                _event.emit(
                    KMPExportShareUIEvent.PerformShareSystemApiResource(
                        sharePlatformId = sharePlatformId,
                        shareParams = shareParams,
                        shareRewardJump = shareParams.isJumpNextSelect
                    )
                )
            }

            KMPShareWay.ThirdPlatformApiResource -> {
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: ThirdPlatformApiResource"
                )

                // Only Douyin gets the export source, stream params, auth fields and the composed
                // description; other API-resource platforms get the task as is.
                if (currentPlatform is KMPSharePlatformDouyin) {
                    shareParams.exportSource = analyticsProperties.exportSource
                    shareParams.streamParams = buildExportTaskModel().streamParams
                    shareParams.douyinOpenId = douyinOpenId
                    shareParams.douyinAccessToken = douyinAccessToken
                    shareParams.getDouyinTokenPlainError = getDouyinTokenPlainError
                    shareParams.douyinAvatar = douyinAvatar
                    shareParams.douyinNickname = douyinNickname
                    // 拼接描述和话题等，作为 params 传给抖音 SDK
                    var description = ""

                    // 分享配置描述
                    val hashTagBuilder = StringBuilder()
                    // A null strategy or description adds nothing, so the text may start with a
                    // hashtag.
                    totalParams.shareConfigStrategy?.run {
                        description += this.description ?: ""
                    }

                    // 商品推荐话题拼接
                    if (recommendTopicEnable && recommendTopicInfo != null) {
                        hashTagBuilder.append(" ")
                        hashTagBuilder.append("#${recommendTopicInfo?.name}")
                    }

                    // 申请奖励弹窗"选择话题"拼接
                    topicName?.run {
                        hashTagBuilder.append(" ")
                        hashTagBuilder.append("#$this")
                    }

                    // APP 初始化参数 tags 拼接
                    totalParams.shareConfigStrategy?.tags?.forEach {
                        // Empty config tags are skipped so no bare "#" is produced.
                        if (it.isNotEmpty()) {
                            hashTagBuilder.append(" ")
                            hashTagBuilder.append("#$it")
                        }
                    }

                    // 用户选择了商品库话题拼接
                    topicList.map { it.name }.forEach {
                        if (it.isNotEmpty()) {
                            hashTagBuilder.append(" ")
                            hashTagBuilder.append("#$it")
                        }
                    }
                    // Each tag is prefixed with a space and one trailing space is added. For
                    // example, description "Hi", recommend topic "A", picked topic "B", config
                    // tags ["C", ""] and selected topics ["D"] give "Hi #A #B #C #D ".
                    description += hashTagBuilder.append(" ").toString()
                    shareParams.description = description

                    /**
                     * 去掉第三方平台分享标签中与已选话题相同的标签
                     */
                    val platformShareHashTags =
                        buildList {
                            topicName?.let {
                                add(it)
                            }
                            addAll(
                                topicList.map { it.name }
                            )
                            if (recommendTopicEnable && recommendTopicInfo != null) {
                                add("${recommendTopicInfo?.name}")
                            }
                        }.toSet()
                    // Exact string match without "#". For example, hashTags ["A", "E"] with chosen
                    // {"A"} leaves ["E"]. A null reward config gives an empty list.
                    shareParams.thirdPlatformTags = rewardShareConfig?.hashTags?.filter {
                        !platformShareHashTags.contains(it)
                    } ?: emptyList()
                }
                _event.emit(
                    KMPExportShareUIEvent.PerformShareThirdPlatformApiResource(
                        sharePlatformId = sharePlatformId,
                        shareParams = shareParams
                    )
                )
            }
        }
    }

    private fun handlePerformShare(sharePlatformId: String, shareParams: KMPShareTaskModel, suppressSilentUploadEnqueue: Boolean) {
        // Kept for the whole active share, and cleared below when no share can start.
        suppressSilentUploadEnqueueForActiveShare = suppressSilentUploadEnqueue
        // Copy then clear, so a later unrelated share does not inherit the reward-jump mark.
        shareParams.isJumpNextSelect = isJumpNextSelect
        isJumpNextSelect = false
        LogUtil.i(
            tag,
            "触发 PerformShare UI 事件: platformId=$sharePlatformId"
        )
        shareParams.topicIds = buildShareParamsTopicIdList().toIntArray()
        _uiState.update {
            it.copy(
                isLoading = true
            )
        }

        val sharePlatform = KMPSharePlatformFactory.createSharePlatform(sharePlatformId)
        // Only the first stream's params decide flat/video, and those values are used for both the
        // upload check and the share way.
        val streamParams = totalParams.shareParamsList.firstOrNull()
        if (sharePlatform != null && streamParams != null) {
            val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(streamParams)
            // Any non-image export scene counts as video here.
            val isSns = !KMPExportStreamParamsUtils.isImageType(streamParams.exportScene)
            // The click is tracked when no community upload is needed, or when the target is the
            // community itself during a share export.
            if (!sharePlatform.needUploadToCommunity(
                    isToFlat,
                    isSns
                ) || (sharePlatform is KMPSharePlatformCommunity && totalParams.isShareExport)
            ) {
                trackClickThirdSharePlatformAfterExport(shareParams.isJumpNextSelect)
            }
            // 判断自动上传开启、阻塞项不弹上传弹窗，直接分享
            if (isSilentUploadEnqueueAllowed() && sharePlatform !is KMPSharePlatformLocal && dependency.sharedPreferenceDelegate.getBoolean(
                    "key_silent_upload_tips_dialog", true
                ) && (!hasUseOnceSilentUpload) && !suppressSilentUploadEnqueue && !isSilentUploadTipsDialogCloseByUser
            ) {
                // 展示一键确认上传抽屉页
                KMPShareThinkingDataAnalytics.showOneClickConfirmPage(
                    properties = analyticsProperties,
                    taskModel = buildExportTaskModel(),
                    uploadChannel = "community"
                )
                // Only confirm and cancel go on to doPerformShare; closing the dialog records the
                // close and performs no share.
                _event.emit(
                    KMPExportShareUIEvent.ShowSilentUploadTipsDialog(
                        onConfirmClick = { cloudIncident ->
                            doPerformShare(sharePlatform, sharePlatformId, shareParams, isToFlat, isSns)
                            // 若选择不再提醒
                            if (cloudIncident) {
                                // "Do not remind" persists false under the same key checked above,
                                // so this dialog is not offered again.
                                dependency.sharedPreferenceDelegate.setBoolean(
                                    "key_silent_upload_tips_dialog",
                                    false
                                )
                                _event.emit(KMPExportShareUIEvent.OnSilentUploadChecked(checked = false))
                            }
                            KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                properties = analyticsProperties,
                                taskModel = buildExportTaskModel(),
                                btnSelect = 1,
                                isSelectNotRemind = cloudIncident,
                                uploadChannel = "community"
                            )
                        },
                        onCancelClick = { cloudIncident ->
                            shareParams.canSilent = false
                            onPostIncentiveLegSettled("user_skipped_one_click_post")
                            doPerformShare(sharePlatform, sharePlatformId, shareParams, isToFlat, isSns)
                            // 若选择不再提醒
                            if (cloudIncident) {
                                dependency.sharedPreferenceDelegate.setBoolean(
                                    "key_silent_upload_tips_dialog",
                                    false
                                )
                                _event.emit(KMPExportShareUIEvent.OnSilentUploadChecked(checked = true))
                            }
                            KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                properties = analyticsProperties,
                                taskModel = buildExportTaskModel(),
                                btnSelect = 0,
                                isSelectNotRemind = cloudIncident,
                                uploadChannel = "community"
                            )
                        },
                        onCloseClick = {
                            // 一键发布弹窗被关闭
                            isSilentUploadTipsDialogCloseByUser = true
                            KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                properties = analyticsProperties,
                                taskModel = buildExportTaskModel(),
                                btnSelect = -1,
                                isSelectNotRemind = false,
                                uploadChannel = "community"
                            )
                        },
                        rewardPostIncentiveConfig = getRewardPostIncentiveConfig(),
                    )
                )
            } else {
                doPerformShare(sharePlatform, sharePlatformId, shareParams, isToFlat, isSns)
            }
        } else {
            // No share is running, so the suppression must not leak into the next attempt.
            suppressSilentUploadEnqueueForActiveShare = false
            onShareFinished(
                false,
                KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                ""
            )
        }
    }

    private fun handleStartExport() {
        LogUtil.i(tag, "导出开始")
        // Stats are reset before syncing from the interactor so the new export starts from fresh
        // counters.
        analyticsProperties.resetExportStats()
        syncAnalyticsPropertiesFromInteractor()
        val uiStringRepository = KMPExportShareCenter.dependency
        // first() throws on an empty list, so export start requires at least one stream param.
        val shareParams = totalParams.shareParamsList.first()
        // A null size counts as 0. For example, 1920x1080 takes this branch because the width is
        // over 1080, while 1080x1080 does not.
        if ((shareParams.exportTargetWidth ?: 0) > 1080
            || (shareParams.exportTargetHeight ?: 0) > 1080
        ) {
            _uiState.update {
                it.copy(
                    exportProgress = 0.0,
                    isExportSuccess = false,
                    uploadProgress = 0.0,
                    isExportFailed = false,
                    isExportCanceled = false,
                    shareStageDescribe =
                    if (totalParams.singleExportStrategy?.isShowRemainingTime == true
                    ) uiStringRepository.getString("kmp_export_over_1080P_title")
                    else uiStringRepository.getString("kmp_export_share_exporting_des"),
                    isShowShareStageDescribe = true,
                    shareStageDescribeNote = uiStringRepository.getString("kmp_export_share_exporting_note"),
                    isExporting = true,
                    isExportPaused = false,
                    isUploading = false,
                    isUploadFailed = false,
                )
            }
        } else {
            _uiState.update {
                it.copy(
                    exportProgress = 0.0,
                    isExportSuccess = false,
                    uploadProgress = 0.0,
                    isExportFailed = false,
                    isExportCanceled = false,
                    shareStageDescribe = uiStringRepository.getString("kmp_export_share_exporting_des"),
                    isShowShareStageDescribe = true,
                    shareStageDescribeNote = uiStringRepository.getString("kmp_export_share_exporting_note"),
                    isExporting = true,
                    isExportPaused = false,
                    isUploading = false,
                    isUploadFailed = false,
                )
            }
        }
        refreshLowBatteryBannerState()
        showOrHideCarouselTips(show = true)
    }

}
