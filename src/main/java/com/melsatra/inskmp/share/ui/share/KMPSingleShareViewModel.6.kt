package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.analytics.KMPShareAnalyticsMediaInfo
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPContributionAbnormalFlag
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.builder.KMPExportTaskModelBuilder
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleShareViewModel : ISilentUploadRowVm {

    private companion object

    /** 分享进行中时是否抑制静默上传入队 */
    private var suppressSilentUploadEnqueueForActiveShare = false

    /** 分享事件 */
    private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    /** 当前分享转码任务 */
    private var currentShareTranscodeTask: IKMPSingleExportDelegate? = null
    /** 是否正在分享 */
    private var isSharing = false
    /** 是否有激励分享 */
    private var hasRewardShare: Boolean = false
    /** 激励分享平台 */
    var rewardSharePlatform: KMPSharePlatform? = null
        private set

    /** 选中平台的渠道是否存在于激励配置中 */
    fun checkSelectedPlatformHasReward(): Boolean {
        val channelName = selectedPlatformId?.let { KMPSharePlatformFactory.createSharePlatform(it) }?.channelName
        // Returns false when no configs are cached.
        return cachedShareConfigs?.any { it?.channel == channelName } == true
    }

    /** 当前选中的社交平台 */
    private var selectedPlatformId: String? = null

    /** 导出分享页埋点属性汇总 */
    private var analyticsProperties: KMPExportShareAnalyticsProperties = KMPExportShareAnalyticsProperties("", "", true)

    /** 埋点用媒体信息 */
    private var analyticsMediaInfo: KMPShareAnalyticsMediaInfo? = null

    /** 全景视频抖音投稿是否启用 */
    fun getIsPanoDouyinEnabled(): Boolean {
        // Without input params this is false even when all Douyin fields are set. Otherwise it
        // needs all four Douyin values and a VR360 export.
        inputParams ?: return false
        return douyinOpenId != null && douyinAccessToken != null && douyinNickname != null && douyinAvatar != null && isExportVR360Video
    }

    /** 分享描述 */
    private var shareDescription = ""

    /** 分享标签 */
    private var shareTags = emptyList<String>()

    /** 话题列表 */
    private var topicList = ArrayList<KmpTopic>()

    /** 预设话题 ID */
    private var topicId: Int? = null

    /** 自定义话题名 */
    private var topicName: String? = null

    /** 推荐话题是否启用 */
    private var recommendTopicEnable = false

    /** 推荐话题信息 */
    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null

    /** 输入参数 */
    private var inputParams: KMPShareInputParams? = null

    /** 是否已使用过一次静默上传 */
    private var hasUseOnceSilentUpload = false

    /** 社区投稿流程进度（百分比） */
    private var communityFlowProgressPercent: Double = 0.0

    /** 是否已收到社区上传的首次进度回调 */
    private var isShareUploadStarted = false

    /** 激励配置 - 用于判断支持的社交平台 */
    private var cachedShareConfigs: List<KMPShareConfigInfo?>? = null

    private var rewardShareConfig: KMPShareConfigInfo? = null

    private var douyinAccessToken: String? = null

    private var douyinOpenId: String? = null

    private var douyinNickname: String? = null

    private var douyinAvatar: String? = null

    private var shareDefaultChecked: Boolean = false

    private fun startShareTranscodeTaskOnMain(transcodeTaskModel: KMPExportTaskModel?, target: TranscodeTarget) {
        if (transcodeTaskModel == null) {
            finishShareTranscodeCreateError("create share transcode task model failed")
            return
        }
        // Progress is reset to zero before the task is created, so the UI starts at zero even when
        // creation then fails.
        _event.emit(KMPShareEvent.OnShareTranscodeProgressUpdate(0.0))
        try {
            val task = getDependency().createExportTask(transcodeTaskModel)
            currentShareTranscodeTask = task
            task.start(object : IKMPExportTaskListener {
                override fun onComplete(taskModel: KMPExportTaskModel, outputImage: KMPCommonImage?, pauseDuration: Long) {
                    // The finished task is dropped first, so it is never held after any outcome.
                    currentShareTranscodeTask = null
                    // Code 0 with an empty message reports success. Unlike cancel and error, this
                    // path has no isSharing check.
                    _event.emit(KMPShareEvent.OnShareTranscodeComplete(0, ""))
                    // 用转码产物替换分享输入，宽高无效时回退到转码目标尺寸
                    inputParams = inputParams?.copy(
                        shareTranscodePath = taskModel.exportTargetPath,
                        shareTranscodeWidth = taskModel.width.takeIf { it > 0 } ?: target.width,
                        shareTranscodeHeight = taskModel.height.takeIf { it > 0 } ?: target.height,
                    )
                    // This must run after the copy above so the upload sees the transcoded path
                    // and size.
                    tryNeedUploadToCommunity()
                }

                override fun onCancel(taskModel: KMPExportTaskModel) {
                    currentShareTranscodeTask = null
                    // Callbacks that arrive after the share flag was reset do nothing here, so the
                    // flow is not finished twice. A cancel sends no transcode-complete event,
                    // unlike an error.
                    if (!isSharing) {
                        return
                    }
                    onShareIncentiveFinished(false)
                    resetShareFlag()
                }

                override fun onError(
                    taskModel: KMPExportTaskModel,
                    errorCode: Int,
                    errorMsg: String,
                    errorTitle: String,
                    pauseDuration: Long
                ) {
                    currentShareTranscodeTask = null
                    if (!isSharing) {
                        return
                    }
                    _event.emit(KMPShareEvent.OnShareTranscodeComplete(errorCode, errorMsg))
                    onShareIncentiveFinished(false)
                    resetShareFlag()
                }

                override fun onProgress(
                    taskModel: KMPExportTaskModel,
                    progress: Double,
                    pauseDuration: Long,
                    mediaTimeMs: Double,
                    totalDuration: Double,
                    isWriteFrame: Boolean
                ) {
                    // If progress runs from 0 to 1, this maps transcoding onto 5 to 100 percent of
                    // the community flow, so 0.5 gives 52.5. Upload progress later overwrites this
                    // value.
                    communityFlowProgressPercent = 95.0 * progress + 5.0
                    _event.emit(KMPShareEvent.OnShareTranscodeProgressUpdate(progress))
                }
            })
        } catch (e: Exception) {
            // A failure in createExportTask or start ends the share as a create error, the same
            // way as a null model.
            currentShareTranscodeTask = null
            finishShareTranscodeCreateError(e.message ?: "create share transcode task failed")
        }
    }

    private fun buildShareTranscodeTaskModel(target: TranscodeTarget): KMPExportTaskModel? {
        // Returns null when there are no input params, no transcode params, or the builder throws.
        // The caller treats all three as a create failure.
        val inputParams = inputParams ?: return null
        val params = getDependency().createShareTranscodeTotalParams(
            target.sourcePath,
            inputParams.mediaWidth,
            inputParams.mediaHeight,
            inputParams.from,
            inputParams.exportId
        ) ?: return null
        return runCatching {
            KMPExportTaskModelBuilder.buildTaskModel(
                getDependency().getExportShareDependency(),
                params,
                0,
                KMPExportTaskModel.BusinessType.TRANSCODE
            )
        }.getOrNull()
    }

    private fun finishShareTranscodeCreateError(errorMsg: String) {
        // Errors are only reported while a share is active. Otherwise they are dropped without an
        // event.
        if (!isSharing) {
            return
        }
        _event.emit(
            KMPShareEvent.OnShareTranscodeComplete(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg
            )
        )
        onShareIncentiveFinished(false)
        resetShareFlag()
    }

    override val isOneClickPostSupported: Boolean
        get() = !isExportVR360Video && !isExportLivePhoto

    /**
     * 是否展示一键投稿行。
     */
    override fun shouldOfferOneClickPostRow(): Boolean {
        // LivePhoto 暂不支持一键分享
        if (isExportLivePhoto) {
            return false
        }
        val show = KMPOneClickPostShareKit.Policy.shouldOfferOneClickPostRow(
            source = getExportSource(),
            isPostIncentiveEffective = isPostIncentiveEffective,
            isShareIncentiveEffective = isShareIncentiveEffective
        )
        LogUtil.d(
            "ShareSplit",
            "[one-click] shouldOfferOneClickPostRow=$show post=$isPostIncentiveEffective share=$isShareIncentiveEffective" +
                " exportSource=${getExportSource()} configLoading=$isConfigDataLoading"
        )
        return show
    }

    /** 是否允许静默上传入队 */
    override val isSilentUploadEnqueueAllowed: Boolean
        get() {
            // VR360 不进入一键分享静默投稿链路。
            if (isExportVR360Video) {
                return false
            }
            if (!shouldOfferOneClickPostRow()) {
                return false
            }
            // 仅在本页一键分享生效时允许
            return effectiveOneClickActiveThisPage()
        }

    /** 分享进行中时是否抑制静默上传入队 */
    override fun shouldSuppressSilentUploadEnqueueForActiveShare(): Boolean {
        return suppressSilentUploadEnqueueForActiveShare
    }

    /**
     * 一键投稿提示是否使用投稿激励样式。
     */
    override fun shouldOneClickTipUsePostIncentiveStyle(): Boolean {
        // Checks run in order: the upload_community source never uses post style, then post
        // incentive alone picks post style, and with both incentives the slot exposure decides.
        if (getExportSource() == "upload_community")
            return false
        if (!isPostIncentiveEffective)
            return false
        if (!isShareIncentiveEffective)
            return true   // 只有 post → 用 post 样式
        return KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(
            getExportSource()
        )
    }      // post 生效 + share 也生效：仅口子来源暴露投稿

    fun hasRewardShare(): Boolean = hasRewardShare

    fun hasUseOnceSilentUpload(): Boolean = hasUseOnceSilentUpload

    fun hasUseOnceSilentUploadForIOS() {
        hasUseOnceSilentUpload = true
    }

    /**
     * 从缓存配置中同步获取社区激励配置；shareNos 为空时弹出提示并返回 null。
     */
    fun getCommunityShareConfigInfoSilently(): KMPShareConfigInfo? {
        val targetChannel =
            KMPSharePlatformFactory.createSharePlatform(KMPExportSharePlatformId.COMMUNITY.id)?.channelName
        // A missing community config returns null with no toast. The toast appears only when the
        // config exists but has no shareNos.
        val config = cachedShareConfigs?.firstOrNull { it?.channel == targetChannel } ?: return null
        val shareNos = config.shareNos
        if (shareNos.isNullOrEmpty()) {
            _event.emit(KMPShareEvent.ShowNormalToast(getDependency().getExportShareDependency().getString("kmp_export_share_alreadyget_toast")))
            return null
        }
        return config
    }

    /**
     * 分享平台行是否显示社区按钮：
     * - VR360：始终显示
     * - 其他：本页一键分享未生效时显示
     */
    fun shouldShowCommunityIconInSharePlatformRow(): Boolean {
        if (isExportVR360Video) {
            return true
        }
        return !effectiveOneClickActiveThisPage()
    }

    private fun isSilentUploadTipsEnabled(): Boolean {
        // This defaults to true when the key was never written. It must match the key that
        // setSilentUploadTipsDisabled writes.
        return getDependency().getSharedPreferenceDelegate()
            .getBoolean("key_silent_upload_tips_dialog", true)
    }

    private fun setSilentUploadTipsDisabled() {
        getDependency().getSharedPreferenceDelegate()
            .setBoolean("key_silent_upload_tips_dialog", false)
    }

    private fun syncShareAnalyticsProperties() {
        analyticsProperties.shareDescription = shareDescription
        // Tag order is share tags, "#"-prefixed topics, the recommended topic name without "#"
        // (only when enabled), then the custom topic with "#". For example, shareTags ["a"], topic
        // "x" and topicName "y" give ["a", "#x", "#y"].
        val tags = mutableListOf<String>()
        tags.addAll(shareTags)
        tags.addAll(topicList.map { "#${it.name}" })
        if (recommendTopicEnable) {
            recommendTopicInfo?.let { tags.add(it.name) }
        }
        topicName?.let { tags.add("#$it") }
        analyticsProperties.shareTags = tags
        // A null selection keeps the previously stored platform id instead of clearing it.
        selectedPlatformId?.let { analyticsProperties.selectedPlatformId = it }
        // No preset topic gives an empty id array, never a null.
        analyticsProperties.topicIds = if (topicId != null) intArrayOf(topicId!!) else intArrayOf()
        // 国内默认勾选激励分享且不支持全景抖音分享时记录激励平台，否则记为 "false"
        analyticsProperties.shareToPlatform = if (shareDefaultChecked && getDependency().getExportShareDependency().isMainLand() && !supportDouyinPanoShare()) {
            rewardSharePlatform?.id ?: "false"
        } else {
            "false"
        }
    }

    /** 埋点用媒体信息，未设置时使用默认值 */
    private fun mediaInfoForTrack(): KMPShareAnalyticsMediaInfo {
        // Tracking still works before media info is set, using zero sizes and empty values.
        return analyticsMediaInfo ?: KMPShareAnalyticsMediaInfo(null, null, 0, 0, null, null, false, "")
    }

    /** 记录社区上传进度；首次回调时打点并记录分享开始时间。 */
    private fun onCommunityUploadProgressForAnalytics(progress: Double) {
        // The percent is updated on every callback, but the analytics below run only on the first
        // one.
        communityFlowProgressPercent = progress
        if (isShareUploadStarted) {
            return
        }
        isShareUploadStarted = true
        // This is set before the click event is tracked so that event carries the manual
        // selection. The start time is taken after it.
        analyticsProperties.manualSelectedPlatform = true
        trackClickShareCommunity()
        analyticsProperties.shareStartTime = nanoTime()
        // The abnormal flag is raised once, when the upload first reports progress.
        KMPContributionAbnormalFlag.setContributionAbnormalFlag(true)
    }

    /** 点击分享至社区的埋点。 */
    private fun trackClickShareCommunity() {
        syncShareAnalyticsProperties()
        // Community events take incentive data from the post incentive config. Third-party clicks
        // use rewardShareConfig instead.
        val (hasIncentive, incentiveType, incentiveAmount) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareThinkingDataAnalytics.clickShareCommunity(
            properties = analyticsProperties,
            mediaInfo = mediaInfoForTrack(),
            incentiveType = incentiveType,
            incentiveAmount = incentiveAmount,
            hasIncentive = hasIncentive,
        )
    }

    /** 完成分享至社区的埋点。 */
    private fun trackFinishShareCommunity(result: KMPExportShareResult) {
        syncShareAnalyticsProperties()
        val platformId = analyticsProperties.selectedPlatformId
        val (hasIncentive, incentiveType, incentiveAmount) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareThinkingDataAnalytics.finishShareCommunity(
            properties = analyticsProperties,
            mediaInfo = mediaInfoForTrack(),
            selectSharePlatform = platformId,
            uploadResultCode = result.errorCode,
            incentiveType = incentiveType,
            incentiveAmount = incentiveAmount,
            hasIncentive = hasIncentive,
        )
    }

    /** 取消分享至社区的埋点（进度为当前流程百分比）。 */
    private fun trackCancelShareCommunity() {
        syncShareAnalyticsProperties()
        KMPShareThinkingDataAnalytics.cancelShareCommunity(
            properties = analyticsProperties,
            mediaInfo = mediaInfoForTrack(),
            progress = communityFlowProgressPercent.toString(),
        )
    }

    /**
     * 导出后点击第三方分享平台的埋点。
     */
    private fun trackClickThirdSharePlatformAfterExport(isJumpNextSelect: Boolean) {
        syncShareAnalyticsProperties()
        val (hasIncentive, incentiveType, incentiveAmount) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        KMPShareThinkingDataAnalytics.clickThirdSharePlatformAfterExport(
            properties = analyticsProperties,
            mediaInfo = mediaInfoForTrack(),
            platformRank = platformRankForShareOtherPlatformClickOrConfirm(analyticsProperties.selectedPlatformId),
            incentiveType = incentiveType,
            incentiveAmount = incentiveAmount,
            hasIncentive = hasIncentive,
            noNeedUpload = isJumpNextSelect,
        )
    }

}
