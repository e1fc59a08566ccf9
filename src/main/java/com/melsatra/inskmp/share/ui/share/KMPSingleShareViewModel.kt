/*
 * Runs the share screen shown after one export: it builds and orders the platform row, picks which
 * share or post incentive to advertise, and walks a chosen platform through the description,
 * privacy, upload-note, login and default-share gates. After the gates come cover export,
 * transcode and community upload, and then the hand-off to performShare. Every result reaches the
 * UI as a KMPShareEvent on _event, and UI callbacks resume the chain at the next gate.
 * onExportCompleted must run first, since most paths stop while inputParams is null. A parallel
 * silent-upload chain posts to the community, and rewards are issued from shareNos and parked per
 * slot while the user is logged out.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.analytics.KMPShareAnalyticsMediaInfo
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.ReadOnlyEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformGoogleStreetView
import com.melsatra.inskmp.share.domain.config.platform.KMPPlatformProvider
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPPostShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.share.domain.share.IKMPShareDependency
import com.melsatra.inskmp.share.domain.share.KMPShareDependencyCenter
import com.melsatra.inskmp.share.domain.share.KMPShareHelper
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.KMPLoadConfigDataStatus
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.ui.exportshare.KMPExportShareInspireFormat
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.share.common.dependency.IKMPTryGetRecommendTopicInfoCallback
import com.melsatra.inskmp.share.common.dependency.IKMPTryGetTopicInfoCallback
import com.melsatra.inskmp.share.data.topic.KMPTopicDetailResultData
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView
import com.melsatra.inskmp.share.domain.share.KMPShareError
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.share.common.utils.KMPContributionAbnormalFlag
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.KMPToastType
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadTaskListener
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import kotlinx.coroutines.delay
import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.domain.exportshare.builder.KMPExportTaskModelBuilder
import com.melsatra.inskmp.share.analytics.KMPShareInspireThinkingDataAnalytics
import com.melsatra.inskmp.share.analytics.KMPShareOtherPlatformRankTrack
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadTaskCreateListener
import com.melsatra.inskmp.share.common.dependency.IKMDouyinUserInfoCallback
import com.melsatra.inskmp.share.common.dependency.IKMPDouyinTokenAccessCallback
import com.melsatra.inskmp.share.data.douyin.KMPDouyinAccesstokenResultData
import com.melsatra.inskmp.share.data.douyin.KMPDouyinUserInfoResponse
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.data.reward.KMPRewardClaimInfo
import com.melsatra.inskmp.share.data.KMPGPSData
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getGps
import kotlinx.coroutines.cancel


/**
 * Drives one share round at a time. Most fields are per-round flags that decide whether the tips
 * dialog, host confirmation, silent upload and reward-platform chaining apply.
 *
 * 单文件分享 ViewModel：平台选择、分享状态与分享准备阶段取消。
 */
class KMPSingleShareViewModel : ISilentUploadRowVm {

    private companion object {
        const val KEY_SHARE_LAST_PLATFORMS_EXPORT = "key_share_last_platforms_export"
        const val KEY_SHARE_PLATFORM_WEIGHT_EXPORT = "key_share_platform_export_weight_export"
        /**
         * Pause, in milliseconds, between OnShareUploadCompleteHint and the completion event,
         * success toast and doPerformShare in handleShareUploadComplete. If resetShareFlag runs
         * during the pause, the continuation stops without sharing.
         */
        const val SHARE_UPLOAD_COMPLETE_HINT_DELAY_MS = 1500L
        const val SOURCE_APP = 1
        /**
         * Log tag. It equals the literal "ShareSplit" that most log calls in this class pass, so
         * all lines from this class filter under one tag.
         */
        private const val TAG = "ShareSplit"
    }

    /**
     * SupervisorJob keeps one failing child, such as a task-model build or performShare, from
     * cancelling its siblings. Work starts on Dispatchers.Default and switches to Dispatchers.Main
     * with withContext before tasks start or events go out. onCleared cancels the scope, which
     * also drops a pending upload-complete delay.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** 分享事件 */
    internal val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    /**
     * Read-only view of _event for the UI to observe; only this class and same-module code emit
     * through _event.
     */
    val event: ReadOnlyEventBus<KMPShareEvent> = _event.asReadOnly()

    /**
     * Set while the foreground community upload runs, and cleared in its onFinish or by
     * resetShareFlag. While it is non-null, isShareExecutionInProgress is true, so
     * startSharePipeline refuses a new round, and onSharePrepareCancel can stop the task.
     */
    private var currentUploadTask: IKMPShareUploadDelegate? = null

    /**
     * Enqueued silent-upload task, cleared when its create result arrives or when
     * finishSilentUploadError runs. It is not part of isShareExecutionInProgress, so a silent
     * upload on its own does not block a foreground share.
     */
    private var currentSilentUploadTask: IKMPShareSilentUploadDelegate? = null

    /** 当前分享转码任务 */
    private var currentShareTranscodeTask: IKMPSingleExportDelegate? = null

    /**
     * Cover export task written by both the foreground chain and the silent-upload chain. Because
     * one field serves both, a silent cover export in flight also makes isShareExecutionInProgress
     * true, and onSharePrepareCancel stops it.
     */
    private var currentCoverExportTask: IKMPSingleExportDelegate? = null

    /**
     * Placeholder until onExportCompleted builds the real properties from the input. Analytics
     * calls update this one object through syncShareAnalyticsProperties just before reporting, and
     * silent-upload tracking reports its clone() instead.
     */
    private var analyticsProperties = KMPExportShareAnalyticsProperties("", "", true)

    /** 埋点用媒体信息 */
    private var analyticsMediaInfo: KMPShareAnalyticsMediaInfo? = null

    /** 输入参数 */
    private var inputParams: KMPShareInputParams? = null

    /**
     * One-shot guard for reindexAndTrackNonRewardPlatformsInspire. Once it is true, the platform
     * index map is frozen and platform impressions are not reported again; nothing in this class
     * sets it back to false.
     */
    private var hasExposePlatform = false

    /** 是否有激励分享 */
    private var hasRewardShare = false

    /** 本轮是否已消耗自动分享的抑制标志 */
    private var autoShareSuppressionConsumedThisRound = false

    /** 是否已收到社区上传的首次进度回调 */
    private var isShareUploadStarted = false

    /** 是否需要跳到下一分享手段 */
    private var isJumpNextSelect = false

    /**
     * Three-state result of the default-share dialog for the current round: null when the dialog
     * was not shown (tryNeedShowShareDefaultDialog resets it to null first), true on confirm,
     * false on skip. The InstaLink branch of doPerformShare falls back to shareDefaultChecked when
     * it is null, and buildShareTaskModel copies it into the task model.
     */
    private var canDefaultShare: Boolean? = null

    /**
     * Set when the user closes the default-share dialog with X. From then on,
     * tryNeedShowShareDefaultDialog skips the dialog for the life of this view model.
     */
    private var isCloseShareDefaultDialog = false

    /** 社区投稿流程进度（百分比） */
    private var communityFlowProgressPercent = 0.0

    /**
     * Checkbox state set through changeShareDefaultChecked. It stands in for canDefaultShare when
     * the dialog was not shown, and it decides whether analytics records the reward platform as
     * shareToPlatform.
     */
    private var shareDefaultChecked = false

    /** 分享描述 */
    private var shareDescription = ""

    /** 分享标签 */
    private var shareTags = listOf<String>()

    /**
     * Derived by recomputeTopicIds in the order recommended topic, preset topicId, then selected
     * topics; duplicates are kept. It drives post-incentive matching and is copied into every
     * share task model.
     */
    private var topicIds = listOf<Int>()

    /** 话题列表 */
    private var topicList = ArrayList<KmpTopic>()

    /**
     * Cover exported for the silent-upload chain. It is reset to empty when a silent upload
     * starts, and an empty value means the task model gets no cover override.
     */
    private var silentUploadCoverPath = ""

    /** 投稿结果 */
    private var uploadPostResult: KMPPostShareResult? = null

    /**
     * Cover exported by the foreground chain in the current round. startSharePipeline clears it,
     * and doPerformShare and doShareUploadCommunity pass it as a cover override only when it is
     * non-empty.
     */
    private var communityCoverPath = ""

    /** 预设话题 ID */
    private var topicId: Int? = null

    /** 自定义话题名 */
    private var topicName: String? = null

    /**
     * Last list produced by refreshSharePlatforms, after reward-platform removal and inspire-state
     * filtering.
     */
    private var supportedPlatforms = listOf<KMPSharePlatform>()

    /** 拉取分享配置的加载状态 */
    private var loadConfigDataStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    /** 发布激励配置的加载状态 */
    private var postIncentiveLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    /** 抖音的token请求 */
    private var douyinTokenLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    /**
     * Post reward parked by deliverShareOrExportReward while the user is logged out;
     * onLoginShareBtnClicked issues it after login and clears it.
     */
    private var pendingPostRewardConfig: KMPShareConfigInfo? = null

    /** 奖励计划的分享配置信息 */
    private var rewardShareConfig: KMPShareConfigInfo? = null

    /** 发布激励的奖励计划 */
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null

    /** 激励分享平台 */
    private var rewardSharePlatform: KMPSharePlatform? = null

    /** 激励配置 - 用于判断支持的社交平台 */
    private var cachedShareConfigs: List<KMPShareConfigInfo>? = null

    /** 发布计划后台请求结果缓存 */
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo>? = null

    /** 是否正在分享 */
    internal var isSharing = false

    /**
     * Share way waiting for the host. It is set when doPerformShare asks the host to open the
     * album or to confirm a system share or app launch, and cleared when the share proceeds or by
     * resetShareFlag. While it is set, isShareExecutionInProgress reports true.
     */
    private var pendingHostConfirmShareWay: KMPShareWay? = null

    /**
     * Maps platform id to list position. reindexAndTrackNonRewardPlatformsInspire builds it once,
     * and rank analytics sort its entries by value to rebuild the displayed order.
     */
    private var indexToPlatformMap = mapOf<String, Int>()

    /**
     * Set once doPerformShare has passed every gate and launched performShare. Only resetShareFlag
     * clears it, and while it is true startSharePipeline blocks a second round.
     */
    private var shareExecutionInFlight = false

    /**
     * Share reward parked while the user is logged out; also cleared when the user abandons the
     * share reward in clearPendingShareRewardConfig.
     */
    private var pendingShareRewardConfig: KMPShareConfigInfo? = null

    // ---- Silent upload ----
    /** 本轮分享是否跳过静默投稿 */
    private var skipSilentUploadForThisShare = false

    /**
     * Once-only guard for dispatchExportRewardIfNeeded. It is set before the zero-interaction
     * check, so a reward deferred for combining is never re-evaluated by a later call.
     */
    private var exportRewardDispatched = false

    /** 自动分享待消耗的抑制标志，在 doPerformShare 中消耗一次 */
    private var suppressSilentUploadForAutoShare = false

    /**
     * When non-null, overrides inputParams.enableSilentUpload in isSilentUploadEnabled; set
     * through setEnableSilentUpload.
     */
    private var enableSilentUploadOverride: Boolean? = null

    /**
     * Token from getDouyinToken, cleared again if the user-info request fails. Non-null together
     * with supportDouyinPanoShare, it selects the Douyin panorama branch of
     * resolveRewardPlatformAndOrderPlatforms, and it is copied into every share task model.
     */
    private var douyinAccessToken: String? = null

    private var douyinOpenId: String? = null

    /**
     * This nickname and the avatar below come from the user-info request; getIsPanoDouyinEnabled
     * needs both of them plus the token and the open id.
     */
    private var douyinNickname: String? = null

    private var douyinAvatar: String? = null

    /**
     * Set by startPostExportPreload when share configs must be loaded but inputParams may not
     * exist yet. resolvePendingShareConfigPreloadAfterInput consumes it, together with the
     * template id below, once input is present.
     */
    private var pendingShareConfigPreload: Boolean = false

    private var pendingShareConfigTemplateId: Int? = null

    /**
     * Export reward parked while the user is logged out; onLoginShareBtnClicked issues it first
     * after login.
     */
    private var pendingExportRewardConfig: KMPShareConfigInfo? = null

    /** 推荐话题信息 */
    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null

    /**
     * Last isPlainError from the token request; it is copied into the share task model.
     */
    private var getDouyinTokenPlainError = false

    // ---- Platform resolving state ----
    private var needShowDouyinTokenExpiredToast = false

    /** 推荐话题是否启用 */
    private var recommendTopicEnable = false

    /** 分享进行中时是否抑制静默上传入队 */
    private var suppressSilentUploadEnqueueForActiveShare = false

    /** 本页一键投稿会话状态，以及双激励合并的一次性会话锁 */
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()

    /** 门控同一导出页是否已展示过双激励合并奖励弹窗。 */
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    /** 用户是否通过「关闭(X)」关闭了一键确认页，本会话不再弹出 */
    private var isSilentUploadTipsDialogCloseByUser = false

    /**
     * Once-only guard for reportShowGrowthAwardsImpression. Nothing resets it, so there is at most
     * one growth-awards impression per view model.
     */
    private var reportShowGrowthAwardsDone = false

    /** 是否已使用过一次静默上传 */
    private var hasUseOnceSilentUpload: Boolean = false

    /**
     * 激励方式：true=发布后领奖励，false=分享后领奖励
     */
    private var inspireStrengthenIsPostIncentive: Boolean = false

    /**
     * 零交互分享时暂缓发放的导出奖励 shareNo：
     * 分享奖励发放时合并为 [KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT] 上报，否则由
     * [flushDeferredExportRewardWhenCombinedNotDispatched] 单独发放。
     */
    private var pendingDeferredExportShareNoForCombined: String? = null

    /** 当前选中的社交平台 */
    private var selectedPlatformId: String? = null

    /**
     * Guards maybeAutoShareToSelectedPlatform, which checkAndShowPlatforms calls after every
     * config or token load, so the automatic share starts at most once.
     */
    private var autoShareToSelectedPlatformTriggered: Boolean = false

    /** 本页会话内 Instalink 待合并奖励弹窗时为 true；Post 槽奖励据此走合并流程，合并弹窗展示后置 false */
    private var instaLinkMergePendingThisSession: Boolean = false

    /** 当前这一轮分享是否已经走过一次一键确认页判定。 */
    private var silentTipsConsulted = false

    /** Silent upload flow in progress. */
    private var silentUploadFlowActive = false

    /** 外跳分享后等待成功回调的平台 id */
    internal var pendingExternalShareSuccessPlatformId: String? = null

    /**
     * Looks the dependency up on every call rather than caching it.
     */
    private fun getDependency(): IKMPShareDependency {
        return KMPShareDependencyCenter.require()
    }

    internal fun getShareHelper(): KMPShareHelper {
        return KMPShareHelper
    }

    fun onExportCompleted(input: KMPShareInputParams) {
        com.melsatra.inskmp.foundation.log.LogUtil.i("ShareSplit",
            "onExportCompleted effectivePlatform=${input.effectivePlatformId} autoShare=${input.autoShareToSelectedPlatform} isFlat=${input.isFlat} isVideo=${input.isVideo} isPano=${input.isPanorama} isLivePhoto=${input.isLivePhoto} exportSource=${input.exportSource} streamParams!=null=${input.streamParams != null} contentGate=${input.exportContentGate}")
        // Stored first, because every later step in this method, and nearly every gate in the
        // share chain, reads inputParams.
        inputParams = input
        // A fresh analytics object per export, so values synced into an earlier one do not carry
        // over; a null export id becomes an empty string.
        analyticsProperties = KMPExportShareAnalyticsProperties(
            input.exportId.orEmpty(),
            input.exportSource,
            input.isAutoMode
        ).apply {
            templateId = input.templateId
        }
        val streamParams = input.streamParams
        // The file-type field is empty when outputContentType is null.
        analyticsMediaInfo = KMPShareAnalyticsMediaInfo(
            streamParams,
            input.mediaFps,
            input.mediaWidth,
            input.mediaHeight,
            input.mediaEstimatedSizeByte,
            input.mediaBitrateBps,
            input.isFlat,
            input.outputContentType?.let { type -> KMPShareThinkingDataAnalytics.getExportFileType(type, input.isFlat, false) }.orEmpty()
        )
        // Preselects the platform before dispatchExportRewardIfNeeded runs. That method needs it
        // to resolve the share way and to decide whether the export reward is deferred for
        // combining.
        selectedPlatformId = input.effectivePlatformId
        shareDescription = input.initialDescription.orEmpty()
        shareTags = input.initialTags
        emitUpdateTag()
        // Runs before share configs arrive, so the reward accent uses rewardShareConfig only if it
        // is already set, and an empty string otherwise.
        dispatchExportRewardIfNeeded()
        // Only panorama, non-flat videos fetch the token. The fetch marks douyinTokenLoadStatus as
        // Loading, which holds back checkAndShowPlatforms until the token and user-info callbacks
        // finish.
        if (supportDouyinPanoShare()) {
            tryGetDouyinAccessToken()
        }
        // Starts a share-config load that startPostExportPreload deferred because input was
        // missing.
        resolvePendingShareConfigPreloadAfterInput()
        // Shows platforms now if no load is pending. Otherwise each load callback calls this
        // again, and the last one to finish does the refresh.
        checkAndShowPlatforms()
    }

    fun refreshSharePlatforms(): List<KMPSharePlatform> {
        // Order matters. The list is built, then sorted and stripped of the reward platform. Then
        // the reward config is re-synced, because resolveRewardPlatformAndOrderPlatforms resets
        // rewardSharePlatform, and only after that does inspire handling read both.
        val mutablePlatforms = buildSupportedSharePlatforms().toMutableList()
        resolveRewardPlatformAndOrderPlatforms(mutablePlatforms)
        syncRewardShareConfigFromCurrentRewardPlatform()
        /** 配置仍在加载时跳过激励状态处理 */
        if (!isConfigDataLoading()) {
            // May remove community from mutablePlatforms, so the stored list reflects the
            // incentive branch that was chosen.
            applyShareInspireStateForIncentives(mutablePlatforms)
            if (inputParams != null) {
                // Impressions and the index map are produced once, on the first refresh that has
                // input and no pending load.
                reindexAndTrackNonRewardPlatformsInspire(mutablePlatforms)
            }
        }
        supportedPlatforms = mutablePlatforms
        com.melsatra.inskmp.foundation.log.LogUtil.i(
            "ShareSplit",
            "refreshSharePlatforms size=${supportedPlatforms.size} rewardPlatform=${rewardSharePlatform?.id} shareEff=${isShareIncentiveEffective()} postEff=${isPostIncentiveEffective()} cachedShareCfg=${cachedShareConfigs?.size} cachedPostCfg=${cachedPostIncentiveConfigs?.size} inspirePost=$inspireStrengthenIsPostIncentive"
        )
        return supportedPlatforms
    }

    fun buildSupportedSharePlatforms(): List<KMPSharePlatform> {
        // No input means no platforms; the row stays empty until onExportCompleted.
        val currentInput = inputParams ?: return emptyList()
        val streamParams = currentInput.streamParams

        // Without streamParams no export platform is offered, so the row is empty.
        val exportPlatforms = if (streamParams != null) {
            KMPPlatformProvider.getSupportExportPlatforms(
                currentInput.isPanorama,
                shareWayIsVideo(currentInput),
                streamParams,
                currentInput.isLivePhoto
            ).filter { platform ->
                val code = platform.checkSupportShare(
                    intArrayOf(currentInput.mediaWidth, currentInput.mediaHeight)
                )
                // checkSupportShare returns 0 when the media size is supported. Google Street View
                // is also kept when the code reports incomplete GPS data, so it still appears in
                // the row.
                if (platform is KMPExportPlatformGoogleStreetView) {
                    code == 0 ||
                        code == KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_GPS_DATA_INCOMPLETE
                } else {
                    code == 0
                }
            }
        } else {
            emptyList()
        }
        // Ids that the factory cannot map to a share platform are dropped.
        val sharePlatforms = exportPlatforms.mapNotNull { platform ->
            KMPSharePlatformFactory.createSharePlatform(platform.id)
        }

        return sharePlatforms
    }

