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

class KMPSingleShareViewModel : ISilentUploadRowVm {

    private companion object {
        const val KEY_SHARE_LAST_PLATFORMS_EXPORT = "key_share_last_platforms_export"
        const val KEY_SHARE_PLATFORM_WEIGHT_EXPORT = "key_share_platform_export_weight_export"
        const val SHARE_UPLOAD_COMPLETE_HINT_DELAY_MS = 1500L
        const val SOURCE_APP = 1
    }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     * Work runs on Dispatchers.Default, not the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()
    val event: ReadOnlyEventBus<KMPShareEvent> = _event.asReadOnly()

    private var currentUploadTask: IKMPShareUploadDelegate? = null
    private var currentSilentUploadTask: IKMPShareSilentUploadDelegate? = null
    private var currentShareTranscodeTask: IKMPSingleExportDelegate? = null
    private var currentCoverExportTask: IKMPSingleExportDelegate? = null
    /**
     * This placeholder holds until onExportCompleted builds the real properties from the input.
     */
    private var analyticsProperties = KMPExportShareAnalyticsProperties("", "", true)
    private var analyticsMediaInfo: KMPShareAnalyticsMediaInfo? = null
    private var inputParams: KMPShareInputParams? = null
    private var hasExposePlatform = false
    private var hasRewardShare = false
    private var autoShareSuppressionConsumedThisRound = false
    private var isShareUploadStarted = false
    private var isJumpNextSelect = false
    private var canDefaultShare: Boolean? = null
    private var isCloseShareDefaultDialog = false
    private var communityFlowProgressPercent = 0.0
    private var shareDefaultChecked = false
    private var shareDescription = ""
    private var shareTags = listOf<String>()
    private var topicIds = listOf<Int>()
    private var topicList = ArrayList<KmpTopic>()
    private var silentUploadCoverPath = ""
    private var uploadPostResult: KMPPostShareResult? = null
    private var communityCoverPath = ""
    private var topicId: Int? = null
    private var topicName: String? = null
    private var supportedPlatforms = listOf<KMPSharePlatform>()
    private var loadConfigDataStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None
    private var postIncentiveLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None
    private var douyinTokenLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None
    private var pendingPostRewardConfig: KMPShareConfigInfo? = null
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null
    private var rewardSharePlatform: KMPSharePlatform? = null
    private var cachedShareConfigs: List<KMPShareConfigInfo>? = null
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo>? = null
    private var isSharing = false
    private var pendingHostConfirmShareWay: KMPShareWay? = null
    private var indexToPlatformMap = mapOf<String, Int>()
    private var shareExecutionInFlight = false

    private var pendingShareRewardConfig: KMPShareConfigInfo? = null
    private var skipSilentUploadForThisShare = false
    private var exportRewardDispatched = false

    private var suppressSilentUploadForAutoShare = false

    private var enableSilentUploadOverride: Boolean? = null

    private var douyinAccessToken: String? = null
    private var douyinOpenId: String? = null
    private var douyinNickname: String? = null
    private var douyinAvatar: String? = null

    private var pendingShareConfigPreload: Boolean = false
    private var pendingShareConfigTemplateId: Int? = null
    private var pendingExportRewardConfig: KMPShareConfigInfo? = null

    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null
    private var getDouyinTokenPlainError = false
    private var needShowDouyinTokenExpiredToast = false
    private var recommendTopicEnable = false
    private var suppressSilentUploadEnqueueForActiveShare = false
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()
    private var isSilentUploadTipsDialogCloseByUser = false
    private var reportShowGrowthAwardsDone = false

    private var hasUseOnceSilentUpload: Boolean = false

    /**
     * 激励方式：true=发布后领奖励，false=分享后领奖励
     */
    private var inspireStrengthenIsPostIncentive: Boolean = false

    private var pendingDeferredExportShareNoForCombined: String? = null

    private var selectedPlatformId: String? = null
    private var autoShareToSelectedPlatformTriggered: Boolean = false
    private var instaLinkMergePendingThisSession: Boolean = false
    private var silentTipsConsulted = false
    private var silentUploadFlowActive = false
    private var pendingExternalShareSuccessPlatformId: String? = null

    private fun getDependency(): IKMPShareDependency {
        return KMPShareDependencyCenter.require()
    }

    internal fun getShareHelper(): KMPShareHelper {
        return KMPShareHelper
    }

    fun onExportCompleted(input: KMPShareInputParams) {
        com.melsatra.inskmp.foundation.log.LogUtil.i("ShareSplit",
            "onExportCompleted effectivePlatform=${input.effectivePlatformId} autoShare=${input.autoShareToSelectedPlatform} isFlat=${input.isFlat} isVideo=${input.isVideo} isPano=${input.isPanorama} isLivePhoto=${input.isLivePhoto} exportSource=${input.exportSource} streamParams!=null=${input.streamParams != null} contentGate=${input.exportContentGate}")
        // Assign inputParams first. buildSupportedSharePlatforms returns an empty list while it is
        // null, and refreshSharePlatforms skips the non-reward inspire reindexing while it is
        // null.
        inputParams = input
        analyticsProperties = KMPExportShareAnalyticsProperties(
            input.exportId.orEmpty(),
            input.exportSource,
            input.isAutoMode
        ).apply {
            setTemplateId(input.templateId)
        }
        val streamParams = input.streamParams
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
        selectedPlatformId = input.effectivePlatformId
        shareDescription = input.initialDescription.orEmpty()
        shareTags = input.initialTags
        emitUpdateTag()
        dispatchExportRewardIfNeeded()
        if (supportDouyinPanoShare()) {
            tryGetDouyinAccessToken()
        }
        resolvePendingShareConfigPreloadAfterInput()
        // Platforms are checked last, after the input, analytics, tags, reward dispatch and
        // pending config preload have all been handled for this export.
        checkAndShowPlatforms()
    }