    private fun sortPlatformsForExport(sharePlatforms: MutableList<KMPSharePlatform>): KMPSharePlatform? {
        // The sorting below happens before any early return, so the caller's list is reordered
        // even when no reward platform is chosen.
        if (sharePlatforms.isEmpty()) return null
        applyPlatformSorting(sharePlatforms)

        /**
         * 奖励平台选择：开关开启（showRewardBannerEnable）且存在分享激励配置时，
         * 选出奖励平台并移到列表首位；返回 null 表示没有奖励平台
         */
        if (!getDependency().showRewardBannerEnable()) return null

        // No cached share-incentive configs means no reward platform.
        if (cachedShareConfigs.isNullOrEmpty()) return null

        val rewardPlatform = selectRewardPlatform(sharePlatforms) ?: return null
        // The reward platform moves to index 0; resolveRewardPlatformAndOrderPlatforms may then
        // remove it from the row altogether.
        sharePlatforms.remove(rewardPlatform)
        sharePlatforms.add(0, rewardPlatform)

        return rewardPlatform
    }

    private fun applyPlatformSorting(sharePlatforms: MutableList<KMPSharePlatform>) {
        if (getDependency().sortByRecentSharedPlatformsEnable()) {
            sortByRecentSharedPlatforms(sharePlatforms)
        }
    }

    /**
     * 奖励平台候选集 ∩ 奖励配置 → 按 priority 降序选取
     * 同级内按原有顺序选取平台
     */
    private fun selectRewardPlatform(sharePlatforms: List<KMPSharePlatform>): KMPSharePlatform? {

        /** 步骤1：取候选 = platforms ∩ rewardCandidates（保留原始顺序） */
        val rewardPlatforms = sharePlatforms.filter { isRewardPlatform(it.id) }
        if (rewardPlatforms.isEmpty()) return null

        /** 步骤2：候选 channelName ∩ 配置 channel，再按 priority 降序 */
        val candidateChannels = rewardPlatforms.mapNotNull { it.channelName }.toSet()
        // Only configs whose channel belongs to a candidate platform survive, highest priority
        // first. Example: configs A(priority 5), B(5) and C(3), with candidates in row order [B,
        // A, C], give the groups 5→[A, B] and 3→[C]. Level 5 filters the candidates in row order
        // to [B, A], so B is picked unless it is the community platform.
        val sortedConfigs = cachedShareConfigs
            ?.filterNotNull()
            ?.filter { config ->
                config.channel?.let { it in candidateChannels } == true
            }
            ?.sortedByDescending { it.priority }
            ?: emptyList()

        if (sortedConfigs.isEmpty()) {
            com.melsatra.inskmp.foundation.log.LogUtil.d(
                "ShareSplit",
                "[reward-priority] 奖励平台无匹配配置，沿用原有顺序"
            )
            return selectRewardPlatformByOriginalOrder(rewardPlatforms)
        }

        /** 按 priority 分组，从最高级开始检查候选，命中即在该级中选取 */
        val priorityGroups = linkedMapOf<Int?, MutableList<KMPShareConfigInfo>>()
        sortedConfigs.forEach { config ->
            priorityGroups.getOrPut(config.priority) { mutableListOf() }.add(config)
        }

        // Configs with a null priority form a group that is never visited, so they matter only
        // through the fallback to row order.
        val sortedPriorities = priorityGroups.keys.filterNotNull().sortedDescending()
        for (priority in sortedPriorities) {
            val sameLevelConfigs = priorityGroups[priority] ?: continue
            val sameLevelChannels = sameLevelConfigs.mapNotNull { it.channel }.toSet()
            val levelCandidates = rewardPlatforms.filter { platform ->
                platform.channelName?.let { it in sameLevelChannels } == true
            }

            if (levelCandidates.isNotEmpty()) {
                com.melsatra.inskmp.foundation.log.LogUtil.d(
                    "ShareSplit",
                    "[reward-priority] 按奖励优先级选择平台: priority=$priority, candidates=${levelCandidates.map { it.id }}"
                )
                return selectRewardPlatformByOriginalOrder(levelCandidates)
            }
        }

        com.melsatra.inskmp.foundation.log.LogUtil.d(
            "ShareSplit",
            "[reward-priority] 奖励平台配置未命中当前平台列表，沿用原有顺序"
        )
        return selectRewardPlatformByOriginalOrder(rewardPlatforms)
    }

    /**
     * 选列表中的第一个；若第一个是社区平台则取第二个。
     */
    private fun selectRewardPlatformByOriginalOrder(rewardPlatforms: List<KMPSharePlatform>): KMPSharePlatform? {
        // Example: [community, X] returns X, [community] returns null, and [X, community] returns
        // X.
        if (rewardPlatforms.isEmpty()) return null
        val first = rewardPlatforms.first()
        return if (first is KMPSharePlatformCommunity) {
            rewardPlatforms.getOrNull(1)
        } else {
            first
        }
    }

    private fun sortByRecentSharedPlatforms(sharePlatforms: MutableList<KMPSharePlatform>) {
        // Only the single most recent id is pinned; the rest of the recent list does not affect
        // the order.
        val lastSharedPlatformId = getRecentSharedPlatformIds().firstOrNull()
        // No history yet, so the order comes purely from usage counts.
        if (lastSharedPlatformId == null) {
            sortByUsageCount(sharePlatforms)
            return
        }
        // The pinned platform may be absent from this row; in that case every platform is simply
        // sorted by count.
        val platform = sharePlatforms.find { it.id == lastSharedPlatformId }
        val otherPlatforms = sharePlatforms.filter { it.id != lastSharedPlatformId }.toMutableList()
        sortByUsageCount(otherPlatforms)
        sharePlatforms.clear()
        if (platform != null) {
            sharePlatforms.add(platform)
        }
        sharePlatforms.addAll(otherPlatforms)
    }

    /**
     * True when any cached share config's channel equals the channel name of the platform that the
     * factory builds for this id.
     */
    private fun isRewardPlatform(platformId: String): Boolean {
        return cachedShareConfigs?.find { shareConfig ->
            shareConfig?.channel == KMPSharePlatformFactory.createSharePlatform(platformId)?.channelName
        }!= null
    }

    private fun getRecentSharedPlatformIds(): List<String> {
        val sharedPlatforms = getDependency().sharedPreferenceDelegate.getString("key_share_last_platforms_export", "")
        if (sharedPlatforms.isNullOrBlank()) {
            return emptyList()
        }
        // Stored as a comma-separated list, most recent first; blank entries are dropped.
        return sharedPlatforms.split(",").filter { it.isNotBlank()  }
    }

    // 按使用次数从多到少排序
    private fun sortByUsageCount(sharePlatforms: MutableList<KMPSharePlatform>) {
        // Counts are stored per platform under the weight key plus the id, with default 0.
        // sortByDescending is stable, so platforms with equal counts keep their current order.
        sharePlatforms.sortByDescending {
            getDependency().sharedPreferenceDelegate.getInt("key_share_platform_export_weight_export${it.id}", 0)
        }
    }

    private fun saveRecentSharedPlatform(platformId: String) {
        // Blank ids are not recorded.
        if (platformId.isBlank()) {
            return
        }
        // Move-to-front with a cap of 20 entries. Example: stored "a,b,c" and platform b give
        // "b,a,c", and b's weight goes from its old count to count + 1.
        val currentSharedPlatformIds = getRecentSharedPlatformIds().toMutableList()
        currentSharedPlatformIds.remove(platformId)
        currentSharedPlatformIds.add(0, platformId)
        getDependency().sharedPreferenceDelegate.setString("key_share_last_platforms_export", currentSharedPlatformIds.take(20).joinToString(","))
        val weight = "key_share_platform_export_weight_export${platformId}"
        val currentWeight = getDependency().sharedPreferenceDelegate.getInt(weight, 0)
        getDependency().sharedPreferenceDelegate.setInt(weight, currentWeight + 1)
    }

    // 解析奖励平台并调整平台列表顺序
    private fun resolveRewardPlatformAndOrderPlatforms(mutablePlatforms: MutableList<KMPSharePlatform>) {
        // Computed before the content gate, so the list is already sorted, with any candidate at
        // index 0, even when the gate returns early below.
        val rewardPlatformCandidate: KMPSharePlatform? = sortPlatformsForExport(mutablePlatforms)
        // Cleared on every refresh; one of the branches below sets it again.
        rewardSharePlatform = null

        // 记录所走分支，用于末尾日志回显
        var branch = "none"

        // 内容门控命中：本轮跳过奖励平台的解析与重排
        if (shouldSuppressShareIncentiveForExportContent()) {
            LogUtil.i("ShareSplit", "[inspire] export content gate suppresses share incentive → skip reward platform resolve/reorder")
            return
        }

        // Douyin panorama branch: with a token, Douyin becomes the reward platform and leaves the
        // row if it is in the row, whatever the configs say.
        if (douyinAccessToken != null && supportDouyinPanoShare()) {
            // 发抖音场景
            val bubblePlatform = mutablePlatforms.find { it is KMPSharePlatformDouyin }
            rewardSharePlatform = bubblePlatform
            branch = "douyinPano"
            rewardSharePlatform?.let {
                mutablePlatforms.remove(it)
            }
        } else if (rewardPlatformCandidate != null && !supportDouyinPanoShare()) {
            // 某个外部平台（奖励候选）
            rewardSharePlatform = rewardPlatformCandidate
            // Synced here because the priority comparison below reads rewardShareConfig.
            syncRewardShareConfigFromCurrentRewardPlatform()
            // 仅当后置激励生效、一键发圈位未露出且后置优先级高于分享优先级时，才在列表中保留该平台
            val postNodeEffectiveThisPage = isPostIncentiveEffective()
            val hasShareConfig = rewardShareConfig != null
            // The one-click slot counts as exposed only when the reward platform also has a
            // matched share config.
            val optionExposedThisPage = KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource) && hasShareConfig
            val counterIncentive = rewardPostIncentiveConfig
            val counterPriority = counterIncentive?.priority ?: 0
            val sharePriority = rewardShareConfig?.priority ?: 0
            // Example: with post priority 3, share priority 2, the post incentive effective and
            // the slot not exposed, this is true and the candidate stays in the row at index 0.
            // With equal priorities it is false, and the candidate is removed from the row and
            // appears only as the reward platform.
            val splitNodesBothOpen =
                postNodeEffectiveThisPage &&
                        !optionExposedThisPage &&
                        counterPriority > sharePriority
            branch = "externalShare"
            if (!splitNodesBothOpen) {
                val candidateId = rewardPlatformCandidate.id
                mutablePlatforms.removeAll { it.id == candidateId }
            }
        } else if (supportDouyinPanoShare()) {
            // 列表超过 3 项且抖音位于第 4 位及之后时，将其移到第 3 位
            val bubblePlatform = mutablePlatforms.find { it is KMPSharePlatformDouyin }
            val index = mutablePlatforms.indexOf(bubblePlatform)
            if (mutablePlatforms.size > 3 && index >= 3) {
                mutablePlatforms.removeAt(index)
                if (bubblePlatform != null) {
                    mutablePlatforms.add(2, bubblePlatform)
                }
            }
            branch = "douyinReorder"
        }

        LogUtil.i(
            "ShareSplit",
            "resolveReward branch=$branch" +
                " douyinToken=${douyinAccessToken != null}" +
                " panoShare=${supportDouyinPanoShare()}" +
                " reward=${rewardSharePlatform?.id}" +
                " size=${mutablePlatforms.size}",
        )
    }

    /**
     * 刷新 reward 平台赠送配置
     */
    private fun syncRewardShareConfigFromCurrentRewardPlatform() {
        // Null when there is no reward platform, or no cached config has its channel and non-empty
        // shareNos.
        rewardShareConfig = rewardSharePlatform?.let { findMatchedConfigForPlatform(it) }
    }

    @Suppress("UnusedParameter")
    fun onPlatformSelect(platformId: String) {
        LogUtil.i(
            "ShareSplit",
            "onPlatformSelect platformId=$platformId" +
                " isSharing=$isSharing" +
                " prevSelected=$selectedPlatformId" +
                " coverTaskInflight=${currentCoverExportTask != null}" +
                " transcodeInflight=${currentShareTranscodeTask != null}" +
                " uploadInflight=${currentUploadTask != null}",
        )
        // Only warns; the running cover, transcode or upload keeps going and later continues with
        // the platform chosen here.
        if (isSharing && (currentCoverExportTask != null || currentShareTranscodeTask != null || currentUploadTask != null)) {
            // 上一轮分享链路（封面/转码/上传）还在跑时又选了新 platform
            LogUtil.w(
                "ShareSplit",
                "onPlatformSelect: 上一轮分享任务在跑(cover/transcode/upload) 但 selectedPlatformId 将被覆写" +
                    " — 旧 task 完成后会用新 platform 续接，注意排查异常分支",
            )
        }
        // 用户主动发起分享 → 恢复静默上传入队
        suppressSilentUploadEnqueueForActiveShare = false
        // Every selection, retries included, counts toward the recent list and the usage weights
        // used for sorting.
        saveRecentSharedPlatform(platformId)
        selectedPlatformId = platformId

        // Selecting community refreshes the default-share view for the reward platform, so the
        // next default-share dialog reflects its config.
        if (platformId == KMPExportSharePlatformId.COMMUNITY.id) {
            // 选择社区时，若奖励平台有匹配配置，同步更新默认视图
            rewardSharePlatform?.let { reward ->
                findMatchedConfigForPlatform(reward)?.let { cfg ->
                    LogUtil.i("ShareSplit", "[defaultView] community selected → emit UpdateShareDefaultView rewardPlatform=${reward.id}")
                    updateShareDefaultView(reward, cfg)
                }
            }
        }

        // startSharePipeline refuses to start while a share is actually executing.
        startSharePipeline()
    }

    fun onRewardPlatformSelected() {
        // 后置激励强化时改选社区，否则选奖励平台
        val targetPlatformId = if (inspireStrengthenIsPostIncentive) {
            KMPExportSharePlatformId.COMMUNITY.id
        } else {
            rewardSharePlatform?.id
        }
        // Nothing happens when there is no reward platform and post strengthening is off.
        targetPlatformId?.let { onPlatformSelect(it) }
    }

    private fun mapToPlatformDataList(platforms: List<KMPSharePlatform>): List<KMPExportSharePlatformData> {
        return platforms.map { it.platformData }
    }

    /**
     * 平台标题文案后拼接导览文案（guideData）。
     */
    private fun buildInspireTitleWithGuideData(
        platformName: String?,
        guideData: String?,
    ): String = getDependency().exportShareDependency.getString(
        "kmp_share_title",
        platformName,
    ) + guideData.orEmpty()

    /**
     * 按一键发圈开关构建分享行平台数据；导出实况照片时去掉社区。
     */
    private fun buildShareRowPlatformDataByOneClickToggle(
        platformData: List<KMPExportSharePlatformData>,
    ): List<KMPExportSharePlatformData> {
        // The policy decides community visibility from the one-click state; live-photo exports
        // then drop community regardless.
        var result = KMPOneClickPostShareKit.Policy.buildShareRowPlatformDataByOneClickToggle(
            platformData,
            effectiveOneClickActiveThisPage(),
        )
        if (isExportLivePhoto) {
            result = result.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
        }
        return result
    }

    /**
     * 决定分享行里是否保留社区：
     * - 后置激励强化（inspireStrengthenIsPostIncentive=true）→ 去掉社区；
     * - VR360 视频 → 原样透传；
     * - 其他 → 按一键发圈开关构建。
     */
    private fun applyOneClickPostCommunityInShareRowPlatformData(
        platformData: List<KMPExportSharePlatformData>,
    ): List<KMPExportSharePlatformData> {
        val communityId = KMPExportSharePlatformId.COMMUNITY.id
        return if (inspireStrengthenIsPostIncentive) {
            platformData.filter { it.id != communityId }
        } else if (isExportVR360Video) {
            platformData
        } else {
            buildShareRowPlatformDataByOneClickToggle(platformData)
        }
    }

    /** 发出分享行更新事件，平台数据先经社区显隐处理 */
    private fun emitUpdateSharePlatformInspire(
        shareTitle: String?,
        shareBackground: String?,
        inspireEffective: Boolean,
        platformData: List<KMPExportSharePlatformData>,
        guideType: Int?,
    ) {
        // Every strip update from the inspire branches goes through here, so the community rule of
        // applyOneClickPostCommunityInShareRowPlatformData always applies. Only the direct emit in
        // applyPostIncentiveOnlyToStrip bypasses it.
        _event.emit(
            KMPShareEvent.UpdateSharePlatform(
                inspireShareText = shareTitle,
                inspireShareBg = shareBackground,
                isInspire = inspireEffective,
                sharePlatformData = applyOneClickPostCommunityInShareRowPlatformData(platformData),
                guideType = guideType,
            )
        )
    }

    /**
     * 上报激励曝光，并以奖励平台名与匹配配置发出激励分享行；可选同步更新默认视图。
     */
    private fun emitShareInspireStripWithMatchedConfig(
        cfg: KMPShareConfigInfo,
        platformData: List<KMPExportSharePlatformData>,
        alsoUpdateDefaultView: Boolean = true,
    ) {
        // Reported at most once per view model, even though refreshes call this repeatedly.
        reportShowGrowthAwardsImpression(cfg)
        hasRewardShare = true
        // The title is the localized share title with the reward platform's name, followed by the
        // config's guide text. The background is derived from the guide type and guide background.
        emitUpdateSharePlatformInspire(
            shareTitle = buildInspireTitleWithGuideData(rewardSharePlatform?.getName(), cfg.guideData),
            shareBackground = KMPExportShareInspireFormat.guideBackgroundOrNullForInspire(
                cfg.guideType,
                cfg.guideBg,
            ),
            inspireEffective = true,
            platformData = platformData,
            guideType = cfg.guideType,
        )
        if (alsoUpdateDefaultView) {
            rewardSharePlatform?.let { updateShareDefaultView(it, cfg) }
        }
    }

    /**
     * 静默上传隐藏时，以社区名与后置激励配置发出激励分享行。
     */
    private fun applyPostIncentiveStrengthenForHiddenSilentUpload(
        postCfg: KMPShareConfigInfo,
        filteredPlatformData: List<KMPExportSharePlatformData>,
    ) {
        // Same strip as the share-incentive case, but titled with the community name and styled
        // from the post config.
        emitUpdateSharePlatformInspire(
            shareTitle = buildInspireTitleWithGuideData(KMPSharePlatformCommunity().getName(), postCfg.guideData),
            shareBackground = KMPExportShareInspireFormat.guideBackgroundOrNullForInspire(
                postCfg.guideType,
                postCfg.guideBg,
            ),
            inspireEffective = true,
            platformData = filteredPlatformData,
            guideType = postCfg.guideType,
        )
    }

    private fun updateShareDefaultView(
        rewardSharePlatform: KMPSharePlatform,
        configInfo: KMPShareConfigInfo,
    ) {
        val id = rewardSharePlatform.id
        val isCommunity = rewardSharePlatform is KMPSharePlatformCommunity
        LogUtil.i(
            "ShareSplit",
            "[defaultView] emit UpdateShareDefaultView rewardPlatform=$id" +
                " isCommunity=$isCommunity" +
                " cfg!=null=${configInfo != null}",
        )
        // 社区奖励平台不带配置与平台名；其他平台带上配置及其社区名
        if (isCommunity) {
            // A community reward platform gets neither a config nor a name. Any other platform
            // gets the config and the localized text for its platform data's community name key.
            _event.emit(KMPShareEvent.UpdateShareDefaultView(config = null, rewardSharePlatformCommunityName = null))
        } else {
            _event.emit(
                KMPShareEvent.UpdateShareDefaultView(
                    config = configInfo,
                    rewardSharePlatformCommunityName = getDependency().exportShareDependency.getString(
                        rewardSharePlatform.platformData.communityNameKey
                    ),
                )
            )
        }
    }

    /**
     * Result of applyShareInspireStateForIncentives. EndHandleStartShareEarly is returned only
     * when the reward platform is Douyin and rewardShareConfig is null; every other path returns
     * Continue.
     */
    private enum class StartShareInspireOutcome {
        Continue,

        EndHandleStartShareEarly
    }

    private fun applyShareInspireStateForIncentives(mutablePlatforms: MutableList<KMPSharePlatform>): StartShareInspireOutcome {
        // Reset on each refresh. Only the post-wins and post-only branches set it back to true,
        // and then it steers onRewardPlatformSelected to community and hides community from the
        // strip.
        inspireStrengthenIsPostIncentive = false

        val postEffective = isPostIncentiveEffective()
        val shareEffective = isShareIncentiveEffective()
        val platformDataList = mapToPlatformDataList(mutablePlatforms)
        LogUtil.i(
            "ShareSplit",
            "[inspire] post=$postEffective share=$shareEffective exportSource=${exportSource} oneClickExposed=${KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource)} effectiveOneClickActive=${effectiveOneClickActiveThisPage()} rewardPlatform=${rewardSharePlatform?.id} rewardShareCfg=${rewardShareConfig != null} postPriority=${rewardPostIncentiveConfig?.priority} sharePriority=${rewardShareConfig?.priority}"
        )

        // Both incentives are effective. With the one-click slot exposed, both are advertised
        // together; otherwise their priorities compete.
        if (postEffective && shareEffective) {
            if (KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource)) {
                // When one-click is active, the community platform leaves both the stored list and
                // the strip data, because posting is offered through the one-click row.
                return if (effectiveOneClickActiveThisPage()) {
                    mutablePlatforms.firstOrNull { it is KMPSharePlatformCommunity }
                        ?.let { mutablePlatforms.remove(it) }
                    val listWithoutCommunity = platformDataList.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
                    applyPostAndShareIncentivesExposed(listWithoutCommunity)
                } else {
                    applyPostAndShareIncentivesExposed(platformDataList)
                }
            }
            // Strict comparison with null counted as 0: post 3 against share 2 lets post win, and
            // equal priorities let share win.
            return if ((rewardPostIncentiveConfig?.priority ?: 0) > (rewardShareConfig?.priority ?: 0)) {
                applyCompetitionPostIncentiveWinsToStrip(mutablePlatforms, platformDataList)
            } else {
                applyShareIncentiveOnlyToStrip(platformDataList)
            }
        }
        if (postEffective && !shareEffective) {
            return applyPostIncentiveOnlyToStrip(mutablePlatforms, platformDataList)
        }
        if (!postEffective && shareEffective) {
            return applyShareIncentiveOnlyToStrip(platformDataList)
        }

        // No effective incentive: a plain strip, and the reward flag is cleared.
        hasRewardShare = false
        emitUpdateSharePlatformInspire("", null, false, platformDataList, null)
        return StartShareInspireOutcome.Continue
    }

    /** 投稿与分享激励同时生效且一键分享位曝光：此处不更新默认分享视图 */
    private fun applyPostAndShareIncentivesExposed(platformData: List<KMPExportSharePlatformData>): StartShareInspireOutcome {
        LogUtil.i(
            "ShareSplit",
            "[inspire-branch] applyPostAndShareIncentivesExposed (默认分享 NOT emit here, alsoUpdateDefaultView=false)"
        )
        // Without a post config nothing is emitted, and hasRewardShare keeps its earlier value.
        if (rewardPostIncentiveConfig == null) return StartShareInspireOutcome.Continue
        hasRewardShare = true
        rewardShareConfig?.let { cfg ->
            emitShareInspireStripWithMatchedConfig(cfg, platformData, alsoUpdateDefaultView = false)
            return StartShareInspireOutcome.Continue
        }
        // Douyin without a share config still gets a titled strip, but with isInspire set to
        // false.
        if (rewardSharePlatform is KMPSharePlatformDouyin) {
            emitUpdateSharePlatformInspire(
                getDependency().exportShareDependency.getString("kmp_share_title", rewardSharePlatform?.getName()),
                null,
                false,
                platformData,
                null
            )
            return StartShareInspireOutcome.EndHandleStartShareEarly
        }

        hasRewardShare = false
        emitUpdateSharePlatformInspire("", null, false, platformData, null)
        return StartShareInspireOutcome.Continue
    }

    /** 激励竞争中投稿激励优先级更高：移除社区平台并强化投稿激励，有分享激励配置时更新默认分享视图 */
    private fun applyCompetitionPostIncentiveWinsToStrip(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        platformData: List<KMPExportSharePlatformData>
    ): StartShareInspireOutcome {
        LogUtil.i(
            "ShareSplit",
            "[inspire-branch] applyCompetitionPostIncentiveWinsToStrip (post wins; 默认分享 emit if rewardShareCfg!=null)"
        )
        // Set before the null check, so it stays true even when the post config is missing.
        hasRewardShare = true
        val postCfg = rewardPostIncentiveConfig ?: return StartShareInspireOutcome.Continue

        // Community leaves the list because the strip now advertises posting under the community
        // name.
        mutablePlatforms.removeAll { it is KMPSharePlatformCommunity }
        val dataForUi = platformData.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
        inspireStrengthenIsPostIncentive = true
        applyPostIncentiveStrengthenForHiddenSilentUpload(postCfg, dataForUi)
        rewardSharePlatform?.let { p ->
            rewardShareConfig?.let { s ->
                updateShareDefaultView(p, s)
            }
        }
        return StartShareInspireOutcome.Continue
    }

    /** 仅投稿激励生效 */
    private fun applyPostIncentiveOnlyToStrip(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        platformData: List<KMPExportSharePlatformData>
    ): StartShareInspireOutcome {
        LogUtil.i(
            "ShareSplit",
            "[inspire-branch] applyPostIncentiveOnlyToStrip (post-only; 默认分享 NOT emit here)"
        )
        // True for the upload-to-community export source.
        val isUploadPost = exportSource == "upload_community"
        inspireStrengthenIsPostIncentive = true
        hasRewardShare = true
        val postCfg = rewardPostIncentiveConfig
        // From the upload entry with a post config: the impression is reported with
        // rewardShareConfig, which may be null, and community leaves the row.
        if (isUploadPost && postCfg != null) {
            // 投稿入口：移除社区平台后强化投稿激励
            reportShowGrowthAwardsImpression(rewardShareConfig)
            mutablePlatforms.removeAll { it is KMPSharePlatformCommunity }
            val dataForUi = platformData.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
            applyPostIncentiveStrengthenForHiddenSilentUpload(postCfg, dataForUi)
            return StartShareInspireOutcome.Continue
        }
        // From other sources, the strip is emitted directly rather than through
        // emitUpdateSharePlatformInspire, with no inspire title.
        rewardPostIncentiveConfig?.let { config ->
            if (isUploadPost) reportShowGrowthAwardsImpression(rewardShareConfig)
            var platformDataForEmit = buildShareRowPlatformDataByOneClickToggle(platformData)
            // On iOS, the upload entry keeps community in this strip.
            if (isUploadPost && !isIOS()) {
                // 非 iOS 投稿入口：从分享行中移除社区平台
                platformDataForEmit = platformDataForEmit.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
            }
            _event.emit(
                KMPShareEvent.UpdateSharePlatform("", null, false, platformDataForEmit, null)
            )
        }
        return StartShareInspireOutcome.Continue
    }

    /** 仅分享激励生效，或分享激励在竞争中胜出 */
    private fun applyShareIncentiveOnlyToStrip(platformData: List<KMPExportSharePlatformData>): StartShareInspireOutcome {
        LogUtil.i(
            "ShareSplit",
            "[inspire-branch] applyShareIncentiveOnlyToStrip (share-only/share-wins; 默认分享 emit if rewardShareCfg!=null)"
        )
        // A matched share config gives the full inspire strip and also updates the default-share
        // view.
        rewardShareConfig?.let { cfg ->
            emitShareInspireStripWithMatchedConfig(cfg, platformData)
            return StartShareInspireOutcome.Continue
        }
        if (rewardSharePlatform is KMPSharePlatformDouyin) {
            hasRewardShare = true
            emitUpdateSharePlatformInspire(
                getDependency().exportShareDependency.getString("kmp_share_title", rewardSharePlatform?.getName()),
                null,
                false,
                platformData,
                null
            )
            return StartShareInspireOutcome.EndHandleStartShareEarly
        }
        // No config and no Douyin reward: a plain strip.
        hasRewardShare = false
        emitUpdateSharePlatformInspire("", null, false, platformData, null)
        return StartShareInspireOutcome.Continue
    }

    fun onDescriptionSet(description: String) {
        // Resumes the chain that ShowDescriptionEditView paused, starting again at the privacy
        // gate.
        shareDescription = description
        checkPrivacyPolicy()
    }

    private fun selectedTagsForDisplay(): List<String> {
        // Topic names first, then free tags.
        return topicList.map { it.name } + shareTags
    }

    private fun recomputeTopicIds() {
        val res = mutableListOf<Int>()
        // Example: recommended topic 7 enabled, preset topicId 3 and selected topics 10 and 11
        // give [7, 3, 10, 11].
        if (recommendTopicEnable && recommendTopicInfo != null) {
            res.add(recommendTopicInfo!!.id)
        }
        topicId?.let { res.add(it) }
        res.addAll(topicList.map { it.id })
        topicIds = res
        LogUtil.d("ShareSplit", "recomputeTopicIds res=$res")
    }

    private fun emitUpdateTag() {
        _event.emit(
            KMPShareEvent.UpdateTag(
                selectedTagsForDisplay(),
                recommendTopicInfo,
                recommendTopicEnable
            )
        )
    }

    private fun handleMatchedPostIncentiveConfig() {
        // Emits only on a match; without one, the publish button keeps its previous text.
        val matched = findFirstMatchedPostIncentiveConfig(topicIds)
        matched?.let {
            LogUtil.i("ShareSplit", "投稿激励命中，激励配置=$it")
            _event.emit(KMPShareEvent.UpdateCommunityPublishButtonText(it))
        }
    }

    fun onTagsSelect(tags: List<String>) {
        shareTags = tags
        recomputeTopicIds()
        emitUpdateTag()
    }

    fun topicListSelect(topicList: ArrayList<KmpTopic>) {
        this.topicList = topicList
        recomputeTopicIds()
        emitUpdateTag()
        // Topic changes can change which post-incentive config matches, so the publish button text
        // is re-evaluated here; plain tag changes in onTagsSelect do not trigger this.
        handleMatchedPostIncentiveConfig()
    }

    fun topicListSelectForIos(topicList: Array<KmpTopic>) {
        // Copies the iOS array into the ArrayList that the common path expects.
        val list: java.util.ArrayList<KmpTopic> = java.util.ArrayList()
        list.addAll(topicList)
        topicListSelect(list)
    }

    fun topicTagDelete(topicTagName: String) {
        // Removes every topic and every tag with this name from both lists.
        topicList = ArrayList(topicList.filter { it.name != topicTagName })
        shareTags = shareTags.filter { it != topicTagName }
        recomputeTopicIds()
        emitUpdateTag()
        handleMatchedPostIncentiveConfig()
    }

    fun setRecommendTopicEnable(enable: Boolean) {
        // Toggling the recommended topic adds or removes its id, so matching runs again.
        recommendTopicEnable = enable
        recomputeTopicIds()
        handleMatchedPostIncentiveConfig()
        emitUpdateTag()
    }

    fun getRecommendTopicInfo(): KMPRecommendTopicDetailResultData? {
        return recommendTopicInfo
    }

    fun getRecommendTopicEnable(): Boolean {
        return recommendTopicEnable
    }

    fun onAddTagBtnClicked() {
        // Opens the add-tag window with the current selections and the recommended topic's name
        // and state.
        _event.emit(
            KMPShareEvent.ShowAddTagWindow(
                topicList.map { it.name },
                shareTags,
                topicName,
                recommendTopicInfo?.name,
                recommendTopicEnable
            )
        )
    }

    private fun tryGetTopicInfo(topicId: Int) {
        // The preset topic's name is fetched for display and for Douyin descriptions. Errors are
        // only logged, leaving topicName as it was.
        getDependency().exportShareDependency.tryGetTopicInfo(
            topicId,
            object : IKMPTryGetTopicInfoCallback {
                override fun onResult(result: KMPTopicDetailResultData?) {
                    topicName = result?.name
                    recomputeTopicIds()
                    emitUpdateTag()
                }

                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d("ShareSplit", "tryGetTopicInfo error $errorCode $isPlainError")
                }
            }
        )
    }

    private fun tryGetRecommendTopicInfo() {
        getDependency().exportShareDependency.tryGetRecommendTopicInfo(
            object : IKMPTryGetRecommendTopicInfoCallback {
                override fun onResult(result: KMPRecommendTopicDetailResultData?) {
                    // A result is kept only when it has a tip title; the recommended topic is then
                    // switched on by default.
                    if (!result?.tip_title.isNullOrEmpty()) {
                        recommendTopicInfo = result
                        recommendTopicEnable = true
                        recomputeTopicIds()
                        emitUpdateTag()
                    }
                }

                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d("ShareSplit", "tryGetRecommendTopicInfo error $errorCode $isPlainError")
                }
            }
        )
    }

    fun onPrivacyPolicyConfirmed() {
        LogUtil.i("ShareSplit", "onPrivacyPolicyConfirmed silentUploadFlowActive=$silentUploadFlowActive")
        // Remembered, so later rounds and the silent chain skip the privacy dialog.
        getDependency().sharedPreferenceDelegate.setBoolean(
            KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG,
            true
        )
        // The same dialog serves both chains; silentUploadFlowActive picks which one resumes.
        if (silentUploadFlowActive) {
            tryNeedLoginSilentUploadCommunity()
        } else {
            checkUploadNote()
        }
    }

    fun onGoogleStreetViewPolicyConfirmed(ignoreNextTime: Boolean) {
        // Ticking the box suppresses the Street View dialog in later rounds.
        if (ignoreNextTime) {
            getDependency().sharedPreferenceDelegate.setBoolean(
                KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX,
                true
            )
        }
        // Continues at the upload-note gate.
        checkUploadNote()
    }

    fun onUploadNoteConfirmed(ignoreNextTime: Boolean=false) {
        if (ignoreNextTime) {
            getDependency().sharedPreferenceDelegate.setBoolean(
                KMPExportShareConstant.SharePreferenceKey.UPLOAD_COMMUNITY_DIALOG_CHECK_BOX,
                true
            )
        }
        // The next gate is login.
        checkLogin()
    }

    fun onLoginSuccess() {
        LogUtil.i(
            "ShareSplit",
            "onLoginSuccess silentUploadFlowActive=$silentUploadFlowActive"
        )
        // The login page is shared by both chains; silentUploadFlowActive decides which one
        // continues.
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
        // Re-enters doPerformShare with hostConfirmed set, which bypasses the album and
        // host-confirm gates and skips the platform-click analytics sent on the first pass.
        doPerformShare(hostConfirmed = true)
    }

    private fun onSilentUploadTipsResolved(skip: Boolean, rememberChecked: Boolean) {
        LogUtil.i("ShareSplit", "onSilentUploadTipsResolved skip=$skip")
        // Reports 1 for confirm and 0 for skip, with the community as the platform name.
        syncShareAnalyticsProperties()
        KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
            analyticsProperties,
            mediaInfoForTrack(),
            if (skip) 0 else 1,
            rememberChecked,
            "community"
        )
        if (skip) {
            // Skipping clears canSilent on this round's task model. It also settles the post leg,
            // which makes shouldMergeDualIncentiveRewardDialogs return false from then on.
            skipSilentUploadForThisShare = true
            onPostIncentiveLegSettled("user_skipped_one_click_post")
        }
        // silentTipsConsulted is already true, so this call goes past the tips dialog.
        doPerformShare()
    }

    /** Completes a pending external platform share: clears it, shows the inspire dialog and a success toast. */
    fun endShareFlag() {
        LogUtil.i("ShareSplit", "endShareFlag pendingExternalPlatform=$pendingExternalShareSuccessPlatformId")
        // Without a pending external share, this call does nothing.
        if (pendingExternalShareSuccessPlatformId == null) return
        pendingExternalShareSuccessPlatformId = null
        // The round is reset before the reward dialog, so a new share can start while the dialog
        // shows.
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

    /**
     * The host declined; the round ends without a failure event.
     */
    fun onHostShareConfirmDialogCancelled() {
        resetShareFlag()
    }

    fun onShareCancel() {
        // Treated as a failed share. This releases the silent-upload suppression and issues any
        // deferred export reward on its own before the round is reset.
        onShareIncentiveFinished(false)
        resetShareFlag()
        _event.emit(KMPShareEvent.ShareCancelled)
    }

    fun onThirdPlatformShareRetry() {
        // Retries go through onPlatformSelect, so they count again toward recent platforms and
        // usage weight.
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
        // Per-round state reset. suppressSilentUploadEnqueueForActiveShare is not touched here,
        // because doPerformShare consumes the auto-share flag itself.
        isSharing = true
        communityCoverPath = ""
        uploadPostResult = null
        silentTipsConsulted = false
        skipSilentUploadForThisShare = false
        autoShareSuppressionConsumedThisRound = false

        isShareUploadStarted = false
        communityFlowProgressPercent = 0.0

        // Community, or Kwai for panoramas, with no description: the editor opens and the chain
        // waits for onDescriptionSet, which resumes at checkPrivacyPolicy.
        if (needDescription()) {
            syncShareAnalyticsProperties()
            KMPShareThinkingDataAnalytics.showShareCommunity(analyticsProperties)
            // When some platform holds rank zero, its impression is reported again with the
            // jump-next share type.
            if (shareOtherPlatformRankZeroPlatformId() != null) {
                trackInspireImpressionOnRewardPlatformIfAny(true)
            }
            _event.emit(KMPShareEvent.ShowDescriptionEditView)
            return
        }
        checkPrivacyPolicy()
    }

    private fun checkPrivacyPolicy() {
        // Each gate re-resolves the selected platform; losing it ends the round with
        // PlatformNotFound.
        val platform = currentSelectedPlatform()
        if (platform == null) {
            finishWithError(KMPShareError.PlatformNotFound)
            return
        }
        val needGsvPolicy = platform is KMPSharePlatformGoogleStreetView && needGoogleStreetViewPolicy()
        val needPrivacy = needPrivacyPolicy(platform)
        LogUtil.i(
            "ShareSplit",
            "checkPrivacyPolicy platform=${platform.id} needGsvPolicy=$needGsvPolicy needPrivacy=$needPrivacy"
        )
        // The Street View policy is checked before the general privacy dialog, and confirming it
        // continues at checkUploadNote.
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
        // Skipped once the user ticked do-not-remind, and never shown for community itself.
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
        val platformName = platform.getName()
        val isMainLand = exportShareDependency.isMainLand()
        // Four texts in all. Logged out, there is one title and a description chosen by region;
        // logged in, both title and description are chosen by region. The platform name fills the
        // description.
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
        // Community uses the upload-community title; other platforms use the simple-edit login
        // title.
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
        // Login is required only for platforms that upload to the community; the chain resumes in
        // onLoginSuccess.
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
        // Cleared so that a skipped dialog leaves null, which later steps treat as not asked.
        canDefaultShare = null
        val platform = currentSelectedPlatform()
        val exportShareDependency = getDependency().exportShareDependency
        val isMainLand = exportShareDependency.isMainLand()
        val showPref = getDependency().sharedPreferenceDelegate.getBoolean(
            "key_in_show_default_share_show",
            true
        )
        // The dialog shows only when all of these hold: not mainland, the show preference still
        // true, community selected, the dialog not closed before, and a reward share config
        // present. If any fails, next runs directly.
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
        // The impression is reported only when a reward platform exists.
        rewardSharePlatform?.id?.let {
            syncShareAnalyticsProperties()
            KMPShareThinkingDataAnalytics.showOneClickConfirmPage(
                analyticsProperties,
                mediaInfoForTrack(),
                KMPShareThinkingDataAnalytics.getSharePlatformName(it)
            )
        }
        // Confirm and skip both record the choice and continue with next, and ticking remember
        // turns the preference off for good. Close abandons the round without running next.
        _event.emit(
            KMPShareEvent.ShowShareDefaultDialog(
                onConfirm = { remember ->
                    trackClickOneClickConfirmPageThirdPlatform(1, remember)
                    canDefaultShare = true
                    if (remember) {
                        getDependency().sharedPreferenceDelegate.setBoolean(
                            "key_in_show_default_share_show",
                            false
                        )
                        _event.emit(KMPShareEvent.OnShareDefaultChecked(false))
                    }
                    next.invoke()
                },
                onSkip = { remember ->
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
                shareRewardConfig = rewardShareConfig,
                rewardSharePlatformCommunityName = rewardSharePlatform?.platformData?.communityNameKey?.let {
                    exportShareDependency.getString(it)
                } ?: ""
            )
        )
    }

    fun changeShareDefaultChecked(checked: Boolean, byUser: Boolean = false) {
        // Analytics are sent only for user clicks, not for programmatic updates.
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
        val p = inputParams ?: return false
        // True for a panorama that is not flattened and is a video.
        return p.isPanorama && !p.isFlat && p.isVideo
    }

    override fun setEnableSilentUpload(enableSilentUpload: Boolean) {
        enableSilentUploadOverride = enableSilentUpload
    }

    private fun isSilentUploadEnabled(): Boolean {
        // The override wins whenever it is set; otherwise the input decides, and missing input
        // means disabled.
        enableSilentUploadOverride?.let { return it }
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
        // Whether a cover is needed depends on flatness and the effective video flag; without a
        // cover the chain goes straight to the transcode check.
        val needUploadCover = platform.needUploadCover(params.isFlat, shareWayIsVideo(params))
        LogUtil.i(
            "ShareSplit",
            "tryNeedExportCommunityCover platform=${platform.id} isFlat=${params.isFlat} shareWayIsVideo=${shareWayIsVideo(params)} needUploadCover=$needUploadCover -> ${if (needUploadCover) "doExportCommunityCoverImage" else "checkShareTranscode"}"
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
        // The task model is built off the main thread, and the task is then started on Main.
        coroutineScope.launch {
            val buildCoverExportTaskModel =
                buildReconstructedTaskModel(KMPExportTaskModel.BusinessType.COMMUNITY_COVER)
            withContext(Dispatchers.Main) {
                runCommunityCoverTask(buildCoverExportTaskModel)
            }
        }
    }

    internal fun startCommunityCoverTaskOnMain(coverTaskModel: KMPExportTaskModel?) {
        LogUtil.i(TAG, "startCommunityCoverTaskOnMain taskModel!=null=${coverTaskModel != null}")
        if (coverTaskModel == null) {
            finishWithError(
                KMPShareError.PlatformError(
                    KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED,
                    "Export cover image failed"
                )
            )
            return
        }
        try {
            // Creation can throw; the catch below clears the reference and fails the round.
            val task = getDependency().createExportTask(coverTaskModel)
            currentCoverExportTask = task
            LogUtil.i(TAG, "[cover/foreground] start export task (前台分享腿封面导出)")
            // Progress starts at 0 so the UI shows the cover stage immediately.
            _event.emit(KMPShareEvent.OnShareCoverExportProgressUpdate(0.0))
            task.start(object : IKMPExportTaskListener {
                // Example: progress 0.5 gives 2.5 as the community flow percentage that cancel
                // analytics report.
                override fun onProgress(
                    taskModel: KMPExportTaskModel,
                    progress: Double,
                    pauseDuration: Long,
                    mediaTimeMs: Double,
                    totalDuration: Double,
                    isWriteFrame: Boolean
                ) {
                    // Cover export maps to 0–5% of the community flow progress.
                    communityFlowProgressPercent = progress * 100.0 * 0.05
                    _event.emit(KMPShareEvent.OnShareCoverExportProgressUpdate(progress))
                }

                override fun onComplete(
                    taskModel: KMPExportTaskModel,
                    outputImage: KMPCommonImage?,
                    pauseDuration: Long
                ) {
                    currentCoverExportTask = null
                    // A null path becomes empty, so no cover override is passed and the input's
                    // own cover is used.
                    communityCoverPath = taskModel.exportTargetPath ?: ""
                    LogUtil.i(TAG, "[cover] export onComplete coverPath=$communityCoverPath")
                    _event.emit(KMPShareEvent.OnShareCoverExportComplete(0, ""))
                    // Continues at the transcode check.
                    checkShareTranscode()
                }

                override fun onError(
                    taskModel: KMPExportTaskModel,
                    errorCode: Int,
                    errorMsg: String,
                    errorTitle: String,
                    pauseDuration: Long
                ) {
                    currentCoverExportTask = null
                    LogUtil.w(TAG, "[cover] export onError code=$errorCode msg=$errorMsg isSharing=$isSharing")
                    // A round already reset, for example by onSharePrepareCancel stopping the
                    // task, gets no error event.
                    if (!isSharing) return
                    _event.emit(
                        KMPShareEvent.OnShareCoverExportComplete(
                            KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED, errorMsg
                        )
                    )
                    onShareIncentiveFinished(false)
                    resetShareFlag()
                }

                override fun onCancel(taskModel: KMPExportTaskModel) {
                    currentCoverExportTask = null
                    LogUtil.i(TAG, "[cover] export onCancel isSharing=$isSharing")
                    // Cancellation emits no event; it only ends the round if the round is still
                    // active.
                    if (!isSharing) return
                    onShareIncentiveFinished(false)
                    resetShareFlag()
                }
            })
        } catch (e: Exception) {
            currentCoverExportTask = null
            finishWithError(
                KMPShareError.PlatformError(
                    KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED,
                    e.message ?: "Export cover image failed"
                )
            )
        }
    }

    private fun tryNeedUploadToCommunity() {
        // Also the retry entry from onUploadRetry, so input and platform are resolved again each
        // time.
        val input = inputParams ?: run { finishWithError(KMPShareError.PlatformNotFound); return }
        val platform = currentSelectedPlatform() ?: run { finishWithError(KMPShareError.PlatformNotFound); return }
        val needUpload = platform.needUploadToCommunity(input.isFlat, shareWayIsVideo(input))
        LogUtil.i(
            TAG,
            "tryNeedUploadToCommunity platform=${platform.id} needUploadToCommunity=$needUpload -> " +
                if (needUpload) "doShareUploadCommunity" else "doPerformShare"
        )
        // Platforms that do not upload go directly to doPerformShare.
        if (needUpload) {
            doShareUploadCommunity()
        } else {
            doPerformShare()
        }
    }

    private fun doShareUploadCommunity() {
        val input = inputParams ?: run { finishWithError(KMPShareError.PlatformNotFound); return }
        val platform = currentSelectedPlatform() ?: run { finishWithError(KMPShareError.PlatformNotFound); return }
        // An empty cover path becomes null, so the input's cover is used.
        val taskModel = buildShareTaskModel(
            input, platform,
            communityCoverPath.takeIf { it.isNotEmpty() }
        )
        val task = getDependency().createUploadTask(taskModel)
        // Stored so that isShareExecutionInProgress blocks a new round and onSharePrepareCancel
        // can stop the upload.
        currentUploadTask = task
        task.start(object : IKMPShareUploadTaskListener {
            override fun onProgress(progress: Double) {
                // The first progress callback also records the share start time and raises the
                // contribution-abnormal flag.
                onCommunityUploadProgressForAnalytics(progress)
                _event.emit(KMPShareEvent.OnShareUploadProgress(progress))
            }
            override fun onFinish(result: KMPExportShareResult) {
                currentUploadTask = null
                handleShareUploadComplete(result)
            }
        })
    }

    private fun handleShareUploadComplete(result: KMPExportShareResult) {
        // Results that arrive after the round was reset are ignored.
        if (!isSharing) return
        trackFinishShareCommunity(result)
        isShareUploadStarted = false
        // Lowers the flag raised by the first progress callback.
        KMPContributionAbnormalFlag.setContributionAbnormalFlag(false)
        if (result.success) {
            // Kept so that buildShareTaskModel prefers this post's title, id and url over the
            // input's postResult.
            uploadPostResult = result.data
            _event.emit(KMPShareEvent.OnShareUploadCompleteHint)
            // After 1.5 s, if still sharing, report completion and continue with the platform share.
            coroutineScope.launch(Dispatchers.Main) {
                delay(SHARE_UPLOAD_COMPLETE_HINT_DELAY_MS)
                // A reset during the pause stops here, so no completion event or platform share
                // follows.
                if (!isSharing) return@launch
                _event.emit(KMPShareEvent.OnShareUploadComplete(result))
                _event.emit(
                    KMPShareEvent.ShowNormalToast(
                        getDependency().exportShareDependency.getString(
                            "kmp_export_share_upload_to_community_success"
                        ),
                        KMPToastType.Success
                    )
                )
                doPerformShare()
            }
        } else {
            _event.emit(KMPShareEvent.OnShareUploadComplete(result))
            // This particular error code also sends the content-rejected analytics event.
            if (result.errorCode == 50000) {
                KMPShareThinkingDataAnalytics.contentRejected()
            }
            // isSharing stays true, so onUploadRetry can retry within the same round.
            _event.emit(KMPShareEvent.ShowUploadFailedRetryDialog(result.errorCode, result.errorMsg))
        }
    }

    fun onUploadRetry() {
        tryNeedUploadToCommunity()
    }

    private fun checkShareTranscode() {
        val needCheck = needShareTranscode()
        LogUtil.i(TAG, "checkShareTranscode result=${needCheck::class.simpleName}")
        // Errors end the round; when no transcode is needed, the chain goes straight to the upload
        // decision.
        when (needCheck) {
            is TranscodeCheckResult.NeedTranscode -> doShareTranscode(needCheck.target)
            is TranscodeCheckResult.DoNotNeedTranscode -> tryNeedUploadToCommunity()
            is TranscodeCheckResult.Error -> finishWithError(
                KMPShareError.PlatformError(needCheck.errorCode, needCheck.errorMsg)
            )
        }
    }

    private fun needShareTranscode(): TranscodeCheckResult {
        val input = inputParams
            ?: return TranscodeCheckResult.Error(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                "share input is null"
            )
        // Only inputs flagged for transcoding and not yet transcoded continue. A finished
        // transcode sets transcodedPath, so later rounds skip this step.
        if (!input.needTranscodeBeforeUpload || !input.transcodedPath.isNullOrEmpty()) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        if (input.mediaPath.isEmpty()) {
            return TranscodeCheckResult.Error(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                "share media path is empty"
            )
        }
        val platform = currentSelectedPlatform()
            ?: return TranscodeCheckResult.Error(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                "selected platform is null"
            )
        val needUploadToCommunity = platform.needUploadToCommunity(
            input.isFlat,
            shareWayIsVideo(input)
        )
        // Transcoding only serves the community upload.
        if (!needUploadToCommunity) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        // Only flat videos are transcoded.
        val needTranscode = input.isFlat && input.isVideo
        if (!needTranscode) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        if (input.mediaWidth <= 0 || input.mediaHeight <= 0) {
            return TranscodeCheckResult.Error(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                "transcode fail for video invalid"
            )
        }
        // The target size comes from format720p; when it already equals the source size, nothing
        // is transcoded.
        val (targetW, targetH) = KMPExportStreamParamsUtils.format720p(
            input.mediaWidth, input.mediaHeight
        )
        val tw = targetW.toInt()
        val th = targetH.toInt()
        if (input.mediaWidth == tw && input.mediaHeight == th) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        return TranscodeCheckResult.NeedTranscode(
            TranscodeTarget(
                sourcePath = input.mediaPath,
                width = tw,
                height = th
            )
        )
    }

    private fun doShareTranscode(target: TranscodeTarget) {
        // Builds the model off the main thread, then starts the task on Main.
        coroutineScope.launch {
            val taskModel = buildShareTranscodeTaskModel(target)
            withContext(Dispatchers.Main) {
                runShareTranscodeTask(taskModel, target)
            }
        }
    }

    /**
     * Outcome of needShareTranscode, shared by the foreground chain (checkShareTranscode) and the
     * silent chain (tryNeedTranscodeToSilentUpload).
     */
    private sealed class TranscodeCheckResult {
        data class NeedTranscode(
            val target: TranscodeTarget
        ) : TranscodeCheckResult()
        data object DoNotNeedTranscode : TranscodeCheckResult()
        data class Error(val errorCode: Int, val errorMsg: String) : TranscodeCheckResult()
    }

    /** 选中平台的渠道是否存在于激励配置中 */
    fun checkSelectedPlatformHasReward(): Boolean {
        // Matches on channel only; unlike findMatchedConfigForPlatform, it does not require
        // non-empty shareNos.
        val channelName = selectedPlatformId?.let { KMPSharePlatformFactory.createSharePlatform(it) }?.channelName
        return cachedShareConfigs?.any { it?.channel == channelName } == true
    }

    /** 全景视频抖音投稿是否启用 */
    fun getIsPanoDouyinEnabled(): Boolean {
        inputParams ?: return false
        // Requires the token, open id, nickname and avatar, plus a VR360 export.
        return douyinOpenId != null && douyinAccessToken != null && douyinNickname != null && douyinAvatar != null && isExportVR360Video
    }

    internal fun startShareTranscodeTaskOnMain(transcodeTaskModel: KMPExportTaskModel?, target: TranscodeTarget) {
        if (transcodeTaskModel == null) {
            finishShareTranscodeCreateError("create share transcode task model failed")
            return
        }
        // Progress starts at 0 before creation, so the UI enters the transcode stage.
        _event.emit(KMPShareEvent.OnShareTranscodeProgressUpdate(0.0))
        try {
            val task = getDependency().createExportTask(transcodeTaskModel)
            currentShareTranscodeTask = task
            task.start(object : IKMPExportTaskListener {
                override fun onComplete(taskModel: KMPExportTaskModel, outputImage: KMPCommonImage?, pauseDuration: Long) {
                    currentShareTranscodeTask = null
                    // The input is then replaced with a copy that carries the transcoded file. A
                    // reported width or height of 0 or less falls back to the target; for example,
                    // width 0 with target width 960 gives 960.
                    _event.emit(KMPShareEvent.OnShareTranscodeComplete(0, ""))
                    // 用转码产物替换分享输入，宽高无效时回退到转码目标尺寸
                    inputParams = inputParams?.copy(
                        transcodedPath = taskModel.exportTargetPath,
                        transcodedFileWidth = taskModel.width.takeIf { it > 0 } ?: target.width,
                        transcodedFileHeight = taskModel.height.takeIf { it > 0 } ?: target.height,
                    )
                    // Because transcodedPath is now set, needShareTranscode returns
                    // DoNotNeedTranscode for this input from now on.
                    tryNeedUploadToCommunity()
                }

                override fun onCancel(taskModel: KMPExportTaskModel) {
                    currentShareTranscodeTask = null
                    // A cancel after a reset is ignored; otherwise the round ends without an
                    // event.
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
                    // The error is reported before the round ends.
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
                    // Picks up where the cover stage stops: 5 + 95 × progress, so progress 0.4
                    // gives 43.
                    communityFlowProgressPercent = 95.0 * progress + 5.0
                    _event.emit(KMPShareEvent.OnShareTranscodeProgressUpdate(progress))
                }
            })
        } catch (e: Exception) {
            currentShareTranscodeTask = null
            finishShareTranscodeCreateError(e.message ?: "create share transcode task failed")
        }
    }

    private fun buildShareTranscodeTaskModel(target: TranscodeTarget): KMPExportTaskModel? {
        // Null when input or transcode params are missing; runCatching also turns a builder
        // exception into null.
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
                getDependency().exportShareDependency,
                params,
                0,
                KMPExportTaskModel.BusinessType.TRANSCODE
            )
        }.getOrNull()
    }

    private fun finishShareTranscodeCreateError(errorMsg: String) {
        // Reported only while a round is active.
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

    /**
     * VR360 and live-photo exports cannot use one-click posting.
     */
    override fun isOneClickPostSupported(): Boolean = !isExportVR360Video && !isExportLivePhoto

    /**
     * 是否展示一键投稿行。
     */
    override fun shouldOfferOneClickPostRow(): Boolean {
        // LivePhoto 暂不支持一键分享
        if (isExportLivePhoto) {
            return false
        }
        // Delegates to the shared policy with the export source and both incentive states.
        val show = KMPOneClickPostShareKit.Policy.shouldOfferOneClickPostRow(
            exportSource = exportSource,
            postIncentiveEffective = isPostIncentiveEffective(),
            shareIncentiveEffective = isShareIncentiveEffective()
        )
        LogUtil.d(
            "ShareSplit",
            "[one-click] shouldOfferOneClickPostRow=$show post=${isPostIncentiveEffective()} share=${isShareIncentiveEffective()}" +
                " exportSource=${exportSource} configLoading=${isConfigDataLoading()}"
        )
        return show
    }

    /** 是否允许静默上传入队 */
    override fun isSilentUploadEnqueueAllowed(): Boolean {
            // VR360 不进入一键分享静默投稿链路。
            if (isExportVR360Video) {
                // A VR360 export never enters the silent chain.
                return false
            }
            // The one-click row must be offered, and one-click must be active on this page.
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
        // Decision order: the upload entry gives false, no post incentive gives false, post alone
        // gives true, and with both incentives the result is true only when the one-click slot is
        // exposed for this source.
        if (exportSource == "upload_community")
            return false
        if (!isPostIncentiveEffective())
            return false
        if (!isShareIncentiveEffective())
            return true   // 只有 post → 用 post 样式
        return KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(
            exportSource
        )
    }      // post 生效 + share 也生效：仅口子来源暴露投稿

    fun hasRewardShare(): Boolean = hasRewardShare

    fun hasUseOnceSilentUpload(): Boolean = hasUseOnceSilentUpload

    fun hasUseOnceSilentUploadForIOS() {
        // Marks the one-time silent upload as used, which stops doPerformShare from offering the
        // tips dialog.
        hasUseOnceSilentUpload = true
    }

    /**
     * 从缓存配置中同步获取社区激励配置；shareNos 为空时弹出提示并返回 null。
     */
    fun getCommunityShareConfigInfoSilently(): KMPShareConfigInfo? {
        val targetChannel =
            KMPSharePlatformFactory.createSharePlatform(KMPExportSharePlatformId.COMMUNITY.id)?.channelName
        // Takes the first community-channel config whether or not it has shareNos; with no
        // community config at all it returns null without a toast.
        val config = cachedShareConfigs?.firstOrNull { it?.channel == targetChannel } ?: return null
        val shareNos = config.shareNos
        if (shareNos.isNullOrEmpty()) {
            // Empty shareNos means every code is already claimed, and a toast says so.
            _event.emit(KMPShareEvent.ShowNormalToast(getDependency().exportShareDependency.getString("kmp_export_share_alreadyget_toast")))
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
        // Defaults to true; the remember box in the tips dialog turns it off for good.
        return getDependency().sharedPreferenceDelegate
            .getBoolean("key_silent_upload_tips_dialog", true)
    }

    private fun setSilentUploadTipsDisabled() {
        getDependency().sharedPreferenceDelegate
            .setBoolean("key_silent_upload_tips_dialog", false)
    }

    private fun syncShareAnalyticsProperties() {
        // Example: shareTags ["a"], selected topic T, recommended topic R enabled and topicName N
        // give ["a", "#T", "R", "#N"]; the recommended topic is added without a hash.
        analyticsProperties.shareDescription = shareDescription
        val tags = mutableListOf<String>()
        tags.addAll(shareTags)
        tags.addAll(topicList.map { "#${it.name}" })
        if (recommendTopicEnable) {
            recommendTopicInfo?.let { tags.add(it.name) }
        }
        topicName?.let { tags.add("#$it") }
        analyticsProperties.shareTags = tags
        selectedPlatformId?.let { analyticsProperties.selectedPlatformId = it }
        // Only the preset topicId is reported here, not the full topicIds list.
        analyticsProperties.topicIds = if (topicId != null) intArrayOf(topicId!!) else intArrayOf()
        // 国内默认勾选激励分享且不支持全景抖音分享时记录激励平台，否则记为 "false"
        analyticsProperties.shareToPlatform = if (shareDefaultChecked && getDependency().exportShareDependency.isMainLand() && !supportDouyinPanoShare()) {
            rewardSharePlatform?.id ?: "false"
        } else {
            "false"
        }
    }

    /** 埋点用媒体信息，未设置时使用默认值 */
    private fun mediaInfoForTrack(): KMPShareAnalyticsMediaInfo {
        // Fallback with null and zero fields, used before onExportCompleted has run.
        return analyticsMediaInfo ?: KMPShareAnalyticsMediaInfo(null, null, 0, 0, null, null, false, "")
    }

    /** 记录社区上传进度；首次回调时打点并记录分享开始时间。 */
    private fun onCommunityUploadProgressForAnalytics(progress: Double) {
        communityFlowProgressPercent = progress
        // Only the first progress callback of a round does the start bookkeeping;
        // startSharePipeline and a finished upload reset the flag.
        if (isShareUploadStarted) {
            return
        }
        isShareUploadStarted = true
        analyticsProperties.isManualSelectedPlatform = true
        trackClickShareCommunity()
        // Start time used for duration analytics.
        analyticsProperties.shareStartTime = nanoTime()
        KMPContributionAbnormalFlag.setContributionAbnormalFlag(true)
    }

    /** 点击分享至社区的埋点。 */
    private fun trackClickShareCommunity() {
        syncShareAnalyticsProperties()
        // The publish-award fields come from the post-incentive config, which may be null.
        val (hasIncentive, incentiveType, incentiveAmount) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardPostIncentiveConfig)
        KMPShareThinkingDataAnalytics.clickShareCommunity(
            properties = analyticsProperties,
            media = mediaInfoForTrack(),
            publishAwardsType = incentiveType,
            publishAwardsAmount = incentiveAmount,
            hasPublishAwards = hasIncentive,
        )
    }

    /** 完成分享至社区的埋点。 */
    private fun trackFinishShareCommunity(result: KMPExportShareResult) {
        syncShareAnalyticsProperties()
        // This is the selected platform id that was synced just above.
        val platformId = analyticsProperties.selectedPlatformId
        val (hasIncentive, incentiveType, incentiveAmount) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardPostIncentiveConfig)
        KMPShareThinkingDataAnalytics.finishShareCommunity(
            properties = analyticsProperties,
            media = mediaInfoForTrack(),
            sharePlatform = platformId,
            errorCode = result.errorCode,
            publishAwardsType = incentiveType,
            publishAwardsAmount = incentiveAmount,
            hasPublishAwards = hasIncentive,
        )
    }

    /** 取消分享至社区的埋点（进度为当前流程百分比）。 */
    private fun trackCancelShareCommunity() {
        syncShareAnalyticsProperties()
        // Reports, as a string, the community flow percentage reached when the share was
        // cancelled.
        KMPShareThinkingDataAnalytics.cancelShareCommunity(
            properties = analyticsProperties,
            media = mediaInfoForTrack(),
            uploadProgress = communityFlowProgressPercent.toString(),
        )
    }

    /**
     * 导出后点击第三方分享平台的埋点。
     */
    private fun trackClickThirdSharePlatformAfterExport(isJumpNextSelect: Boolean) {
        syncShareAnalyticsProperties()
        // The share-award fields come from rewardShareConfig, and the rank comes from the frozen
        // index map.
        val (hasIncentive, incentiveType, incentiveAmount) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        KMPShareThinkingDataAnalytics.clickThirdSharePlatformAfterExport(
            properties = analyticsProperties,
            media = mediaInfoForTrack(),
            platformRank = platformRankForShareOtherPlatformClickOrConfirm(analyticsProperties.selectedPlatformId),
            shareAwardsType = incentiveType,
            shareAwardsAmount = incentiveAmount,
            hasShareAwards = hasIncentive,
            isJumpNextSelect = isJumpNextSelect,
        )
    }

    internal fun trackConfirmShareOtherPlatform(
        isAuth: Boolean,
        isJumpNextSelect: Boolean,
        thirdPlatformTags: String = ""
    ) {
        syncShareAnalyticsProperties()
        val media = mediaInfoForTrack()
        val (awardsNumber, incentiveKind, coinOrPostliveFlow) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        // Third-party tags are sent only for flat exports.
        KMPShareThinkingDataAnalytics.confirmShareOtherPlatform(
            properties = analyticsProperties,
            media = media,
            douyinAuthorizationStatus = isAuth,
            hasShareAwards = awardsNumber,
            shareAwardsType = incentiveKind,
            shareAwardsAmount = coinOrPostliveFlow,
            isJumpNextSelect = isJumpNextSelect,
            platformRank = platformRankForShareOtherPlatformClickOrConfirm(analyticsProperties.selectedPlatformId),
            tagList = if (media.isExportToFlat) thirdPlatformTags else ""
        )
    }

    internal fun trackExportFinishShare(errorCode: Int, errorMsg: String) {
        syncShareAnalyticsProperties()
        // A third-party app cancel is reported as a cancel; any other result is reported as a
        // finished share with its code.
        if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL) {
            KMPShareThinkingDataAnalytics.cancelOtherPlatformShare(analyticsProperties)
        } else {
            KMPShareThinkingDataAnalytics.exportFinishShare(analyticsProperties, errorCode, errorMsg)
        }
    }

    internal fun shareErrorToCodeMsgForAnalytics(error: KMPShareError): Pair<Int, String> = when (error) {
        is KMPShareError.PlatformError -> error.code to (error.message ?: "")
        // Non-platform errors map to fixed codes and messages; a PlatformError keeps its own code.
        KMPShareError.PlatformNotFound -> KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR to "platform not found"
        KMPShareError.PlatformNotInstalled -> KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR to "platform not installed"
        KMPShareError.UnsupportedShareWay -> KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR to "unsupported share way"
    }

    private fun buildDouyinThinkingTagList(model: KMPShareTaskModel): String {
        // Example: description "trip #sea" and ThirdPlatformTags ["dive"] give "#trip,#sea,#dive".
        // Text before the first # becomes a tag too, and empty pieces are dropped.
        val tagsFromDescription = model.description.split("#")
            .mapNotNull { item ->
                item.trim().takeIf { it.isNotEmpty() }?.let { "#$it" }
            }
        val tagsFromUser = model.ThirdPlatformTags.map { "#$it" }
        return (tagsFromDescription + tagsFromUser).joinToString(",")
    }

    fun oneClickToOtherPlatform(checked: Boolean) {
        // Without a reward platform, nothing is reported.
        val platformId = rewardSharePlatform?.id ?: return
        syncShareAnalyticsProperties()
        KMPShareThinkingDataAnalytics.oneClickToOtherPlatform(
            analyticsProperties,
            mediaInfoForTrack(),
            platformId,
            checked
        )
    }

    private fun trackShowOneClickConfirmPageForTips() {
        syncShareAnalyticsProperties()
        KMPShareThinkingDataAnalytics.showOneClickConfirmPage(
            analyticsProperties,
            mediaInfoForTrack(),
            "community"
        )
    }

    private fun trackClickOneClickConfirmPageThirdPlatform(buttonClick: Int, isFirstClick: Boolean) {
        // At the call sites, buttonClick is 1 for confirm, 0 for skip and -1 for close, and the
        // remember flag is passed as isFirstClick.
        val platformId = rewardSharePlatform?.id ?: return
        syncShareAnalyticsProperties()
        val name = KMPShareThinkingDataAnalytics.getSharePlatformName(platformId)
        KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
            analyticsProperties,
            mediaInfoForTrack(),
            buttonClick,
            isFirstClick,
            name
        )
    }

    /** Reports the growth-awards impression at most once. */
    private fun reportShowGrowthAwardsImpression(shareIncentiveConfig: KMPShareConfigInfo?) {
        if (reportShowGrowthAwardsDone) return
        syncShareAnalyticsProperties()
        // Share and post award fields go into one event; a null config yields whatever
        // incentiveHasTypeAmountFromConfig returns for null.
        val (shareAwardsNum, shareAwardsType, shareAwardsPostliveFlow) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(shareIncentiveConfig)
        val (postliveAwardsNum, postliveAwardsType, postliveAwardsPostliveFlow) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardPostIncentiveConfig)
        KMPShareInspireThinkingDataAnalytics.showGrowthAwards(
            from = analyticsProperties.exportSource,
            templateId = analyticsProperties.templateId,
            hasShareAwards = shareAwardsNum,
            shareAwardsType = shareAwardsType,
            shareAwardsAmount = shareAwardsPostliveFlow,
            hasPublishAwards = postliveAwardsNum,
            publishAwardsType = postliveAwardsType,
            publishAwardsAmount = postliveAwardsPostliveFlow,
            topicId = analyticsProperties.topicIds.joinToString(",")
        )
        reportShowGrowthAwardsDone = true
    }

    private fun strengthenCommunityOccupiesShareRankZeroSlot(): Boolean {
        // Relevant only while post strengthening is on.
        if (!inspireStrengthenIsPostIncentive) return false
        val post = rewardPostIncentiveConfig
        // Rule 1: the upload-to-community source with a post config.
        val postRuleDeliveryRank0 =
            exportSource == "upload_community" && post != null
        // Rule 2: the share incentive is effective, the one-click slot is not exposed, and post
        // priority is strictly above share priority, with null counting as 0.
        val crossPlatformNationalRule =
            isShareIncentiveEffective() &&
                !KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource) &&
                (post?.priority ?: 0) > (rewardShareConfig?.priority ?: 0)
        return postRuleDeliveryRank0 || crossPlatformNationalRule
    }

    private fun shareOtherPlatformRankZeroPlatformId(): String? {
        // Community holds rank zero under either rule; otherwise the reward platform holds it, or
        // no platform does.
        return if (strengthenCommunityOccupiesShareRankZeroSlot()) {
            KMPExportSharePlatformId.COMMUNITY.id
        } else {
            rewardSharePlatform?.id
        }
    }

    private fun shareAwardsForOtherPlatformShow(platformId: String): Triple<Int, String, String> {
        // Community reports post-incentive awards; every other platform reports share-incentive
        // awards.
        return if (platformId == KMPExportSharePlatformId.COMMUNITY.id) {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardPostIncentiveConfig)
        } else {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        }
    }

    private fun shareAwardsForStrengthenRankZeroShow(): Triple<Int, String, String> {
        return if (strengthenCommunityOccupiesShareRankZeroSlot()) {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardPostIncentiveConfig)
        } else {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        }
    }

    private fun platformRankForShareOtherPlatformClickOrConfirm(platformId: String?): Int {
        // The list is rebuilt from the index map in position order; before the first impression
        // pass the map is empty, so the list is too.
        return KMPShareOtherPlatformRankTrack.platformRankForClickOrConfirm(
            platformId = platformId,
            platformIdsInList = indexToPlatformMap.entries.sortedBy { it.value }.map { it.key },
            strengthenPlatformId = shareOtherPlatformRankZeroPlatformId(),
            oneClickOn = effectiveOneClickActiveThisPage()
        )
    }

    private fun shareFileTypeForPlatformShow(): String {
        val p = inputParams ?: return ""
        // Empty string when there is no input or no content type.
        val outputContentType = p.outputContentType ?: return ""
        return KMPShareThinkingDataAnalytics.getExportFileType(
            outputContentType,
            p.isFlat,
            p.isLivePhoto
        )
    }

    /**
     * Reports the share-other-platform impression of the rank-0 platform, with rank 0.
     * [isJumpNextSelect] selects the reported share type.
     */
    private fun trackInspireImpressionOnRewardPlatformIfAny(isJumpNextSelect: Boolean = false) {
        val id0 = shareOtherPlatformRankZeroPlatformId() ?: return
        val (n, t, pf) = shareAwardsForStrengthenRankZeroShow()
        // Douyin authorization is reported only when the rank-zero platform is the Douyin reward
        // platform on a VR360 export.
        val sp = rewardSharePlatform?.takeIf { it.id == id0 }
        syncShareAnalyticsProperties()
        KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
            platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(id0),
            platformRank = 0,
            shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
            exportSource = analyticsProperties.exportSource,
            reportId = inputParams?.templateId?.toString(),
            shareFileType = shareFileTypeForPlatformShow(),
            douyinAuthorizationStatus = sp is KMPSharePlatformDouyin && isExportVR360Video,
            hasShareAwards = n,
            shareAwardsType = t,
            shareAwardsAmount = pf,
            topicIds = analyticsProperties.topicIds.joinToString(",")
        )
    }

    /**
     * Rebuilds the platform index map and reports, once per view model, an impression for the rank-0
     * platform and for every other platform with its display rank. With one-click active, community is
     * also reported when it is not in [platforms]. [isJumpNextSelect] selects the reported share type.
     */
    private fun reindexAndTrackNonRewardPlatformsInspire(
        platforms: List<KMPSharePlatform>,
        isJumpNextSelect: Boolean = false
    ) {
        // Runs at most once per view model.
        if (hasExposePlatform) return
        // The index map reflects this list, after reward-platform removal, and is not updated
        // later.
        indexToPlatformMap = platforms.mapIndexed { index, it -> it.id to index }.toMap()
        val (n, t, pf) = KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardPostIncentiveConfig)
        val chain = platforms.map { platform -> platform.id }
        val zeroRank = shareOtherPlatformRankZeroPlatformId()
        val oneClickExposed = effectiveOneClickActiveThisPage()
        syncShareAnalyticsProperties()
        val fileType = shareFileTypeForPlatformShow()
        if (zeroRank != null) {
            trackInspireImpressionOnRewardPlatformIfAny(isJumpNextSelect)
        }
        platforms.forEachIndexed { _, platform ->
            val id = platform.id
            // The rank-zero platform was already reported above.
            if (id == zeroRank) return@forEachIndexed
            val displayRank = KMPShareOtherPlatformRankTrack.displayRankForPlatformShow(
                platformId = id,
                platformIdsInList = chain,
                strengthenPlatformId = zeroRank,
                oneClickOn = oneClickExposed
            )
            val (sharePostliveAwardsNum, sharePostliveAwardsType, sharePostliveAwardsPostliveFlow) =
                shareAwardsForOtherPlatformShow(id)
            KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
                platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(id),
                platformRank = displayRank,
                shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
                exportSource = analyticsProperties.exportSource,
                reportId = inputParams?.templateId?.toString(),
                shareFileType = fileType,
                douyinAuthorizationStatus = platform is KMPSharePlatformDouyin && isExportVR360Video,
                hasShareAwards = sharePostliveAwardsNum,
                shareAwardsType = sharePostliveAwardsType,
                shareAwardsAmount = sharePostliveAwardsPostliveFlow,
                topicIds = analyticsProperties.topicIds.joinToString(",")
            )
        }
        val communityId = KMPExportSharePlatformId.COMMUNITY.id
        // Without one-click, community is not reported separately.
        if (!oneClickExposed) {
            hasExposePlatform = true
            return
        }
        // With one-click on and community absent from this list, community is reported with its
        // one-click rank and the post-incentive awards.
        if (!chain.contains(communityId)) {
            val oneClickRank = KMPShareOtherPlatformRankTrack.displayRankForPlatformShow(
                platformId = communityId,
                platformIdsInList = chain,
                strengthenPlatformId = zeroRank,
                oneClickOn = true
            )
            KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
                platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(communityId),
                platformRank = oneClickRank,
                shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
                exportSource = analyticsProperties.exportSource,
                reportId = inputParams?.templateId?.toString(),
                shareFileType = fileType,
                douyinAuthorizationStatus = false,
                hasShareAwards = n,
                shareAwardsType = t,
                shareAwardsAmount = pf,
                topicIds = analyticsProperties.topicIds.joinToString(",")
            )
        }
        hasExposePlatform = true
    }

    /** Refreshes the share platforms when the silent-upload community row is checked or unchecked. */
    override fun changeSilentUploadCommunityChecked(checked: Boolean) {
        LogUtil.i("ShareSplit", "[one-click] changeSilentUploadCommunityChecked checked=$checked -> refreshSharePlatforms")
        // The checked value is only logged; the refresh recomputes the row from the current state.
        refreshSharePlatforms()
    }

    override fun showSilentTipBubble(isShow: Boolean) {
        _event.emit(KMPShareEvent.EnableSilentTipBubble(isShow))
    }

    /**
     * 静默上传任务成功后：标记本页已消耗一键投稿资格，并刷新分享平台列表。
     */
    override fun onSilentUploadTaskSucceededRefreshShareRowKeepOneClickPref() {
        // Marked as consumed before the refresh, so the refreshed row sees the consumed state.
        oneClickPageSession.markSilentUploadOneClickConsumedThisPage()
        LogUtil.i("ShareSplit", "[one-click] silent task succeeded -> markConsumed + refreshSharePlatforms")
        refreshSharePlatforms()
    }

    override fun oneClickToCommuniy(status: Boolean) {
        syncShareAnalyticsProperties()
        KMPShareThinkingDataAnalytics.oneClickToCommuniy(analyticsProperties, mediaInfoForTrack(), status)

    }

    override fun trackClickSilentShareCommunity() {
        syncShareAnalyticsProperties()
        // Reports a clone of the synced properties, with the selected platform as the silent
        // platform and the post-incentive award fields.
        val p = analyticsProperties.clone()
        val hi = KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardPostIncentiveConfig)
        KMPShareThinkingDataAnalytics.clickShareCommunity(
            p,
            mediaInfoForTrack(),
            silentsharePlatform = p.selectedPlatformId,
            hasPublishAwards = hi.first,
            publishAwardsType = hi.second,
            publishAwardsAmount = hi.third,
        )
    }

    /**
     * 仅当 [shouldOfferOneClickPostRow] 为 true 时执行 [startSilentUploadCommunity]；否则丢弃点击。
     */
    override fun createSilentUploadCommunityTask() {
        if (!shouldOfferOneClickPostRow()) {
            LogUtil.i("ShareSplit", "[one-click] createSilentUploadCommunityTask blocked: shouldOfferOneClickPostRow=false")
            return
        }
        startSilentUploadCommunity()
    }

    fun startSilentUploadCommunity() {
        LogUtil.i("ShareSplit", "[silent] startSilentUploadCommunity hasUserLogin=${getDependency().hasUserLogin()}")
        // Clears the previous silent cover and marks the flow active, which makes the shared
        // privacy and login callbacks route back into this chain.
        silentUploadCoverPath = ""
        silentUploadFlowActive = true
        trySilentUploadPrivacyPolicy()
    }

    /**
     * 本页奖励腿已结算或合并弹窗已不可用时，重置状态以开始新的静默上传合并周期。
     */
    private fun resetDualIncentiveStateForSilentUploadMergeCycle() {
        // A new merge cycle starts only when the previous one is spent, meaning merge dialogs are
        // no longer allowed or the post leg is already settled.
        if (!dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs() ||
            oneClickPageSession.postIncentiveLegSettledInSession
        ) {
            oneClickPageSession.resetPostIncentiveLegSettledForNewMergeCycle()
            dualIncentiveMergeOncePerExportPageSession.resetForNewMergeCycle()
            LogUtil.i("ShareSplit", "[merge] reset for new silent upload merge cycle")
        }
    }

    private fun trySilentUploadPrivacyPolicy() {
        // Privacy comes first unless it was accepted before; confirmation returns through
        // onPrivacyPolicyConfirmed.
        if (!getDependency().sharedPreferenceDelegate.getBoolean(KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG, false)) {
            _event.emit(KMPShareEvent.ShowPrivacyPolicyDialog(KMPSharePlatformCommunity()))
            return
        }
        tryNeedLoginSilentUploadCommunity()
    }

    private fun tryNeedLoginSilentUploadCommunity() {
        // Login is next; success returns through onLoginSuccess.
        if (!getDependency().hasUserLogin()) {
            _event.emit(KMPShareEvent.ShowLoginPage(buildLoginDialogTitle(KMPSharePlatformCommunity()), ""))
            return
        }
        tryNeedSilentUploadCommunityCover()
    }

    private fun tryNeedSilentUploadCommunityCover() {
        val param = inputParams ?: run {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR, "share input is null")
            return
        }
        val isVideo = shareWayIsVideo(param)
        // The cover decision always uses the community platform, whatever platform is selected.
        if (KMPSharePlatformCommunity().needUploadCover(param.isFlat, isVideo)) {
            doSilentUploadCoverImageToCommunity()
        } else {
            tryNeedTranscodeToSilentUpload()
        }
    }

    private fun doSilentUploadCoverImageToCommunity() {
        LogUtil.i("ShareSplit", "doSilentUploadCoverImageToCommunity (静默投稿腿)")
        coroutineScope.launch {
            // Builds the cover model off the main thread, then starts it on Main.
            val coverTaskModel = buildReconstructedTaskModel(KMPExportTaskModel.BusinessType.COMMUNITY_COVER)
            withContext(Dispatchers.Main) {
                startSilentUploadCoverTaskOnMain(coverTaskModel)
            }
        }
    }

    internal fun startSilentUploadCoverTaskOnMain(coverTaskModel: KMPExportTaskModel?) {
        if (coverTaskModel == null) {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED, "Export cover image failed")
            return
        }
        try {
            val task = getDependency().createExportTask(coverTaskModel)
            currentCoverExportTask = task
            LogUtil.i("ShareSplit", "[cover/silent] start export task (静默投稿腿封面导出)")
            _event.emit(KMPShareEvent.OnShareCoverExportProgressUpdate(0.0))
            task.start(object : IKMPExportTaskListener {
                // Unlike the foreground chain, progress here does not feed the community flow
                // percentage.
                override fun onProgress(taskModel: KMPExportTaskModel, progress: Double, pauseDuration: Long, mediaTimeMs: Double, totalDuration: Double, isWriteFrame: Boolean) {
                    _event.emit(KMPShareEvent.OnShareCoverExportProgressUpdate(progress))
                }

                override fun onComplete(taskModel: KMPExportTaskModel, outputImage: KMPCommonImage?, pauseDuration: Long) {
                    currentCoverExportTask = null
                    // An empty path later means no cover override.
                    silentUploadCoverPath = taskModel.exportTargetPath ?: ""
                    _event.emit(KMPShareEvent.OnShareCoverExportComplete(errorCode = 0, errorMsg = ""))
                    tryNeedTranscodeToSilentUpload()
                }

                override fun onError(taskModel: KMPExportTaskModel, errorCode: Int, errorMsg: String, errorTitle: String, pauseDuration: Long) {
                    currentCoverExportTask = null
                    // Failures here end only the silent flow. There is no isSharing check, because
                    // this chain does not use the share round.
                    finishSilentUploadError(errorCode, errorMsg)
                }

                override fun onCancel(taskModel: KMPExportTaskModel) {
                    currentCoverExportTask = null
                    finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL, "Task cancelled")
                }
            })
        } catch (e: Exception) {
            currentCoverExportTask = null
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED, e.message ?: "Export cover image failed")
        }
    }

    private fun tryNeedTranscodeToSilentUpload() {
        // Only the kind of result matters: a needed transcode is enqueued together with the upload
        // as one decode task.
        when (val transcodeCheckResult = needShareTranscode()) {
            is TranscodeCheckResult.NeedTranscode -> enqueueDecodeTaskToSilentUpload()
            is TranscodeCheckResult.DoNotNeedTranscode -> createSilentUploadCommunityTaskNoTranscode()
            is TranscodeCheckResult.Error -> finishSilentUploadError(transcodeCheckResult.errorCode, transcodeCheckResult.errorMsg)
        }
    }

    private fun enqueueDecodeTaskToSilentUpload() {
        val param = inputParams ?: run {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR, "share input is null")
            return
        }
        coroutineScope.launch {
            // A TRANSCODE model rebuilt from the input, not from the target computed by
            // needShareTranscode.
            val transcodeTaskModel = buildReconstructedTaskModel(KMPExportTaskModel.BusinessType.TRANSCODE)
            withContext(Dispatchers.Main) {
                enqueueDecodeTaskToSilentUploadOnMain(param, transcodeTaskModel)
            }
        }
    }

    internal fun enqueueDecodeTaskToSilentUploadOnMain(param: KMPShareInputParams, transcodeTaskModel: KMPExportTaskModel?) {
        if (transcodeTaskModel == null) {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR, "转码失败")
            return
        }
        val taskModel = buildSilentUploadShareTaskModel(param)
        _event.emit(KMPShareEvent.OnEnqueueDecodeTaskToSilentUpload)
        // One dependency task carries both transcode and upload; a missing export id is passed as
        // an empty string.
        val task = getDependency().createSilentUploadDecodeTask(transcodeTaskModel, taskModel, param.exportId ?: "", buildSilentUploadAnalytics(param))
        currentSilentUploadTask = task
        task.enqueue(object : IKMPShareSilentUploadTaskCreateListener {
            override fun onResult(result: KMPExportShareResult, interactorId: String) {
                handleSilentUploadCreateResult(result, interactorId)
            }
        })
    }

    private fun createSilentUploadCommunityTaskNoTranscode() {
        val param = inputParams ?: run {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR, "share input is null")
            return
        }
        val taskModel = buildSilentUploadShareTaskModel(param)
        _event.emit(KMPShareEvent.OnCreateSilentUploadCommunityTask)
        // Upload without transcoding; the result comes back through the same handler.
        val task = getDependency().createSilentUploadTask(taskModel, param.exportId ?: "", buildSilentUploadAnalytics(param))
        currentSilentUploadTask = task
        task.enqueue(object : IKMPShareSilentUploadTaskCreateListener {
            override fun onResult(result: KMPExportShareResult, interactorId: String) {
                handleSilentUploadCreateResult(result, interactorId)
            }
        })
    }

    private val exportSource: String
        get() = inputParams?.exportSource ?: ""

    private val isExportVR360Video: Boolean
        get() = inputParams?.isExportVR360Video == true

    private val isExportLivePhoto: Boolean
        get() = inputParams?.isLivePhoto == true

    private fun shouldSuppressShareIncentiveForExportContent(): Boolean {
        return inputParams?.exportContentGate?.suppressShareIncentive == true
    }

    fun loadShareConfigData(templateId: Int? = inputParams?.templateId) {
        // With the content gate on, share incentives are cleared and the load is marked finished
        // without calling checkAndShowPlatforms.
        if (shouldSuppressShareIncentiveForExportContent()) {
            LogUtil.i("ShareSplit", "[inspire] skip load share config: export content gate=${inputParams?.exportContentGate}")
            cachedShareConfigs = null
            rewardSharePlatform = null
            rewardShareConfig = null
            loadConfigDataStatus = KMPLoadConfigDataStatus.LoadFinished
            return
        }
        loadConfigDataStatus = KMPLoadConfigDataStatus.Loading
        // The callback stores the list, marks the load finished and runs checkAndShowPlatforms
        // again, which refreshes only once every load is done.
        getDependency().loadShareConfigInfo(templateId, 1) { list ->
            cachedShareConfigs = list
            loadConfigDataStatus = KMPLoadConfigDataStatus.LoadFinished
            checkAndShowPlatforms()
        }
    }

    fun loadPostIncentiveConfigData(entry: Int? = 0) {
        postIncentiveLoadStatus = KMPLoadConfigDataStatus.Loading
        getDependency().loadPostIncentiveConfig(entry) { list ->
            cachedPostIncentiveConfigs = list
            postIncentiveLoadStatus = KMPLoadConfigDataStatus.LoadFinished
            // The first config becomes the post incentive; the button text is updated even when it
            // is null.
            rewardPostIncentiveConfig = list?.getOrNull(0)
            _event.emit(KMPShareEvent.UpdateCommunityPublishButtonText(rewardPostIncentiveConfig))
            checkAndShowPlatforms()
        }
    }

    /**
     * Single entry for post-export incentive data loading.
     * - Always loads **community incentive** configs for [postEntry].
     * - If [bannerEnabled], also pre-loads **share** configs for [templateId] (deferred until input params are set).
     */
    fun startPostExportPreload(templateId: Int?, postEntry: Int, bannerEnabled: Boolean) {
        LogUtil.i("ShareSplit", "startPostExportPreload templateId=$templateId postEntry=$postEntry bannerEnabled=$bannerEnabled")
        // The share-config load needs input; it starts now only if onExportCompleted has already
        // run.
        if (bannerEnabled) {
            pendingShareConfigPreload = true
            pendingShareConfigTemplateId = templateId
            resolvePendingShareConfigPreloadAfterInput()
        }
        loadPostIncentiveConfigData(postEntry)
        val exportTopicId = getDependency().exportShareDependency.tryGetTopicId()
        // A preset topic from the export takes priority; without one, the recommended topic is
        // fetched.
        if (exportTopicId != null) {
            topicId = exportTopicId
            tryGetTopicInfo(exportTopicId)
        } else {
            tryGetRecommendTopicInfo()
        }
    }

    private fun tryGetDouyinAccessToken() {
        douyinTokenLoadStatus = KMPLoadConfigDataStatus.Loading
        getDependency().exportShareDependency.getDouyinToken(object : IKMPDouyinTokenAccessCallback {
            override fun onResult(result: KMPDouyinAccesstokenResultData?) {
                LogUtil.i("ShareSplit", "[douyinToken] success")
                // Null fields in the result leave the stored values unchanged.
                result?.access_token?.let {
                    douyinAccessToken = it
                }
                result?.open_id?.let {
                    douyinOpenId = it
                }
                // The load status stays Loading until the user-info request finishes.
                tryGetDouyinUserInfo()
            }

            override fun onError(errorCode: Int, isPlainError: Boolean) {
                LogUtil.i("ShareSplit", "[douyinToken] onError code=$errorCode isPlainError=$isPlainError")
                // Expired-token error codes
                if (errorCode == 200001 || errorCode == 200003) {
                    needShowDouyinTokenExpiredToast = true
                }
                getDouyinTokenPlainError = isPlainError
                douyinTokenLoadStatus = KMPLoadConfigDataStatus.LoadFinished
                checkAndShowPlatforms()
            }
        })
    }

    private fun tryGetDouyinUserInfo() {
        val accessToken = douyinAccessToken
        val openId = douyinOpenId
        // Without both values no user info is fetched, and the load simply finishes.
        if (accessToken.isNullOrEmpty() || openId.isNullOrEmpty()) {
            douyinTokenLoadStatus = KMPLoadConfigDataStatus.LoadFinished
            checkAndShowPlatforms()
            return
        }
        getDependency().exportShareDependency.getDouyinUserInfo(accessToken, openId, object : IKMDouyinUserInfoCallback {
            override fun onResult(result: KMPDouyinUserInfoResponse?) {
                douyinNickname = result?.data?.nickname
                douyinAvatar = result?.data?.avatar
                douyinTokenLoadStatus = KMPLoadConfigDataStatus.LoadFinished
                checkAndShowPlatforms()
            }

            override fun onError() {
                // A failed user-info request discards the token, so the Douyin panorama branch is
                // no longer taken, and it flags the expired-token toast.
                needShowDouyinTokenExpiredToast = true
                douyinAccessToken = null
                douyinOpenId = null
                douyinTokenLoadStatus = KMPLoadConfigDataStatus.LoadFinished
                checkAndShowPlatforms()
            }
        })
    }

    fun checkAndShowPlatforms() {
        // Every load callback calls this. Only the last one to finish, with input present,
        // refreshes the row, reports the incentive state and tries the automatic share.
        if (!isConfigDataLoading() && inputParams != null) {
            refreshSharePlatforms()
            _event.emit(KMPShareEvent.IncentiveStateResolved(computeIncentiveSuppressionForV3()))
            maybeAutoShareToSelectedPlatform()
        }
    }

    private fun resolvePendingShareConfigPreloadAfterInput() {
        // Consumed once: the flag and the template id are cleared before loading.
        if (pendingShareConfigPreload && inputParams != null) {
            val tid = pendingShareConfigTemplateId
            pendingShareConfigPreload = false
            pendingShareConfigTemplateId = null
            loadShareConfigData(tid)
        }
    }

    /**
     * Auto-share to the selected platform: when the input params request it, trigger the share
     * pipeline once after config data is loaded. Skipped on iOS for the album platform.
     */
    private fun maybeAutoShareToSelectedPlatform() {
        if (autoShareToSelectedPlatformTriggered) return
        val input = inputParams ?: return
        // Skipped unless the input asks for it and names a platform.
        if (!input.autoShareToSelectedPlatform) return
        val pid = input.effectivePlatformId ?: return
        val ios = isIOS()
        // On iOS there is no automatic share to the album platform.
        if (ios && pid == KMPExportSharePlatformId.LOCAL.id) {
            LogUtil.i("ShareSplit", "[auto-share] iOS skip auto share to album platform=$pid")
            return
        }
        autoShareToSelectedPlatformTriggered = true
        LogUtil.i("ShareSplit", "[auto-share] export finished → auto share to default platform=$pid")
        selectedPlatformId = pid
        // doPerformShare consumes this at the start of the round, where it suppresses the tips
        // dialog, silent enqueue and merged reward dialogs.
        suppressSilentUploadForAutoShare = true
        // When auto-sharing to community, apply the matched share config to the reward platform.
        if (pid == KMPExportSharePlatformId.COMMUNITY.id) {
            rewardSharePlatform?.let { platform ->
                val configInfo = findMatchedConfigForPlatform(platform)
                if (configInfo != null) {
                    updateShareDefaultView(platform, configInfo)
                }
            }
        }
        // Uses the same pipeline as a manual selection, but the platform is not recorded in the
        // recent list or the usage weights.
        startSharePipeline()
    }

    private fun findMatchedConfigForPlatform(platform: KMPSharePlatform): KMPShareConfigInfo? {
        // Match configs with non-empty share numbers
        val configInfos = cachedShareConfigs
        // No configs, no match.
        if (configInfos.isNullOrEmpty()) {
            return null
        }
        // Returns the first config whose channel equals the platform's channel name and that still
        // has share codes; null entries are skipped.
        for (configInfo in configInfos) {
            if (configInfo == null) continue
            val shareNos = configInfo.shareNos
            val channel = configInfo.channel
            // Filter out configs with empty share numbers
            if (channel != null && !shareNos.isNullOrEmpty() && channel == platform.channelName) {
                return configInfo
            }
        }
        return null
    }

    /**
     * Returns the first cached post-incentive config that matches the work's topics:
     * 1. submitTopicMode=0 (no topic restriction) - always matches
     * 2. submitTopicMode=1 - matches when the work has any topic
     * 3. submitTopicMode=2 - matches when the work's topics contain the config's specified topic ID
     *
     * @param topicIds List of topic IDs of the work.
     */
    private fun findFirstMatchedPostIncentiveConfig(topicIds: List<Int>): KMPShareConfigInfo? {
        // Example: topicIds [5] with configs in the order (mode 2, topic 7), (mode 1), (mode 0)
        // returns the mode-1 config; with empty topicIds it returns the mode-0 config. Modes
        // outside 0–2 after normalizing are skipped.
        val list = cachedPostIncentiveConfigs ?: return null
        for (item in list) {
            if (item == null) continue
            when (KMPShareConstants.normalizeSubmitTopicMode(item.submitTopicMode)) {
                0 -> return item
                1 ->
                    if (topicIds.isNotEmpty()) return item
                2 -> {
                    // Match by checking whether the work's topic ID list contains the incentive's specified topic ID.
                    val specifiedTopicId = item.specifiedTopicId
                    if (specifiedTopicId != null && topicIds.contains(specifiedTopicId)) {
                        return item
                    }
                }
                else -> continue
            }
        }
        return null
    }

    // ==================== Post-export Incentive ====================

    override fun getMatchRewardPostIncentiveConfig(): KMPShareConfigInfo? = findFirstMatchedPostIncentiveConfig(topicIds)

    /**
     * Whether the post-incentive login should follow the share dismiss: one-click is active on this
     * page, the user is not logged in and the post incentive is displayable.
     * Always false once the post-incentive leg is settled in this session.
     */
    fun needsPostIncentiveLoginAfterShareDismiss(): Boolean {
        // Once the post leg is settled, no login is requested.
        if (oneClickPageSession.postIncentiveLegSettledInSession) return false
        val oneClick = effectiveOneClickActiveThisPage()
        val loggedIn = getDependency().hasUserLogin()
        val displayable = isPostIncentiveDisplayableForRewardDialog()
        val showLogin = oneClick && !loggedIn && displayable
        LogUtil.d(
            "ShareSplit",
            "[dialog-priority] needsPostIncentiveLoginAfterShareDismiss: oneClickActive=$oneClick " +
                "notLoggedIn=${!loggedIn} postDisplayable=$displayable postBiz=${isPostIncentiveEffective()} -> $showLogin",
        )
        return showLogin
    }

    private fun handleSilentUploadCreateResult(result: KMPExportShareResult, interactorId: String?) {
        // Success and failure both end the silent flow.
        currentSilentUploadTask = null
        silentUploadFlowActive = false

        if (result.success) {
            LogUtil.i("ShareSplit", "[silent] task create success interactorId=$interactorId")
            // A successful enqueue may open a fresh merge cycle for the reward dialogs.
            resetDualIncentiveStateForSilentUploadMergeCycle()
            hasUseOnceSilentUpload = true
            _event.emit(KMPShareEvent.SilentUploadTaskCreateSuccess(interactorId))
        } else {
            LogUtil.w("ShareSplit", "[silent] task create failed code=${result.errorCode} msg=${result.errorMsg}")
            _event.emit(KMPShareEvent.SilentUploadTaskCreateFailed(result.errorCode, result.errorMsg))
        }
    }

    private fun buildSilentUploadShareTaskModel(input: KMPShareInputParams): KMPShareTaskModel {
        val platform = KMPSharePlatformCommunity()
        // An empty silent cover path becomes null, so the input's cover is used.
        val coverPath = silentUploadCoverPath.ifEmpty { null }
        return buildShareTaskModel(input, platform, coverPath, silentUploadShareConfig())
    }

    private fun silentUploadShareConfig(): KMPShareConfigInfo? {
        // Fallback order: the topic-matched post config, then a community share config with codes,
        // then the input's own config.
        return getMatchRewardPostIncentiveConfig()
            ?: findMatchedConfigForPlatform(KMPSharePlatformCommunity())
            ?: inputParams?.shareConfig
    }

    private fun buildReconstructedTaskModel(businessType: KMPExportTaskModel.BusinessType): KMPExportTaskModel? {
        val input = inputParams ?: return null
        val mediaPath = input.mediaPath
        // An empty media path or missing transcode params give null, as does a builder exception.
        if (mediaPath.isEmpty()) return null
        val transcodeInfo = getDependency().createShareTranscodeTotalParams(
            sourcePath = mediaPath,
            sourceWidth = input.mediaWidth,
            sourceHeight = input.mediaHeight,
            from = input.from,
            exportId = input.exportId
        ) ?: return null
        return runCatching {
            KMPExportTaskModelBuilder.buildTaskModel(
                dependency = getDependency().exportShareDependency,
                totalShareParams = transcodeInfo,
                taskIndex = 0,
                exportContentType = businessType,
            )
        }.getOrNull()
    }

    private fun buildSilentUploadAnalytics(input: KMPShareInputParams): KMPExportShareAnalyticsProperties {
        syncShareAnalyticsProperties()
        return analyticsProperties.clone()
    }

    private fun finishSilentUploadError(errorCode: Int, errorMsg: String?) {
        // Also clears the shared cover reference, so that reference no longer makes a foreground
        // round count as busy.
        currentSilentUploadTask = null
        currentCoverExportTask = null
        silentUploadFlowActive = false
        _event.emit(KMPShareEvent.SilentUploadTaskCreateFailed(errorCode, errorMsg))
    }

    fun isInspireStrengthenPostIncentive(): Boolean = inspireStrengthenIsPostIncentive

    fun getRewardShareConfigForStrengthen(): KMPShareConfigInfo? = rewardShareConfig

    fun getRewardPostIncentiveConfigForStrengthen(): KMPShareConfigInfo? = rewardPostIncentiveConfig

    /** 未登录时：有待领奖励，或当前平台有分享奖励配置，则避免 Interactor 再弹登录与奖励弹窗抢屏 */
    fun shouldSuppressInteractorLoginForRewardFlow(): Boolean {
        // Logged-in users are never suppressed.
        if (getDependency().hasUserLogin()) return false
        // Any parked reward suppresses the interactor's login.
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
        // Gates: the content gate, a selected platform and a non-VR360 export, then a channel
        // config with codes.
        if (shouldSuppressShareIncentiveForExportContent()) return false
        val channelId = selectedPlatformId ?: return false
        if (isExportVR360Video) return false

        val platform = KMPSharePlatformFactory.createSharePlatform(channelId) ?: return false
        val channelName = platform.channelName ?: return false
        val matched = cachedShareConfigs?.find { it?.channel == channelName } ?: return false
        val hasShareNo = !matched.shareNos.isNullOrEmpty()
        return hasShareNo
    }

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
        // The content gate overrides everything else.
        if (shouldSuppressShareIncentiveForExportContent()) {
            return false
        }
        if (loadConfigDataStatus == KMPLoadConfigDataStatus.Loading) {
            return false
        }
        return when {
            // Example: a non-VR360 export with a reward platform and a matched config is
            // effective. A Douyin reward platform is effective even without a config, and even on
            // VR360.
            !isExportVR360Video && rewardSharePlatform != null && rewardShareConfig != null -> true
            rewardSharePlatform is KMPSharePlatformDouyin -> true
            else -> false
        }
    }

    /**
     * 发布激励是否生效：非 LivePhoto、非 VR360 视频，发布激励配置已加载完成，
     * 发布计划缓存非空且存在 [getRewardPostIncentiveConfig]。
     */
    private fun isPostIncentiveEffective(): Boolean {
        // Live-photo and VR360 exports never have a post incentive.
        if (isExportLivePhoto) return false
        if (postIncentiveLoadStatus == KMPLoadConfigDataStatus.Loading) return false
        if (isExportVR360Video) return false
        // Both a non-empty loaded list and a chosen first config are required.
        val cache = cachedPostIncentiveConfigs ?: return false
        if (cache.isEmpty()) return false
        return rewardPostIncentiveConfig != null
    }

    // ======================== V3 page state bindings (guard domain -> UI state sync) ========================

    /** 是否存在生效的分享激励或发布激励。 */
    fun computeIncentiveSuppressionForV3(): Boolean {
        // True while either incentive is effective; checkAndShowPlatforms sends it with
        // IncentiveStateResolved.
        return isShareIncentiveEffective() || isPostIncentiveEffective()
    }

    /**
     * 发布激励生效时，用匹配到的发布激励配置（无则用 [getRewardPostIncentiveConfig]）
     * 判断是否有可展示的奖励项。
     */
    private fun isPostIncentiveDisplayableForRewardDialog(): Boolean {
        if (!isPostIncentiveEffective()) return false
        // Prefers the topic-matched config.
        val cfg = getMatchRewardPostIncentiveConfig() ?: rewardPostIncentiveConfig
        return KMPShareConstants.hasDisplayableIncentiveFromConfig(cfg)
    }

    /**
     * 与 [isPostIncentiveDisplayableForRewardDialog] 对称的分享侧判断：
     * - 有 [rewardShareConfig] 时，用它做 [KMPShareConstants.hasDisplayableIncentiveFromConfig]。
     * - 否则奖励平台为抖音时，用 [findMatchedConfigForPlatform] 匹配到的配置判断。
     */
    private fun isShareIncentiveDisplayableForRewardDialog(): Boolean {
        if (!isShareIncentiveEffective()) return false
        // The Douyin case falls back to findMatchedConfigForPlatform, because Douyin can be the
        // reward platform without rewardShareConfig.
        if (rewardShareConfig != null) {
            return KMPShareConstants.hasDisplayableIncentiveFromConfig(rewardShareConfig)
        }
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
        if (isExportVR360Video) return false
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
        // No input, no one-click.
        if (inputParams == null) return false
        val policyOk = KMPOneClickPostShareKit.Policy.shouldOfferOneClickPostRow(
            exportSource,
            isPostIncentiveEffective(),
            isShareIncentiveEffective()
        )
        // Then the page state decides: whether silent upload is enabled and whether one-click has
        // already been consumed in this session.
        if (!policyOk) return false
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
            // Example: SystemApiResource counts only when isJumpNextShare is true; all other share
            // ways never count.
            KMPShareWay.ThirdPlatformApiResource, KMPShareWay.ThirdPlatformApiMiniProgram -> true
            KMPShareWay.SystemApiResource -> isJumpNextShare
            else -> false
        }

    /** 当前选中平台的 shareWay 与 [isJumpNextSelect]；无选中平台或输入参数时为 null。 */
    private fun resolveShareWayForSelectedPlatform(): Pair<KMPShareWay, Boolean>? {
        val id = selectedPlatformId ?: return null
        val platform = KMPSharePlatformFactory.createSharePlatform(id) ?: return null
        val input = inputParams ?: return null
        // Uses the effective video and live-photo flags together with the current isJumpNextSelect
        // field.
        val shareWay = platform.getShareWay(
            input.isFlat,
            shareWayIsVideo(input),
            shareWayIsLivePhoto(input)
        )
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
        // Logged out: the config is parked in its slot, replacing any earlier one. The login
        // dialog is shown only when the slot was empty, so two share rewards produce one dialog.
        if (!getDependency().hasUserLogin()) {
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

        // Advances usedIndex; null means every code in the config has been used.
        val shareNo = getNextAvailableShareNo(config)
        if (shareNo == null) {
            handleShareNoExhausted(config, pendingSlot, "share_reward_share_no_exhausted")
            return
        }

        val reportKind: KMPRewardReportKind
        var combinedReportExportSn: String? = null
        when (pendingSlot) {
            RewardPendingSlot.SHARE -> {
                // A deferred export code, if there is one, is consumed here and reported with the
                // share code as one combined reward.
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

        // Post rewards merge whenever an InstaLink merge is pending; every other reward asks
        // useDualIncentiveMergeFlowForRewardDialog.
        val useDualMerge = when {
            pendingSlot == RewardPendingSlot.POST && instaLinkMergePendingThisSession ->
                true
            else ->
                useDualIncentiveMergeFlowForRewardDialog(reportKind)
        }
        _event.emit(
            KMPShareEvent.ShowRewardDialog(
                shareNo = shareNo,
                from = inputParams?.from ?: "",
                config = config,
                reportKind = reportKind,
                exportShareNoForCombined = combinedReportExportSn,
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
        // Only the share slot releases a deferred export reward, since that reward was waiting to
        // combine with this one.
        if (pendingSlot == RewardPendingSlot.SHARE) {
            flushDeferredExportRewardWhenCombinedNotDispatched(reasonForSharePendingFallback)
        }
    }

    /**
     * 导出奖励存在且 shareNo 非空时只发放一次；当前平台为零交互分享时暂缓，待与分享奖励合并。
     */
    fun dispatchExportRewardIfNeeded() {
        // Runs once per view model.
        if (exportRewardDispatched) return
        val exportRewardInfo = inputParams?.exportRewardInfo ?: return
        // A blank or missing code means there is no export reward.
        val shareNo = exportRewardInfo.shareNo?.takeIf { it.isNotBlank() } ?: return
        // Accent order: the reward's own accent, then the share config's, then an empty string.
        val rewardAccent = exportRewardInfo.rewardAccent?.takeIf { it.isNotBlank() } ?: rewardShareConfig?.rewardAccent ?: ""
        exportRewardDispatched = true
        // Under the content gate the reward is never deferred, since no share reward will come to
        // combine with it.
        if (!shouldSuppressShareIncentiveForExportContent()) {
            val shareWayPair = resolveShareWayForSelectedPlatform()
            val isZeroInteractionShare = shareWayPair
                ?.let { (w, isJump) -> isZeroInteractionShareWay(w, isJump) } == true
            // Zero-interaction shares keep the code for the share reward; otherwise the export
            // reward is issued now.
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
        // Consumed once, so a later call finds nothing.
        val sn = pendingDeferredExportShareNoForCombined ?: return
        pendingDeferredExportShareNoForCombined = null
        val exportRewardInfo = inputParams?.exportRewardInfo ?: return
        val rewardAccent = exportRewardInfo.rewardAccent?.takeIf { it.isNotBlank() } ?: rewardShareConfig?.rewardAccent ?: ""
        handleExportReward(
            buildExportRewardConfig(exportRewardInfo, sn, rewardAccent)
        )
    }

    /**
     * Builds a config with a single code. usedIndex -1 makes the first getNextAvailableShareNo
     * return index 0, and a missing priority becomes 1.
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
        rewardAmount = exportRewardInfo.rewardAmount
    )

    /** 先 +1 再按 index 取值 */
    fun getNextAvailableShareNo(config: KMPShareConfigInfo): String? {
        // Example: shareNos ["a", "b"] with usedIndex -1 gives "a", then "b", then null with
        // usedIndex at 2. The index advances even past the end, and the passed config object
        // itself is changed.
        config.usedIndex += 1
        return config.shareNos?.getOrNull(config.usedIndex)
    }

    fun markDualIncentiveMergeDialogPresentedInThisExportSession() {
        // Clearing the InstaLink flag stops later post rewards from taking the merge path.
        dualIncentiveMergeOncePerExportPageSession.markMergeDialogPresentedInThisExportSession()
        instaLinkMergePendingThisSession = false
    }

    // ======================== Post incentive leg ========================

    /**
     * 本页会话内标记发布激励这一段已结束，只标记一次；[reason] 仅作调用方说明。
     */
    fun onPostIncentiveLegSettled(reason: String) {
        // Only the first call has an effect.
        if (oneClickPageSession.postIncentiveLegSettledInSession) return
        oneClickPageSession.markPostIncentiveLegSettled()
    }

    fun isPostIncentiveLegSettledThisSession(): Boolean =
        oneClickPageSession.postIncentiveLegSettledInSession

    /** 单独的导出或发布奖励不走合并流程，其余按 [shouldMergeDualIncentiveRewardDialogs] 判断。 */
    private fun useDualIncentiveMergeFlowForRewardDialog(reportKind: KMPRewardReportKind): Boolean {
        // Single export or post rewards never merge; share and combined rewards follow
        // shouldMergeDualIncentiveRewardDialogs.
        if (reportKind != KMPRewardReportKind.EXPORT_SINGLE && reportKind != KMPRewardReportKind.POST_SINGLE) {
            return shouldMergeDualIncentiveRewardDialogs()
        }
        return false
    }

    /**
     * Identifies which pending slot a delivered or exhausted config belongs to.
     * This picks which pending field a reward is parked in while logged out, and which reportKind
     * it gets when issued.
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

        // Set in the InstaLink branch of doPerformShare; in that case these checks replace the
        // one-click requirements of the general case.
        if (instaLinkMergePendingThisSession) {
            return dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs() &&
                    isPostIncentiveDisplayableForRewardDialog() &&
                    isShareIncentiveDisplayableForRewardDialog() &&
                    hasDisplayableShareRewardConfigForCurrentPlatform()
        }

        val allowsMerge = dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs()
        val postOk = isPostIncentiveDisplayableForRewardDialog()
        val shareOk = isShareIncentiveDisplayableForRewardDialog()
        val slotExposed = KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource)

        // Here, one-click enabled means only that silent upload is enabled, not the page-level
        // consumed state.
        val oneClickEnabled = isSilentUploadEnabled()
        val platformHasShareConfig = hasDisplayableShareRewardConfigForCurrentPlatform()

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
        // Abandoning the share reward disables merging for the session before the deferred export
        // reward is issued alone.
        val hadPending = pendingShareRewardConfig != null
        pendingShareRewardConfig = null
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
        // Under the content gate, only the deferred export reward is issued.
        if (shouldSuppressShareIncentiveForExportContent()) {
            flushDeferredExportRewardWhenCombinedNotDispatched("share_inspire_suppressed_by_export_content_gate")
            return
        }
        val channelId = selectedPlatformId ?: return
        if (isExportVR360Video) return
        val sharePlatform = KMPSharePlatformFactory.createSharePlatform(channelId)
        val channelName = sharePlatform?.channelName
        // Takes the first config for the selected channel even if its codes are used up; in that
        // case a toast follows.
        val shareConfig = cachedShareConfigs?.firstOrNull { it?.channel == channelName } ?: run {
            flushDeferredExportRewardWhenCombinedNotDispatched("share_inspire_no_channel_config")
            return
        }
        if (shareConfig.shareNos.isNullOrEmpty()) {
            _event.emit(
                KMPShareEvent.ShowNormalToast(
                    getDependency().exportShareDependency.getString("kmp_export_share_alreadyget_toast")
                )
            )
            flushDeferredExportRewardWhenCombinedNotDispatched("share_inspire_empty_share_nos")
            return
        }
        handleShareReward(shareConfig)
    }

    private fun showPostIncentiveDialog() {
        // Uses the topic-matched post config; with none, no dialog is shown.
        val postIncentiveConfig = getMatchRewardPostIncentiveConfig() ?: return
        if (postIncentiveConfig.shareNos.isNullOrEmpty()) {
            _event.emit(
                KMPShareEvent.ShowNormalToast(
                    getDependency().exportShareDependency.getString("kmp_export_share_alreadyget_toast")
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
        // Success does nothing here, so a deferred export reward keeps waiting for the share
        // reward to combine with it.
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
        // An empty description keeps the one already set.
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
        // These snapshots, taken before any processing, decide whether this was a reward login or
        // an ordinary one.
        val hasPendingExport = pendingExportRewardConfig != null
        val hasPendingShare = pendingShareRewardConfig != null
        val hasPendingPost = pendingPostRewardConfig != null
        // Raised when a reward dialog goes out while one-click is active on the page; the local
        // helper below sends OnLoginSuccessSilentShare at most once.
        var effectiveStartsSilentUpload = false
        var idleOnLoginSilentShareEmitted = false

        // 静默分享事件每轮最多发一次
        fun emitOnLoginSuccessSilentShareIfNeeded() {
            if (idleOnLoginSilentShareEmitted || !effectiveStartsSilentUpload) return
            idleOnLoginSilentShareEmitted = true
            effectiveStartsSilentUpload = false
            _event.emit(KMPShareEvent.OnLoginSuccessSilentShare)
        }

        // Order: export, then share, then post. Each parked config is cleared whether its code was
        // found or exhausted.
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
                        useDualIncentiveMergeFlow = useMerge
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
                // A deferred export code turns the share reward into a combined one and is
                // consumed.
                val exportShareNoForCombined = pendingDeferredExportShareNoForCombined
                if (exportShareNoForCombined.isNullOrBlank()) {
                    val useMerge = useDualIncentiveMergeFlowForRewardDialog(KMPRewardReportKind.SHARE_SINGLE)
                    _event.emit(
                        KMPShareEvent.ShowRewardDialog(
                            shareNo = shareNoForPending,
                            from = inputParams?.from ?: "",
                            config = shareConfigSnapshot,
                            reportKind = KMPRewardReportKind.SHARE_SINGLE,
                            exportShareNoForCombined = null,
                            useDualIncentiveMergeFlow = useMerge
                        )
                    )
                } else {
                    pendingDeferredExportShareNoForCombined = null
                    val useMerge = useDualIncentiveMergeFlowForRewardDialog(KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT)
                    _event.emit(
                        KMPShareEvent.ShowRewardDialog(
                            shareNo = shareNoForPending,
                            from = inputParams?.from ?: "",
                            config = shareConfigSnapshot,
                            reportKind = KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT,
                            exportShareNoForCombined = exportShareNoForCombined,
                            useDualIncentiveMergeFlow = useMerge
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
                        useDualIncentiveMergeFlow = useMerge
                    )
                )
                if (effectiveOneClickActiveThisPage()) {
                    effectiveStartsSilentUpload = true
                }
            }
        }

        // No parked reward: with one-click active, the silent share event replaces the normal
        // continuation; otherwise the share chain resumes in onLoginSuccess.
        if (!hasPendingExport && !hasPendingShare && !hasPendingPost) {
            if (effectiveOneClickActiveThisPage()) {
                effectiveStartsSilentUpload = true
            }
            emitOnLoginSuccessSilentShareIfNeeded()
            if (idleOnLoginSilentShareEmitted) return
            onLoginSuccess()
            return
        }
        // After reward dialogs, the silent share event goes out if one-click was active.
        emitOnLoginSuccessSilentShareIfNeeded()
    }

    /**
     * 执行当前选中平台的分享；[hostConfirmed] 表示宿主已确认。
     */
    private fun doPerformShare(hostConfirmed: Boolean = false) {
        LogUtil.i(
            "ShareSplit",
            "doPerformShare platform=$selectedPlatformId hostConfirmed=$hostConfirmed " +
                "silentTipsConsulted=$silentTipsConsulted skipSilentUpload=$skipSilentUploadForThisShare " +
                "suppressForAutoShare=$suppressSilentUploadEnqueueForActiveShare",
        )
        // Consumed once per round. startSharePipeline clears
        // autoShareSuppressionConsumedThisRound, and the host-confirm or tips re-entries of the
        // same round do not consume the flag again.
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
        if (input == null || platform == null) {
            // Clears the suppression so a failed round does not carry it forward.
            suppressSilentUploadEnqueueForActiveShare = false
            finishWithError(KMPShareError.PlatformNotFound)
            return
        }

        // 先确定分享方式，再做静默投稿 tips 分支。
        val shareWay = platform.getShareWay(input.isFlat, shareWayIsVideo(input), input.isLivePhoto)
        // 非社区分享时上报平台点击。
        if (!hostConfirmed && !silentTipsConsulted) {
            // Platform click analytics go out only on the first pass, and only for platforms that
            // do not upload to the community.
            if (!platform.needUploadToCommunity(input.isFlat, shareWayIsVideo(input))) {
                trackClickThirdSharePlatformAfterExport(isJumpNextSelect)
            }
        }

        // The tips dialog is shown once per round when all hold: not yet asked, no auto-share
        // suppression, not the album, silent enqueue allowed, tips preference on, silent upload
        // not used once, and not closed by the user. The answer re-enters doPerformShare through
        // onSilentUploadTipsResolved.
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
                    postRewardConfig = getMatchRewardPostIncentiveConfig(),
                    onCancel = {
                        LogUtil.i("ShareSplit", "SilentUploadTips onCancel(BACK/dismiss) → 复位门控")
                        onSharePrepareCancel()
                    },
                    onClose = {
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
            return
        }

        // The foreground cover from this round, if there is one.
        val overrideCover = if (communityCoverPath.isNotEmpty()) communityCoverPath else null
        val shareTaskModel = buildShareTaskModel(input, platform, overrideCover)
        // The jump-next flag moves onto the model and is cleared, so only this share sees it.
        shareTaskModel.isJumpNextSelect = isJumpNextSelect
        isJumpNextSelect = false

        // The album needs the host; onHostConfirmShare continues from here.
        if (shareWay == KMPShareWay.OpenSystemAlbum && !hostConfirmed) {
            pendingHostConfirmShareWay = shareWay
            _event.emit(KMPShareEvent.NeedHostOpenSystemAlbum(platform.id))
            return
        }

        // Douyin gets the topic-tagged description and the config hashtags.
        if (needHostExecuteDouyinShare(platform)) {
            applyDouyinShareDescriptionAndTags(shareTaskModel)
        }

        // ─── InstaLink 分享方式 ───
        if (shareWay == KMPShareWay.InstaLink) {
            _event.emit(KMPShareEvent.HideDescriptionEditView)
            // The dialog answer comes first; without one, the checkbox decides.
            val isDefaultChecked = when (canDefaultShare) {
                true -> true
                false -> false
                null -> shareDefaultChecked
            }
            val rewardPlatform = rewardSharePlatform
            // Chaining to the reward platform needs a platform of a different class, the
            // default-share choice on, and no Douyin panorama share.
            val canMergeRewardPlatform = rewardPlatform != null &&
                rewardPlatform::class.java != platform::class.java &&
                isDefaultChecked &&
                !supportDouyinPanoShare()
            // The merged dialog also needs login and both incentives displayable; when it applies,
            // the session locks are reset for a new merge cycle.
            val shouldShow = canMergeRewardPlatform &&
                getDependency().hasUserLogin() &&
                isPostIncentiveDisplayableForRewardDialog() &&
                isShareIncentiveDisplayableForRewardDialog()
            // 仅在走双列合并时置 true。
            instaLinkMergePendingThisSession = shouldShow
            if (shouldShow) {
                oneClickPageSession.resetPostIncentiveLegSettledForNewMergeCycle()
                dualIncentiveMergeOncePerExportPageSession.resetForNewMergeCycle()
            }
            // The post reward goes out and the round ends before the reward platform is selected,
            // so the following onPlatformSelect starts a fresh round.
            showPostIncentiveDialog()
            resetShareFlag()

            // 双列合并：继续选择奖励平台
            if (canMergeRewardPlatform) {
                val p = rewardSharePlatform
                if (p != null) {
                    isJumpNextSelect = true
                    // Platforms that need a community upload are selected later by the UI through
                    // DelayedPlatformSelect; others start at once, with isJumpNextSelect set.
                    if (p.needUploadToCommunity(input.isFlat, shareWayIsVideo(input))) {
                        _event.emit(KMPShareEvent.DelayedPlatformSelect(p.id))
                    } else {
                        onPlatformSelect(p.id)
                    }
                }
            }
            return
        }

        // System share and app launch need host confirmation, except for Douyin and for jump-next
        // shares.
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
        // From here the round counts as executing until resetShareFlag runs.
        shareExecutionInFlight = true

        // A Douyin panorama that is not a photo is shared in-app rather than through an external
        // launch.
        val isPanoSphereSharePlatform = needHostExecuteDouyinShare(platform) &&
                shareTaskModel.isOutputAsPano && !shareTaskModel.isOutputAsPhoto

        // Confirm analytics for the external share ways; tags are built only for third-party API
        // shares.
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
            // Success is awaited through endShareFlag, except for third-party API shares to Kwai
            // or Google Street View.
            if (shareWay != KMPShareWay.ThirdPlatformApiResource ||
                (platform.id != KMPExportSharePlatformId.KWAI.id &&
                    platform.id != KMPExportSharePlatformId.GOOGLE_STREET_VIEW.id)
            ) {
                pendingExternalShareSuccessPlatformId = platform.id
            }
            if (shareWay == KMPShareWay.ThirdPlatformApiResource) {
                LogUtil.i(
                    "ShareSplit",
                    "[silent] SDK 外跳前置补腿 platform=${platform.id} canSilent=${shareTaskModel.canSilent}",
                )
                // Third-party API launches also tell the UI whether a silent upload may run
                // alongside.
                _event.emit(KMPShareEvent.ShareExternalLaunched(platform.id, shareTaskModel.canSilent))
            }
        }

        // 在协程中执行实际分享
        coroutineScope.launch {
            // deferIncentiveToReturn is true for external launches.
            performShare(
                platform = platform,
                shareWay = shareWay,
                deferIncentiveToReturn = isExternalLaunch,
                isDouyinPanoInApp = isPanoSphereSharePlatform,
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
        // A post uploaded in this round wins over one from the input.
        val post = uploadPostResult ?: input.postResult
        return KMPShareTaskModel(
            title = post?.title ?: "",
            description = shareDescription,
            originalPath = input.mediaPath,
            assetUrls = input.assetUrls,
            transcodedPath = input.transcodedPath,
            duration = input.mediaDurationMs ?: 0L,
            tags = shareTags,
            gps = if (platform is KMPSharePlatformGoogleStreetView) buildGoogleStreetViewGpsData() else emptyList(),
            isOutputAsPano = input.isPanorama,
            isOutputAsPhoto = input.isPhoto,
            isLivePhoto = input.isLivePhoto,
            width = input.mediaWidth,
            height = input.mediaHeight,
            transcodedWidth = input.transcodedFileWidth,
            transcodedHeight = input.transcodedFileHeight,
            platformId = platform.id,
            coverPath = overrideCoverPath ?: input.coverPath,
            communityPostId = post?.id,
            communityUrl = post?.url,
            creationTime = input.creationTime,
            cameraStr = input.cameraStr,
            serial = input.serial,
            deviceType = input.deviceType,
            shareSource = input.shareSource,
            shareConfig = shareConfig ?: input.shareConfig,
        ).also { model ->
            model.streamParams = input.streamParams
            model.topicIds = topicIds.toIntArray()
            model.creatorApplyNo = input.creatorApplyNo
            model.canDefaultShare = canDefaultShare
            // Silent upload is allowed unless the user skipped it in the tips dialog or auto-share
            // suppression is active.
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
        // Example: description "trip", recommended topic R enabled, topicName N, tags ["a", ""]
        // and topic T give "trip #R #N #a #T " with a trailing space; empty tags and names are
        // skipped.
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
        // Config hashtags that repeat a topic name are left out of ThirdPlatformTags; without a
        // config the list is empty.
        val topics = mutableSetOf<String>()
        topicName?.let { topics.add(it) }
        topicList.forEach { topics.add(it.name) }
        if (recommendTopicEnable) {
            recommendTopicInfo?.let { topics.add(it.name) }
        }
        model.ThirdPlatformTags = rewardShareConfig?.hashTags
            ?.filterNot { topics.contains(it) }
            ?: emptyList()
    }

    private fun buildGoogleStreetViewGpsData(): List<KMPGPSData> {
        // Without stream params, no GPS data is sent.
        val streamParams = inputParams?.streamParams ?: run {
            LogUtil.w("ShareSplit", "[gsv-gps] streamParams=null(复用场景)，跳过 GPS，return emptyList")
            return emptyList()
        }
        val gpsDataList = mutableListOf<KMPGPSData>()
        // The GPS points of all nodes are concatenated in node order.
        streamParams.nodeStreamParamsList.forEach { nodeParams ->
            nodeParams.clipStreamParams?.let { gpsDataList += buildGoogleStreetViewGpsData(it) }
        }
        LogUtil.i("ShareSplit", "[gsv-gps] nodes=${streamParams.nodeStreamParamsList.size} gpsPoints=${gpsDataList.size}")
        return gpsDataList
    }

    val description: String
        get() = shareDescription

    val tags: List<String>
        get() = shareTags

    fun onCleared() {
        // Cancels every coroutine, including a pending upload-complete continuation.
        coroutineScope.cancel()
    }

    /**
     * Source path and target size chosen by needShareTranscode; the size is also the fallback when
     * the finished task reports none.
     */
    internal data class TranscodeTarget(
        val sourcePath: String,
        val width: Int,
        val height: Int
    )

    /**
     * 非视频作品且用户未勾选 [KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX] 时，
     * 需要展示 Google Street View 隐私弹窗。
     */
    private fun needGoogleStreetViewPolicy(): Boolean {
        val params = inputParams ?: return false
        /**
         * Videos skip the Street View dialog.
         */
        if (params.isVideo) return false
        return !getDependency().sharedPreferenceDelegate.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX,
            false
        )
    }

    /**
     * Google Street View gpsData：视频取裁剪范围内去重并补全尾部的 GPS 轨迹，照片取单点 GPS。
     */
    private fun buildGoogleStreetViewGpsData(clipParams: KMPClipStreamParams): List<KMPGPSData> {
        // Photos send a single point, or nothing when the work has no GPS.
        if (!clipParams.work.isVideo()) {
            val gps = clipParams.work.getGps() ?: return emptyList()
            return listOf(
                KMPGPSData(
                    gps.latitude,
                    gps.longitude
                )
            )
        }
        val gpsDataInRange = getGpsDataInRange(clipParams)
        // Duplicates are removed first, then the tail is padded up to the work's duration.
        return getAutoCompleteGPSData(
            work = clipParams.work,
            gpsDataList = GpsData.removeRepeatedGPSData(gpsDataInRange.toMutableList())
        ).map {
            KMPGPSData(
                it.latitude,
                it.longitude,
                it.UTCTimeMs,
                it.groundSpeed,
                it.groundCrouse,
                it.geoidUndulation
            )
        }
    }

    /**
     * 获取裁剪范围内的 GPS 数据
     */
    private fun getGpsDataInRange(clipParams: KMPClipStreamParams): List<GpsData> {
        // Example: first GPS timestamp 1000, trim start 200, trim end 0 and duration 5000 give the
        // range 1200 to 5000. The start is offset from the first GPS timestamp, while a positive
        // trim end is passed as is.
        val inMs = clipParams.trim.start
        val trimStartTimeStamp =
            if (inMs > 0) clipParams.work.getFirstGpsTimeStamp() + inMs
            else clipParams.work.getFirstGpsTimeStamp().toDouble()
        val outMs = clipParams.trim.end
        val trimEndTimeStamp =
            if (outMs > 0) outMs
            else clipParams.work.getDurationInMs().toDouble()
        // 指定范围内的 GPS list
        return GpsData.getGpsDataListFormatted(
            clipParams.work.loadGps(),
            trimStartTimeStamp,
            trimEndTimeStamp,
            true
        )
    }

    /**
     * 获取补全尾部后的 GPS 信息：以最后一个点按 100ms 间隔补齐到作品时长
     */
    private fun getAutoCompleteGPSData(
        work: IWorkV2, gpsDataList: List<GpsData>
    ): List<GpsData> {
        // Example: duration 1000 and a span of 750 between the first and last points give needAdd
        // 250, so two copies of the last point are added at +100 and +200. A span longer than the
        // duration adds nothing.
        if (gpsDataList.isEmpty()) return emptyList()
        val modified = gpsDataList.toMutableList()
        val first = gpsDataList[0]
        val last = gpsDataList[gpsDataList.size - 1]
        val needAdd = work.getDurationInMs() - (last.UTCTimeMs - first.UTCTimeMs)
        if (needAdd >= 0) {
            repeat((needAdd / 100).toInt()) { i ->
                val item = GpsData()
                item.UTCTimeMs = last.UTCTimeMs + (i + 1) * 100
                item.geoidUndulation = last.geoidUndulation
                item.groundCrouse = last.groundCrouse
                item.groundSpeed = last.groundSpeed
                item.latitude = last.latitude
                item.longitude = last.longitude
                modified.add(item)
            }
        }
        return modified
    }

    /** 社区平台或快手（全景）平台且 [shareDescription] 为空时需要填写描述。 */
    private fun needDescription(): Boolean {
        // Community, or Kwai for panoramas, requires a description; a non-empty description skips
        // the editor.
        val platform = currentSelectedPlatform() ?: return false
        val params = inputParams ?: return false
        return ((platform is KMPSharePlatformCommunity ||
                (platform.id == "kwai" && params.isPanorama))
                && shareDescription.isEmpty())
    }

    /**
     * 分享隐私确认弹窗是否需要展示。
     * 若用户已勾选不再提醒([KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG])，则跳过。
     * 仅在目标平台需要上传到社区或开启静默上传时弹出。
     */
    private fun needPrivacyPolicy(platform: KMPSharePlatform): Boolean {
        val pref = getDependency().sharedPreferenceDelegate
        val alreadyChecked = pref.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG,
            false
        )
        // Once accepted, the dialog is never shown again.
        if (alreadyChecked) return false
        val params = inputParams ?: return false
        // Needed for community uploads, or whenever silent upload is enabled, even on a platform
        // that does not upload.
        return platform.needUploadToCommunity(params.isFlat, shareWayIsVideo(params)) ||
                isSilentUploadEnabled()
    }

    /**
     * 上传社区提示弹窗是否需要展示。
     * 若用户已勾选不再提醒([KMPExportShareConstant.SharePreferenceKey.UPLOAD_COMMUNITY_DIALOG_CHECK_BOX])，则跳过。
     * 仅在目标平台需要上传到社区、且不是 Community 平台本身时弹出。
     */
    private fun needUploadNote(platform: KMPSharePlatform): Boolean {
        val params = inputParams ?: return false
        val pref = getDependency().sharedPreferenceDelegate
        val alreadyChecked = pref.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.UPLOAD_COMMUNITY_DIALOG_CHECK_BOX,
            false
        )
        if (alreadyChecked) return false
        return platform !is KMPSharePlatformCommunity &&
                platform.needUploadToCommunity(params.isFlat, shareWayIsVideo(params))
    }

    /**
     * 分享是否需要登录引导弹窗。
     * 仅在目标平台需要上传到社区、且用户未登录时弹出。
     */
    private fun needLogin(platform: KMPSharePlatform): Boolean {
        val params = inputParams ?: return false
        return platform.needUploadToCommunity(params.isFlat, shareWayIsVideo(params)) &&
                !getDependency().hasUserLogin()
    }

    /**
     * 复位分享状态并清空当前任务引用。
     */
    internal fun resetShareFlag() {
        LogUtil.d(TAG, "resetShareFlag (was isSharing=$isSharing)")
        // Drops task references without stopping the tasks; onSharePrepareCancel stops them first.
        // pendingExternalShareSuccessPlatformId is not cleared here, so an awaited external share
        // still counts as in progress.
        isSharing = false
        isJumpNextSelect = false
        shareExecutionInFlight = false
        pendingHostConfirmShareWay = null
        currentCoverExportTask = null
        currentShareTranscodeTask = null
        currentUploadTask = null
        silentUploadFlowActive = false
    }

    private fun isShareExecutionInProgress(): Boolean {
        // Any of these means a share is really executing; isSharing alone may be left over from a
        // dismissed dialog.
        return pendingHostConfirmShareWay != null ||
                pendingExternalShareSuccessPlatformId != null ||
                currentCoverExportTask != null ||
                currentShareTranscodeTask != null ||
                currentUploadTask != null ||
                silentUploadFlowActive ||
                shareExecutionInFlight
    }

    private fun shareWayRequiresHostConfirm(shareWay: KMPShareWay): Boolean {
        return shareWay == KMPShareWay.OpenApp ||
                shareWay == KMPShareWay.SystemApiResource
    }

    private fun needHostExecuteDouyinShare(platform: KMPSharePlatform): Boolean {
        // Douyin is recognized by platform id.
        return platform.id == KMPExportSharePlatformId.DOUYIN.id
    }

    private fun currentSelectedPlatform(): KMPSharePlatform? {
        val platformId = selectedPlatformId ?: return null
        // Resolved through the factory from selectedPlatformId on every call.
        return KMPSharePlatformFactory.createSharePlatform(platformId)
    }

    private fun finishWithError(error: KMPShareError) {
        LogUtil.w(TAG, "finishWithError error=$error isSharing=$isSharing")
        // Errors outside an active round are only logged.
        val wasInFlight = isSharing
        if (!wasInFlight) return
        onShareIncentiveFinished(false)
        resetShareFlag()
        _event.emit(KMPShareEvent.ShareFailed(error))
    }

    /**
     * 分享准备阶段取消：停止当前的封面导出 / 转码导出 / 上传任务并复位分享状态。
     * 没有进行中的任务时不做任何处理。
     */
    fun onSharePrepareCancel() {
        // There is nothing to cancel unless a cover, transcode or upload task is set.
        if (currentCoverExportTask == null &&
            currentShareTranscodeTask == null &&
            currentUploadTask == null
        ) {
            return
        }
        trackCancelShareCommunity()
        currentCoverExportTask?.stop()
        currentShareTranscodeTask?.stop()
        currentUploadTask?.stop()
        resetShareFlag()
    }

    /**
     * 该平台的分享方式为 [KMPShareWay.ThirdPlatformApiResource] 时返回 true。
     */
    fun shouldReopenAppOnShareResultPrimary(platformId: String): Boolean {
        val params = inputParams ?: return false
        val platform = KMPSharePlatformFactory.createSharePlatform(platformId) ?: return false
        // Only third-party API shares return true.
        return when (platform.getShareWay(
            params.isFlat,
            shareWayIsVideo(params),
            params.isLivePhoto
        )) {
            KMPShareWay.ThirdPlatformApiResource -> true
            else -> false
        }
    }
}