    fun refreshSharePlatforms(): List<KMPSharePlatform> {
        val mutablePlatforms = buildSupportedSharePlatforms().toMutableList()
        resolveRewardPlatformAndOrderPlatforms(mutablePlatforms)
        syncRewardShareConfigFromCurrentRewardPlatform()
        /** 配置仍在加载时跳过激励状态处理 */
        if (!isConfigDataLoading()) {
            applyShareInspireStateForIncentives(mutablePlatforms)
            if (inputParams != null) {
                reindexAndTrackNonRewardPlatformsInspire(mutablePlatforms)
            }
        }
        // The field is swapped in only after all reordering is done, so readers never see a
        // half-processed list.
        supportedPlatforms = mutablePlatforms
        com.melsatra.inskmp.foundation.log.LogUtil.i(
            "ShareSplit",
            "refreshSharePlatforms size=${supportedPlatforms.size} rewardPlatform=${rewardSharePlatform?.id} shareEff=${isShareIncentiveEffective()} postEff=${isPostIncentiveEffective()} cachedShareCfg=${cachedShareConfigs?.size} cachedPostCfg=${cachedPostIncentiveConfigs?.size} inspirePost=$inspireStrengthenIsPostIncentive"
        )
        return supportedPlatforms
    }

    fun buildSupportedSharePlatforms(): List<KMPSharePlatform> {
        val currentInput = inputParams ?: return emptyList()
        val streamParams = currentInput.streamParams

        // Without stream params no export platform is offered, so the share list is empty.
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
                // Google Street View is still listed when its only problem is incomplete GPS data.
                // Every other platform must report code 0.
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
        // Platform ids the factory cannot map to a share platform are dropped.
        val sharePlatforms = exportPlatforms.mapNotNull { platform ->
            KMPSharePlatformFactory.createSharePlatform(platform.id)
        }

        return sharePlatforms
    }

    private fun sortPlatformsForExport(sharePlatforms: MutableList<KMPSharePlatform>): KMPSharePlatform? {
        // An empty list returns null without sorting.
        if (sharePlatforms.isEmpty()) return null
        applyPlatformSorting(sharePlatforms)

        /**
         * 奖励平台选择：开关开启（showRewardBannerEnable）且存在分享激励配置时，
         * 选出奖励平台并移到列表首位；返回 null 表示没有奖励平台
         */
        if (!getDependency().showRewardBannerEnable()) return null

        // With no cached share configs there is nothing to match, so no reward platform is chosen.
        if (cachedShareConfigs.isNullOrEmpty()) return null

        val rewardPlatform = selectRewardPlatform(sharePlatforms) ?: return null
        // Remove it first and then insert at index 0, so the reward platform heads the list
        // without appearing twice.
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
        // Configs with a null channel, or a channel that no candidate platform carries, are
        // ignored. Descending sort puts null priorities last.
        val sortedConfigs = cachedShareConfigs
            ?.filterNotNull()
            ?.filter { config ->
                config.channel?.let { it in candidateChannels } == true
            }
            ?.sortedByDescending { it.priority }
            ?: emptyList()

        // The reward candidates exist, but no config names their channels. Fall back to list
        // order.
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

        // The null-priority group is skipped here. If only null-priority configs match, selection
        // falls through to list order at the end.
        val sortedPriorities = priorityGroups.keys.filterNotNull().sortedDescending()
        for (priority in sortedPriorities) {
            val sameLevelConfigs = priorityGroups[priority] ?: continue
            val sameLevelChannels = sameLevelConfigs.mapNotNull { it.channel }.toSet()
            // Candidates keep the platform list's order, which is the tie-break within one
            // priority level.
            val levelCandidates = rewardPlatforms.filter { platform ->
                platform.channelName?.let { it in sameLevelChannels } == true
            }

            if (levelCandidates.isNotEmpty()) {
                com.melsatra.inskmp.foundation.log.LogUtil.d(
                    "ShareSplit",
                    "[reward-priority] 按奖励优先级选择平台: priority=$priority, candidates=${levelCandidates.map { it.id }}"
                )
                // Community can still be skipped here. If it is the only candidate at the top
                // level, null is returned and lower levels are not tried.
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
        if (rewardPlatforms.isEmpty()) return null
        val first = rewardPlatforms.first()
        // Only index 0 is checked for Community. With a single Community candidate, getOrNull(1)
        // yields null and no reward platform is chosen.
        return if (first is KMPSharePlatformCommunity) {
            rewardPlatforms.getOrNull(1)
        } else {
            first
        }
    }

}
