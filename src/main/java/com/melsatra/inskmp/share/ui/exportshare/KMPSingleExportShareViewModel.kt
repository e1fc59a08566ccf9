/*
 * Drives an export-then-share page: handleEvent turns interactor KMPExportShareEvent callbacks
 * into _uiState updates and one-shot UI events, and public methods forward user taps to the
 * interactor. start() fires asynchronous loads (share config, post-incentive config, questionnaire
 * or template content, topic and Douyin token lookups) whose callbacks write shared fields; the
 * platform row is built only once neither config load is Loading. Share, post and export rewards
 * pass through deliverShareOrExportReward, which parks them while logged out for
 * onLoginShareBtnClicked to replay. In skip-share mode OnExportComplete waits for the content
 * gate, and ad banners load only when no incentive or questionnaire holds the banner slot.
 */
package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.business.themetemplate.exportpage.KMPExportPageTemplateViewModel
import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.IShareCallback
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.KMPExportRemainingTimeUtils
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareInteractor
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.data.bannerData.ApiBannerData
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView
import com.melsatra.inskmp.share.analytics.KMPShareInspireThinkingDataAnalytics
import com.melsatra.inskmp.share.analytics.KMPShareOtherPlatformRankTrack
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPContributionAbnormalFlag
import com.melsatra.inskmp.share.common.utils.KMPToastType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformLocal
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.business.themetemplate.exportpage.TemplateRcdResult
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.share.common.utils.KMPCardSizeCalculator
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import kotlinx.coroutines.flow.update
import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.share.data.bannerData.KMPBannerData
import com.melsatra.inskmp.share.data.bannerData.KMPLabRes
import com.melsatra.inskmp.share.data.bannerData.KMPQuestionnaireV2Data
import kotlinx.serialization.json.Json
import kotlin.math.roundToInt
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.share.common.dependency.IKMDouyinUserInfoCallback
import com.melsatra.inskmp.share.common.dependency.IKMPDouyinTokenAccessCallback
import com.melsatra.inskmp.share.common.dependency.IKMPTryGetRecommendTopicInfoCallback
import com.melsatra.inskmp.share.common.dependency.IKMPTryGetTopicInfoCallback
import com.melsatra.inskmp.share.data.douyin.KMPDouyinAccesstokenResultData
import com.melsatra.inskmp.share.data.douyin.KMPDouyinUserInfoResponse
import com.melsatra.inskmp.share.data.topic.KMPTopicDetailResultData
import com.melsatra.inskmp.share.domain.share.KMPShareExportContentGate
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams

/**
 * 单次分享导出ViewModel实现类，继承自KMPBaseExportShareViewModel
 * 负责协调UI层与领域层的交互，管理导出和分享流程的状态
 */
class KMPSingleExportShareViewModel(interactor: KMPExportShareInteractor) :
    KMPBaseExportShareViewModel(interactor), ISilentUploadRowVm {

    /**
     * Prefix for every LogUtil call in this class. It overrides the base class tag, so base-class
     * log lines also carry this class's marker.
     */
    override val tag = "[Event][KMPSingleExportShareViewModel]"

    /** 导出页模板子 ViewModel */
    val exportPageTemplateSubViewModel =
        KMPExportPageTemplateViewModel(interactor = interactor, dependency = dependency)

    // 问卷是否正在展示
    var isQuestionnaireOpen: Boolean = false
        /**
         * Written only by the questionnaire open and close callbacks and by the V2 style and modal
         * callbacks further down. tryShowConfirmDialog reads it to decide whether a confirm block
         * runs now or waits until the questionnaire closes.
         */
        private set

    /**
   * 为 true 时，不自行分发分享 / 投稿 / 导出激励
   */
    var disableSelfIncentiveDispatch: Boolean = false


    /**
     * Set when OnStartShare arrives while the share or post config is still loading.
     * checkAndStartShare builds the row once both loads are done and clears the flag, so the
     * deferred start runs exactly once.
     */
    private var hasStartShare: Boolean = false

    /**
     * Read by start(), so it must be set before start() runs to pick the skip-share branch. When
     * true, start() skips topic lookups and post-incentive config, and OnExportComplete is held
     * behind the v3 content gate.
     */
    var skipShareAfterExport: Boolean = false
        set(value) {
            field = value
            // Keeps the interactor's copy in step on every write, so both sides agree on whether
            // sharing follows the export.
            interactor.skipShareAfterExport = value
        }

    // 推荐话题信息相关属性
    private var recommendTopicEnable: Boolean = false

    /**
     * Taken from dependency.tryGetTopicId() in start(). When present it joins the topic ID list,
     * is the only ID reported as analytics topicIds, and turns an upload_community entrance code
     * into 2.
     */
    private var topicId: Int? = null

    /**
     * Filled by the tryGetTopicInfo callback. It is appended as a hashtag to the Douyin
     * description, excluded from third-party tags, and added to analytics tags with a leading '#'.
     */
    var topicName: String? = null

    /**
     * Set only when the recommend-topic lookup returns a non-empty tip_title. Its id, name and
     * hashtag are used only while recommendTopicEnable is true.
     */
    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null

    // 剩余时间工具类
    private val remainingTimeUtils: KMPExportRemainingTimeUtils by lazy {
        // Built on first access, which happens only in progress updates on Android when the
        // strategy shows remaining time.
        KMPExportRemainingTimeUtils()
    }

    // 缓存分享时所选话题列表
    private var topicList: ArrayList<KmpTopic> = ArrayList()

    /**
     * Last description confirmed in the description dialog. It is copied into analytics properties
     * and passed to buildShareInputParamsForV3; cancel does not clear it.
     */
    private var shareDescription: String = ""

    /**
     * Custom tags kept apart from topicList. UI tag lists are built as topic names followed by
     * these tags, and onTagsSelect replaces them wholesale.
     */
    private var shareTags: ArrayList<String> = ArrayList()

    /** 记录解析奖励平台后、激励布局前的分享行平台列表 */
    private val shareRowBaseline = KMPOneClickPostShareKit.ShareRowBaseline()


    // ========================================
    // 私有字段
    // ========================================

    private var selectedPlatformId: String? = null

    /** 平台 ID 到分享行位置索引的映射 */
    private var indexToPlatformMap: Map<String, Int> = HashMap()

    // 分享配置数据加载状态
    private var loadConfigDataStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    // 投稿配置数据加载状态
    private var postIncentiveLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    // 分享配置列表缓存
    private var cachedShareConfigs: List<KMPShareConfigInfo>? = null

    /** 一键分发：触发默认弹窗时的社区配置 */
    private var rewardShareConfig: KMPShareConfigInfo? = null

    /** 一键分发：触发时的平台，用于打点 */
    private var rewardSharePlatform: KMPSharePlatform? = null

    /**
   * 未登录时暂存的分享激励配置
   */
    private var pendingShareRewardConfig: KMPShareConfigInfo? = null

    /**
   * 未登录时暂存的投稿激励配置
   */
    private var pendingPostRewardConfig: KMPShareConfigInfo? = null

    /** 奖励投稿配置信息 */
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null

    // 投稿配置列表缓存
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo>? = null

    /**
     * Holds at most one deferred block from tryShowConfirmDialog while a questionnaire is open. A
     * later call overwrites an earlier one; the close callbacks run it once and then clear it.
     */
    private var runnableAfterQuestionnaireClose: (() -> Unit)? = null

    /**
     * OnExportComplete held back by emitOnExportCompleteAfterV3ContentGate.
     * markV3ExportContentGateResolved emits it and clears the field, so it is sent at most once.
     */
    private var pendingV3ExportCompleteEvent: KMPExportShareUIEvent.OnExportComplete? = null

    /**
     * Cleared at the start of loadQuestionnaireForShareExportSkip and set by
     * markV3ExportContentGateResolved; no other code in this class writes it.
     */
    private var v3ExportContentGateResolved: Boolean = false

    /**
     * Export reward parked by deliverShareOrExportReward when the user is not logged in.
     * onLoginShareBtnClicked handles it before the share and post slots.
     */
    private var pendingExportRewardConfig: KMPShareConfigInfo? = null

    /** [COMBINED 模式] 登录补发分享领奖时合并展示用的 exportShareNo（与 [KMPExportShareUIEvent.ShowRewardDialog.combinedExportShareNo] 一致） */
    private var pendingDeferredExportShareNoForCombined: String? = null

    /**
     * Latest thumbnail from OnExportThumbnailTaskFinish. A successful export finish pushes it to
     * the thumb card after a 700 ms delay, using whatever image is stored at that moment.
     */
    private var previewImage: KMPCommonImage? = null

    // 分享配置加载完成后是否需要补充第三方分享点击埋点
    private var needTrackClickThirdShare: Boolean = false

    /**
     * Two-state marker: 1 is idle, 4 means confirmShareOtherPlatform armed a share. endShareFlag
     * dispatches the share incentive only when it sees 4 and resetShareFlag returns it to 1, so
     * one confirm yields at most one dispatch.
     */
    private var buildShareEventFlag: Int = 1

    /** 按导出参数话题命中的后激励配置 */
    private var matchRewardPostIncentiveConfig: KMPShareConfigInfo? = null

    /** V3：按链路抑制激励时的覆盖值；null 表示走 isPostIncentiveEffective / hasShareRewardPlatformForAdBanner。 */
    private var v3IncentiveSuppressOverride: Boolean? = null

    /**
     * Set by the token callback or by onDouyinGetTokenAndOpenId, and cleared when the user-info
     * request fails. While non-null and Douyin pano share applies,
     * resolveRewardPlatformAndOrderPlatforms takes the Douyin platform out of the row as the
     * reward platform.
     */
    private var douyinAccessToken: String? = null

    /**
     * 抖音授权信息
     */
    private var douyinOpenId: String? = null

    /**
     * Filled by tryGetDouyinUserInfo and copied into Douyin share params; getIsPanoDouyinEnabled
     * needs it non-null.
     */
    private var douyinNickname: String? = null

    /**
     * Filled together with the nickname; getIsPanoDouyinEnabled also needs it non-null.
     */
    private var douyinAvatar: String? = null

    /**
     * Set when the token request fails with either of the two listed codes, or when the user-info
     * request fails.
     */
    private var needShowDouyinTokenExpiredToast: Boolean = false

    /**
     * isPlainError from the most recent token failure. It is copied into Douyin share params as
     * is.
     */
    private var getDouyinTokenPlainError: Boolean = false

    /**
     * Once-only guard for the growth-awards impression. It is set only on the non-share-export
     * branch, so share exports re-check on every call without reporting.
     */
    private var reportShowGrowthAwards: Boolean = false

    /**
     * 是否命中激励分享
     */
    private var hasRewardShare = false

    /** 分享平台曝光埋点是否已上报 */
    private var hasExposePlatform = false

    // 是否默认勾选分享
    private var shareDefaultChecked = false

    /** 标记一键上传功能使用过一次 */
    private var hasUseOnceSilentUpload = false

    /** 激励增强位当前是否为投稿激励 */
    private var inspireStrengthenIsPostIncentive = false

    /** InstaLink 与「分享赚金币/权益」同一会话下是否已确定合并弹窗链；须在 [showPostIncentiveDialog] 之前置位 */
    private var instaLinkMergePendingThisSession = false

    /**
     * Set when an InstaLink share hands off to the reward platform. The next handlePerformShare
     * copies it into shareParams and clears it, and resolveShareWayForSelectedPlatform returns it
     * as the isJump flag.
     */
    private var isJumpNextSelect = false

    /** 导出源页会话级防重复 merge（Kit 统一管理） */
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    /** 一键发圈状态（Kit 统一管理） */
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()

    /** 导出激励是否已分发 */
    private var exportRewardDispatched = false

    // 一键发布弹窗被用户关闭后置为 true, 之后不再弹出
    private var isSilentUploadTipsDialogCloseByUser: Boolean = false

    private var silentUploadOneClickConsumedInSession: Boolean = false

    /** 为 true 时抑制当前分享的静默上传入队。 */
    private var suppressSilentUploadEnqueueForActiveShare: Boolean = false

    /**
     * Marks that upload progress has begun so the start-time, click tracking and abnormal-flag
     * bookkeeping run on the first progress event only. handleShareUploadComplete clears it.
     */
    private var isShareUploadStarted: Boolean = false

    /** 最近一次导出是否成功 */
    private var isExportSuccess: Boolean = false

    /**
     * The preference key strings here match the literals written inline by sortByUsageCount,
     * saveRecentSharedPlatform, getRecentSharedPlatformIds and the silent-upload tips methods;
     * changing one without the other splits the stored data.
     */
    companion object {
        const val KEY_SHARE_PLATFORM_WEIGHT_EXPORT = "key_share_platform_export_weight_export"
        const val KEY_SHARE_LAST_PLATFORMS_EXPORT = "key_share_last_platforms_export"
        const val SOURCE_APP = 1
        const val STATUS_ENABLE = 1
        const val STATUS_START = 4

        /**
         * Share of the upload bar given to cover export. handleShareCoverExportProgress multiplies
         * it by progress*100, so progress 1.0 yields 5, and transcode then maps its progress onto
         * 5..100.
         */
        private const val EXPORT_UPLOAD_COVER_MAX_PROGRESS = 0.05f
        /**
         * The same URL is also written inline in
         * handleThirdPlatformShareResultDialogBtnPrimaryClicked.
         */
        private const val GOOGLE_MAP_URL = "https://streetviewstudio.maps.google.com"
        const val KEY_SILENT_UPLOAD_TIPS_DIALOG = "key_silent_upload_tips_dialog"
        /**
         * Pause between showing the 100 % upload state and flipping to completed, showing the
         * success toast and calling doShareImmediately.
         */
        private const val SHARE_UPLOAD_COMPLETE_HINT_DELAY_MS = 1500L


        /**
         * Minimum gap between foreground-notification updates. With 4000 ms, a progress event 3000
         * ms after the last sent one is skipped, and one at 4500 ms is sent and becomes the new
         * reference time.
         */
        private const val EXPORT_NOTIFY_UPDATE_INTERVAL_MS = 4000L
    }

    /**
     * Sets up selection, tags, content loads, Douyin token and topic lookups before handing over
     * to super.start, so their requests are already issued when the base pipeline starts.
     */
    override fun start(callback: IShareCallback?) {
        LogUtil.i(tag, "开始导出分享流程")
        // Precondition: shareParamsList must not be empty, because first() throws otherwise; only
        // the first entry decides the scene.
        val exportScene = totalParams.shareParamsList.first().exportScene
        // True for project-type scenes except the two jump-cut scenes.
        analyticsProperties.isAnalyzeAsList =
            KMPExportStreamParamsUtils.isProjectType(exportScene) &&
                exportScene != KMPExportScene.AlbumJumpCut &&
                exportScene != KMPExportScene.JumpCutCombined
        // Preselects the platform the strategy asked for; onPlatformSelect later overwrites it.
        selectedPlatformId =
            totalParams.shareConfigStrategy?.platformId

        // 设置初始标签
        totalParams.tags?.let { tags ->
            if (tags.isNotEmpty()) {
                onTagsSelect(tags)
            }
        }

        // Content-slot choice. Skip mode takes the v3 path. Share export loads only share config,
        // and only when the reward banner is enabled. Other exports try questionnaire V2, then
        // template recommendations, then share config, then the legacy questionnaire, in that
        // priority.
        if (skipShareAfterExport) {
            loadQuestionnaireForShareExportSkip()
        } else {
            // For a share export with the reward banner disabled, no content load starts here.
            if (totalParams.isShareExport && showRewardBannerEnable()) {
                loadShareConfigData()
            } else if (!totalParams.isShareExport) {
                // Local alias for the single-export strategy; null means neither V2 questionnaire
                // flag is set.
                val se = totalParams.singleExportStrategy
                if (se?.isLoadQuestionnaireV2 == true) {
                    loadQuestionnaireV2IfNeed()
                } else if (dependency.showTemplateRecommendationEnable()) {
                    loadTemplateRecommendations()
                } else {
                    val shouldShowBanner = showRewardBannerEnable()
                    if (shouldShowBanner) {
                        loadShareConfigData()
                    } else {
                        loadQuestionnaireIfNeed()
                    }
                }
            }
        }
        // The Douyin token is fetched only for unflattened VR360 video; see
        // supportDouyinPanoShare.
        if (supportDouyinPanoShare()) {
            tryGetDouyinAccessToken()
        }

        // Skip mode leaves out topic lookups and post-incentive config. An explicit topic ID
        // replaces the recommended-topic lookup rather than adding to it.
        if (!skipShareAfterExport) {
            dependency.tryGetTopicId()?.let {
                topicId = it
                tryGetTopicInfo(shareTopicID = it)
            } ?: run {
                tryGetRecommendTopicInfo()
            }
            // The entrance code reads topicId, which the block above sets synchronously, so this
            // call must come after it.
            loadPostIncentiveConfigData(getSubmitEntranceFromExportSource())
        }
        analyticsProperties.markStage("export_pipeline_start")
        // Share exports track the community click now. Third-party clicks wait for share config so
        // the matched reward config is known; needTrackClickThirdShare carries that to the load
        // callback.
        if (totalParams.isShareExport) {
            if (totalParams.shareConfigStrategy?.platformId == KMPExportSharePlatformId.COMMUNITY.id) {
                trackClickShareCommunity()
            } else {
                needTrackClickThirdShare = true
            }
        }
        // Called last so every field above is set before the base pipeline runs.
        super.start(callback)
    }

    /**
     * v3 counterpart of the content choice in start(). Every branch ends in a call that eventually
     * runs markV3ExportContentGateResolved; share export without rewards resolves the gate at
     * once.
     */
    private fun loadQuestionnaireForShareExportSkip() {
        // Resets the gate so a held OnExportComplete waits for this round's content result.
        v3ExportContentGateResolved = false
        when {
            totalParams.isShareExport && showRewardBannerEnable() ->
                loadQuestionnaireIfNeed()
            totalParams.isShareExport ->
                markV3ExportContentGateResolved("share_export_no_questionnaire")
            else -> {
                val se = totalParams.singleExportStrategy
                when {
                    se?.isLoadQuestionnaireV2 == true -> loadQuestionnaireV2IfNeed()
                    dependency.showTemplateRecommendationEnable() -> loadTemplateRecommendations()
                    else -> loadQuestionnaireIfNeed()
                }
            }
        }
    }

    /**
     * In skip mode no reward banner is loaded, so the legacy questionnaire is tried instead.
     */
    private fun loadShareConfigDataUnlessSkipping() {
        if (skipShareAfterExport) {
            loadQuestionnaireIfNeed()
            return
        }
        loadShareConfigData()
    }

    /**
     * VR360 video exports never show the reward banner, even when the dependency enables it.
     */
    fun showRewardBannerEnable():Boolean{
        return dependency.showRewardBannerEnable()&& !isExportVR360Video()
    }

    /**
     * Records the platform in the recent list and bumps its usage weight, which changes the order
     * next time the row is sorted. Selecting community re-emits the share-default view when a
     * reward platform and its config exist.
     */
    fun onPlatformSelect(sharePlatformId: String) {
        // A new selection clears any suppression left by a previous auto share.
        suppressSilentUploadEnqueueForActiveShare = false
        // True only when the chosen platform is community.
        analyticsProperties.isManualSelectedPlatform =
            sharePlatformId == KMPExportSharePlatformId.COMMUNITY.id
        LogUtil.i(tag, "选择分享平台: $sharePlatformId")
        // Persists first so later sorting and analytics see this choice.
        saveRecentSharedPlatform(sharePlatformId)
        selectedPlatformId = sharePlatformId
        analyticsProperties.selectedPlatformId = sharePlatformId
        interactor.onPlatformSelected(sharePlatformId)
        // getRewardShareConfigInfo matches by the reward platform's channel, so a missing config
        // or platform skips the view update.
        if (sharePlatformId == KMPExportSharePlatformId.COMMUNITY.id) {
            getRewardShareConfigInfo()?.let {
                rewardSharePlatform?.let { platform ->
                    updateShareDefaultView(
                        rewardSharePlatform = platform,
                        configInfo = it,
                    )
                }
            }
        }
    }

    /**
     * Replaces the custom tags rather than appending; the UI list keeps topic names first.
     */
    fun onTagsSelect(tags: List<String>) {
        LogUtil.i(tag, "选择标签: $tags")
        // Cleared and refilled in place so the same list object stays referenced.
        shareTags.clear()
        shareTags.addAll(tags)

        interactor.setShareTags(tags)

        // 更新UI状态
        _uiState.update {
            // Inner 'it' is each topic; the result is topic names followed by the new tags.
            it.copy(
                tags = topicList.map { it.name } + tags
            )
        }
        syncAnalyticsPropertiesFromInteractor()
    }

    /**
     * Adapter for array callers; the new list becomes topicList itself.
     */
    fun topicListSelectForIos(topicList: Array<KmpTopic>) {
        LogUtil.i(
            tag,
            "[TopicIds][topicListSelect] 入参 topicList=${topicList.map { "${it.id}:${it.name}" }}, size=${topicList.size}"
        )
        // A fresh list, so the array passed in is never changed afterwards.
        val topicList1 = ArrayList<KmpTopic>()
        topicList1.addAll(topicList)
        topicListSelect(topicList1)
    }

    /**
     * Stores the passed list by reference; topicTagDelete later removes from it, which changes the
     * caller's list too.
     */
    fun topicListSelect(topicList: ArrayList<KmpTopic>) {
        LogUtil.i(
            tag,
            "[TopicIds][topicListSelect] InnerIMP topicList=${topicList.map { "${it.id}:${it.name}" }}, size=${topicList.size}"
        )
        // Replaces the whole selection rather than merging.
        this.topicList = topicList
        // Interactor topic IDs are refreshed before matching post-incentive config, which reads
        // the same topic ID list.
        updateShareTopicId()
        _uiState.update {
            it.copy(
                tags = topicList.map { it.name } + shareTags
            )
        }
        // May emit new publish-button text when the new topics match a config.
        handleMatchedPostIncentiveConfig()
        syncAnalyticsPropertiesFromInteractor()
    }

    /**
     * Live Photo exports never get the row. Otherwise the Kit policy decides from export source
     * and both incentive flags; both flags return false while their config is Loading, so the
     * answer can change once loads finish.
     */
    override fun shouldOfferOneClickPostRow(): Boolean {
        // Checked first so the policy is not consulted for Live Photo.
        if (isExportLivePhoto()) return false
        val exportSource = exportSource
        val postEffective = isPostIncentiveEffective
        val shareEffective = isShareIncentiveEffective
        val offer = KMPOneClickPostShareKit.Policy.shouldOfferOneClickPostRow(
            exportSource = exportSource,
            postIncentiveEffective = postEffective,
            shareIncentiveEffective = shareEffective,
        )
        LogUtil.d(
            tag,
            "[one-click-post] shouldOfferOneClickPostRow exportSource=$exportSource " +
                "postEffective=$postEffective shareEffective=$shareEffective offer=$offer " +
                "configLoading=${isConfigDataLoading()}",
        )
        return offer
    }

    /**
     * Three gates in order: not VR360 video, the one-click row is offered, and the Kit policy
     * finds one-click effective for this page.
     */
    override fun isSilentUploadEnqueueAllowed(): Boolean {
        if (isExportVR360Video()) {
            LogUtil.d(tag, "[one-click-post] isSilentUploadEnqueueAllowed: VR360 video, blocked")
            return false
        }
        if (!shouldOfferOneClickPostRow()) {
            LogUtil.d(tag, "[one-click-post] isSilentUploadEnqueueAllowed: no incentive offer, blocked")
            return false
        }
        // Combines the interactor's enable flag with the session's consumed flag through the Kit
        // policy.
        val effectiveOneClick = effectiveOneClickActiveThisPage()
        LogUtil.d(tag, "[one-click-post] isSilentUploadEnqueueAllowed: effectiveOneClick=$effectiveOneClick")
        return effectiveOneClick
    }

    /**
     * VR360 video and Live Photo exports never support one-click post.
     */
    override fun isOneClickPostSupported(): Boolean = !isExportVR360Video() && !isExportLivePhoto()

    override fun shouldSuppressSilentUploadEnqueueForActiveShare(): Boolean =
        suppressSilentUploadEnqueueForActiveShare

    /**
     * VR360 video always shows the community icon; otherwise it is hidden while one-click post is
     * effective on this page.
     */
    fun shouldShowCommunityIconInSharePlatformRow(): Boolean {
        if (isExportVR360Video()) return true
        return !effectiveOneClickActiveThisPage()
    }

    /**
     * False whenever the row is not offered, regardless of the enable flag.
     */
    private fun effectiveOneClickActiveThisPage(): Boolean {
        if (!shouldOfferOneClickPostRow()) return false
        return KMPOneClickPostShareKit.Policy.isEffectiveThisPage(
            enableSilentUpload = interactor.enableSilentUpload,
            silentUploadOneClickConsumedInSession = oneClickPageSession.silentUploadOneClickConsumedInSession,
        )
    }

    // ===== 标签删除处理 =====

    fun topicTagDelete(topicTagName: String) {
        // 1. 从 topicList 中移除
        val topicToRemove = topicList.find { it.name == topicTagName }
        // Only the first topic with this name is removed; later duplicates stay.
        if (topicToRemove != null) {
            topicList.remove(topicToRemove)
        }
        
        // 2. 从 shareTags 中移除
        val shareTagToRemove = shareTags.find { it == topicTagName }
        // Likewise only the first matching custom tag is removed.
        if (shareTagToRemove != null) {
            shareTags.remove(shareTagToRemove)
        }
        
        // 3. 同步更新 shareTopicId
        updateShareTopicId()
        
        // 4. 同步更新 UI
        _uiState.update {
            // Writes tagNameList with topic names followed by custom tags.
            it.copy(tagNameList = topicList.map { topicName -> topicName.name } + shareTags)
        }
        
        // 5. 重新匹配激励配置（移除标签后可能需要重新匹配）
        handleMatchedPostIncentiveConfig()
        
        // 6. 标签变更后刷新埋点属性
        syncAnalyticsPropertiesFromInteractor()
    }

    /** pending 激励槽位 */
    private enum class RewardPendingSlot {
        /**
         * Selects which pending field, label and report kind deliverShareOrExportReward and
         * handleShareNoExhausted use.
         */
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
        // Returns false with no side effects when logged out or when no slot holds a parked
        // reward.
        if (!dependency.hasUserLogin()) return false
        if (!hasUnredeemedPendingRewardConfigs()) return false
        LogUtil.i(tag, "[redeemPendingRewardsAfterLogin] trigger=$trigger")
        onLoginShareBtnClicked(des)
        return true
    }

    /**
     * Replays rewards parked while logged out, in the fixed order export, share, post. Each slot
     * emits its own ShowRewardDialog or an already-claimed toast, and is cleared either way so a
     * second login callback cannot replay it.
     */
    fun onLoginShareBtnClicked(des: String) {
        // Captured before the slots are cleared so the final branch still knows whether anything
        // was pending.
        val hadPendingExport: Boolean = pendingExportRewardConfig != null
        val hadPendingShare: Boolean = pendingShareRewardConfig != null
        val hadPendingPost: Boolean = pendingPostRewardConfig != null
        LogUtil.i(
            tag,
            "[onLoginShareBtnClicked] 登录成功恢复: exportPending=$hadPendingExport sharePending=$hadPendingShare postPending=$hadPendingPost oneClickActive=${effectiveOneClickActiveThisPage()}"
        )

        // 一键投稿生效且存在 pending 激励时，各核销分支成功后会 emit ShowRewardDialog，
        // 用此标记记录「本轮已放回过激励」，
        // 无 pending 但一键仍生效时则在兜底处触发 [KMPExportShareUIEvent.OnLoginSuccessSilentShare]。
        var rewardDialogRestoredDuringOneClick = false
        // Together with rewardDialogRestoredDuringOneClick, makes OnLoginSuccessSilentShare fire
        // at most once per call, however many slots were restored.
        var silentShareAfterLoginQueued = false
        // Emits only after a restore flagged one-click and only the first time; it resets the
        // restore flag so later calls in this run do nothing.
        fun emitOnLoginSuccessSilentShareIfNeeded() {
            if (rewardDialogRestoredDuringOneClick && !silentShareAfterLoginQueued) {
                silentShareAfterLoginQueued = true
                rewardDialogRestoredDuringOneClick = false
                LogUtil.i(
                    tag,
                    "[onLoginShareBtnClicked] 一键投稿生效，触发静默投稿（本轮回放至多一次）",
                )
                _event.emit(KMPExportShareUIEvent.OnLoginSuccessSilentShare)
            }
        }

        // getNextAvailableShareNo advances usedIndex even when it returns null, so an exhausted
        // config stays exhausted.
        pendingExportRewardConfig?.let { cfg ->
            val exportShareNo: String? = getNextAvailableShareNo(cfg)
            // No code left: toast already claimed; the export slot does not flush a deferred
            // export code.
            if (exportShareNo == null) {
                handleShareNoExhausted(
                    cfg,
                    RewardPendingSlot.EXPORT,
                    "export_reward_share_no_exhausted_after_login",
                )
                // Cleared after handling so a failed replay is not retried.
                pendingExportRewardConfig = null
            } else {
                pendingExportRewardConfig = null
                LogUtil.i(
                    tag,
                    "[onLoginShareBtnClicked] 核销导出激励 pending shareNo=$exportShareNo configId=${cfg.shareConfigId}"
                )
                _event.emit(
                    KMPExportShareUIEvent.ShowRewardDialog(
                        exportShareNo,
                        totalParams.from,
                        cfg,
                        KMPRewardReportKind.EXPORT_SINGLE,
                        useDualIncentiveMergeFlow = useDualIncentiveMergeFlowForRewardDialog(
                            KMPRewardReportKind.EXPORT_SINGLE,
                        ),
                    )
                )
                // Marks that a reward came back while one-click post is effective, which queues
                // the silent share below.
                if (effectiveOneClickActiveThisPage()) {
                    rewardDialogRestoredDuringOneClick = true
                }
            }
        }
        // Share slot, after export. getNextAvailableShareNo advances the config's usedIndex here
        // too.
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
                    tag,
                    "[onLoginShareBtnClicked] 核销分享激励 pending shareNo=$shareNo configId=${cfg.shareConfigId}"
                )
                // A deferred export code turns this into one combined share+export dialog and is
                // consumed here; otherwise a single share dialog is shown.
                val deferredExportNoForCombined =
                    pendingDeferredExportShareNoForCombined
                if (!deferredExportNoForCombined.isNullOrBlank()) {
                    pendingDeferredExportShareNoForCombined = null
                    // Emitted with the deferred export code so both codes are redeemed from one
                    // dialog.
                    _event.emit(
                        KMPExportShareUIEvent.ShowRewardDialog(
                            shareNo = shareNo,
                            from = totalParams.from,
                            config = cfg,
                            reportKind = KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT,
                            exportShareNoForCombined = deferredExportNoForCombined,
                            useDualIncentiveMergeFlow = useDualIncentiveMergeFlowForRewardDialog(
                                KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT,
                            ),
                        )
                    )
                } else {
                    // Plain share reward when no export code was deferred.
                    _event.emit(
                        KMPExportShareUIEvent.ShowRewardDialog(
                            shareNo,
                            totalParams.from,
                            cfg,
                            KMPRewardReportKind.SHARE_SINGLE,
                            useDualIncentiveMergeFlow = useDualIncentiveMergeFlowForRewardDialog(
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
        // Post slot, last in order; exhaustion only shows the toast.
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
                    tag,
                    "[onLoginShareBtnClicked] 核销投稿激励 pending shareNo=$shareNo configId=${cfg.shareConfigId}"
                )
                _event.emit(
                    KMPExportShareUIEvent.ShowRewardDialog(
                        shareNo,
                        totalParams.from,
                        cfg,
                        KMPRewardReportKind.POST_SINGLE,
                        useDualIncentiveMergeFlow = useDualIncentiveMergeFlowForRewardDialog(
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
            // With any pending slot the method stops here; the silent share fires only if a
            // restore happened while one-click was effective.
            emitOnLoginSuccessSilentShareIfNeeded()
            return
        }
        // No pending rewards. For a selected non-reward platform, the silent share is queued when
        // one-click is effective; otherwise the description is applied as a normal share.
        if (selectedPlatformId != null && !isRewardPlatform(selectedPlatformId!!)) {
            if (effectiveOneClickActiveThisPage()) {
                rewardDialogRestoredDuringOneClick = true
            }
            emitOnLoginSuccessSilentShareIfNeeded()
            if (silentShareAfterLoginQueued) {
                return
            }
            // Reached only when one-click is not effective, so no silent share was queued.
            onDescriptionEditDialogShareBtnClicked(des)
            return
        }

        // Reward platform or nothing selected: the silent share fires only when one-click is
        // effective; otherwise nothing is emitted.
        if (effectiveOneClickActiveThisPage()) {
            LogUtil.i(tag, "[onLoginShareBtnClicked] 无 pending 但一键投稿生效，触发静默投稿")
            rewardDialogRestoredDuringOneClick = true
        } else {
            LogUtil.i(tag, "[onLoginShareBtnClicked] 无 pending，沿用激励分支提前返回")
        }
        emitOnLoginSuccessSilentShareIfNeeded()
    }

    /**
     * Kept locally for analytics and v3 input, and passed to the interactor; cancel passes null
     * instead.
     */
    fun onDescriptionEditDialogShareBtnClicked(des: String) {
        LogUtil.i(tag, "描述编辑页，点击分享按钮: description=$des")
        shareDescription = des
        interactor.onShareDescriptionSet(des)
    }

    /**
     * Passes null to the interactor and tracks a cancel_publish click; shareDescription keeps its
     * old value.
     */
    fun onDescriptionEditDialogCancelBtnClicked() {
        LogUtil.i(tag, "描述编辑页，点击取消按钮")
        interactor.onShareDescriptionSet(null)
        KMPShareThinkingDataAnalytics.clickShareCommunityButton(
            analyticsProperties, "cancel_publish"
        )
    }

    /**
     * Topic names and custom tags are sent as separate lists so the tag window can tell them
     * apart.
     */
    fun onAddTagBtnClicked() {
        LogUtil.i(tag, "点击标签按钮")
        _event.emit(KMPExportShareUIEvent.ShowAddTagWindow(topicList.map { it.name }, shareTags))
    }

    fun onUploadRetryBtnClicked() {
        LogUtil.i(tag, "点击分享上传重试按钮")
        interactor.onRetryUpload()
    }

    /**
     * 处理"重新连接"按钮点击
     * 支持重新连接按钮时：如果等待重连（waitForReconnect），iOS 由 interactor 重连，其他平台自动连接上次设备；否则走 onRetryBtnClicked
     * 不支持时发出连接变化事件
     */
    fun onRetryReconnect() {
        // Marks a retry for the start-export analytics and tracks the click before any branching.
        LogUtil.i(tag, "点击重新连接按钮, waitForReconnect=$waitForReconnect")
        hasRetry = true
        trackClickRetryExport()

        val singleExportStrategy = totalParams.singleExportStrategy
        // With reconnection-button support: iOS reconnects through the interactor, other platforms
        // reconnect the last device, and without waitForReconnect the plain retry runs.
        if (singleExportStrategy?.isSupportReconnectionButton == true) {
            if (waitForReconnect) {
                if (isIOS()) {
                    interactor.onRetryReconnect()
                } else {
                    dependency.autoConnectLastDevice()
                }
            } else {
                onRetryBtnClicked()
            }
            showOrHideCarouselTips(true)
        } else {
            LogUtil.i(tag, "onRetryReconnect not support reconnection")
            // No reconnection support: reports a failed connect change with a fixed code instead
            // of retrying.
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
        // Same retry marking and tracking as onRetryReconnect.
        LogUtil.i(tag, "点击重试按钮, waitForReconnect=$waitForReconnect")
        hasRetry = true
        trackClickRetryExport()

        // Waiting for reconnect hides the retry button and reconnects; otherwise the export
        // restarts.
        if (waitForReconnect) {
            // 隐藏重试按钮
            _uiState.update {
                it.copy(showRetryButton = false)
            }
            if (isIOS()) {
                interactor.onRetryReconnect()
            } else {
                dependency.autoConnectLastDevice()
            }
        } else {
            val dependency = KMPExportShareCenter.dependency
            // 获取 params 中第一个 KMPExportShareParams 的分辨率判断是否超过 1080P
            val exportShareParams = totalParams.shareParamsList.first()
            // Either side above 1080 counts. The over-1080P title is used only when remaining time
            // is shown; e.g. 1440x1080 with remaining time on gets it, 1080x1080 never does.
            val isOver1080P = (exportShareParams.exportTargetWidth ?: 0) > 1080 ||
                    (exportShareParams.exportTargetHeight ?: 0) > 1080

            // 重试时恢复导出状态标题和描述
            val exportStatusTitle = if (isOver1080P) {
                if (totalParams.singleExportStrategy?.isShowRemainingTime == true) {
                    dependency.getString("kmp_export_over_1080P_title")
                } else {
                    dependency.getString("kmp_export_share_exporting_des")
                }
            } else {
                dependency.getString("kmp_export_share_exporting_des")
            }

            // Title and note appear only on iOS; other platforms get null, which also turns off
            // the matching show flags.
            val showTitleAndNote = if (isIOS()) exportStatusTitle else null
            val exportStatusDescription = if (isIOS()) {
                dependency.getString("kmp_export_share_exporting_note")
            } else {
                null
            }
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
            // Called after the UI reset so progress is back at 0 before new progress arrives.
            interactor.onRetry()
        }

        // Carousel tips come back after either branch.
        showOrHideCarouselTips(true)
    }

    /**
     * After base handling, one specific error code leads to onCancelReconnect, which shows the
     * reconnect button.
     */
    override fun handleIOSConnectChange(result: KMPExportShareResult) {
        super.handleIOSConnectChange(result)
        when (result.errorCode) {
            -2094995603 -> {
                onCancelReconnect()
            }
        }
    }

    /**
     * Always returns the interactor's current-index task model; the when has only an else branch.
     */
    private fun buildExportTaskModel(): KMPExportTaskModel {
        return when (this) {
            else -> interactor.currentIndexTaskModel
        }
    }

    /**
     * Banner load completion is the point at which entering the export page is tracked, with that
     * banner.
     */
    override fun onBannerLoaded(bannerData: ApiBannerData?) {
        trackEnterExportPage(bannerData)
    }

    /**
     * Tracks the cancel before telling the interactor, so analytics reads progress from before the
     * reset.
     */
    fun onUploadCancelBtnClicked() {
        LogUtil.i(tag, "点击上传取消按钮")
        trackCancelShareCommunity()
        interactor.onCancelShareUpload()
        // Resets upload progress and shows the upload tips again.
        _uiState.update {
            it.copy(uploadProgress = 0.0, showUploadProgressTips = true)
        }
    }

    // 用户点击 GSV 平台授权确认按钮
    fun onGoogleStreetViewPolicyDialogFinish(isConfirm: Boolean) {
        LogUtil.i(tag, "用户点击GSV平台授权确认")
        interactor.onGoogleStreetViewPolicyDialogFinish(isConfirm)
    }

    // 用户点击平台隐私授权确认按钮
    fun onPrivacyPolicyDialogFinish(isConfirm: Boolean) {
        LogUtil.i(tag, "用户点击平台隐私授权确认")
        interactor.onPrivacyPolicyDialogFinish(isConfirm)
    }

    /**
     * 用户点击上传提示框确认按钮
     */
    fun onUploadNoteConfirmedButtonClicked() {
        LogUtil.i(tag, "用户点击上传提示框确认")

        // 用户点击上传提示框确认
        interactor.onUploadNoteConfirmed(true)
    }

    /**
     * 跳转保留按钮点击
     * 如果导出进行中，显示跳转确认弹窗；否则直接退出
     *
     * @param grantCallback 确认跳转时的回调
     */
    fun jumpRetainClicked(grantCallback: () -> Unit) {
        // While the export runs, the callback goes into a confirm dialog; otherwise the page exits
        // without calling it.
        LogUtil.i(tag, "点击跳转保留按钮, isRunning=${interactor.isRunning()}")
        if (interactor.isRunning()) {
            // 导出进行中，显示确认弹窗
            _event.emit(KMPExportShareUIEvent.ShowJumpDialog(grantCallback))
        } else {
            // 导出未进行，直接退出
            onExitBtnClicked()
        }
    }

    /**
     * 第三方平台分享失败时重试
     * 重新启动分享流程
     */
    fun onThirdPlatformShareRetry() {
        LogUtil.i(tag, "第三方平台分享失败重试")
        // Restarts the interactor's share pipeline from the beginning.
        interactor.startSharePipeline()
    }

    /**
     * 处理分享完成回调
     * 清理状态并通知UI层分享结果
     *
     * @param success 是否分享成功
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param platformId 分享平台标识符（可选）
     */
    fun onShareFinished(success: Boolean, errorCode: Int, errorMsg: String, platformId: String? = null) {
        // Failure or cancel clears auto-share suppression and grants any deferred export code
        // alone, so it is not lost when no combined dialog follows.
        LogUtil.i(
            tag,
            "分享结束: success=$success, errorCode=$errorCode, errorMsg=$errorMsg, platformId=$platformId"
        )

        // Success leaves the deferred export code for the share reward dialog to combine.
        if (!success) {
            suppressSilentUploadEnqueueForActiveShare = false
            flushDeferredExportRewardWhenCombinedNotDispatched(reason = "share_finished_failure_or_cancel")
        }
        
        // 重置分享标志
        resetShareFlag()

        // 上报分享完成到埋点
        onShareFinishedReport(errorCode, errorMsg)
        
        // 发送分享结果到UI层
        _event.emit(
            KMPExportShareUIEvent.UpdateKMPExportShareResult(
                KMPExportShareResult(
                    success = success,
                    errorCode = errorCode,
                    errorMsg = errorMsg
                )
            )
        )

        // 根据分享结果显示相应的对话框
        val eventData = if (success && errorCode == 0) {
            // 分享成功：显示成功对话框
            val platform = platformId?.let { KMPSharePlatformFactory.createSharePlatform(it) }
            // A success dialog needs both success and error code 0. The cancel code wins even over
            // success; success with any other nonzero code falls through to null and no dialog.
            KMPExportShareUIEvent.ShowThirdPlatformShareSuccessDialog(
                platformId = platformId ?: "",
                isGoogleStreetView = platform is KMPSharePlatformGoogleStreetView
            )
        } else if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL) {
            // 用户取消分享：不显示对话框
            KMPExportShareUIEvent.OnThirdPlatformShareCancel
        } else if (!success) {
            // 分享失败：显示失败对话框
            val platform = platformId?.let { KMPSharePlatformFactory.createSharePlatform(it) }

            // Dialog name falls back from the platform's name key to the raw platform id, then to
            // an empty string.
            val thirdPlatformShareFailedDialogPlatformId = platform?.platformData?.nameKey ?: platformId ?: ""

            KMPExportShareUIEvent.ShowThirdPlatformShareFailedDialog(
                errorCode = errorCode,
                errorMsg = errorMsg,
                platformName = thirdPlatformShareFailedDialogPlatformId,
            )
        } else {
            // 其他情况：不显示对话框
            null
        }
        
        // Null means no dialog event; the result event above is still sent.
        eventData?.let { _event.emit(it) }
    }

    /**
     * 分享完成上报到埋点系统
     * 记录分享结果和错误码
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    fun onShareFinishedReport(errorCode: Int, errorMsg: String) {
        // Uses the analytics selected platform, not the platformId passed to onShareFinished; with
        // no selected platform nothing is reported.
        LogUtil.i(tag, "分享完成上报: errorCode=$errorCode, errorMsg=$errorMsg")

        trackExportFinishShare(
            errorCode = errorCode,
            errorMsg = errorMsg,
            platformId = analyticsProperties.selectedPlatformId
        )
    }

    /**
     * 处理第三方平台分享结果对话框主要按钮点击事件
     * Google 街景平台显示 WebView，其他平台打开对应应用
     *
     * @param platformId 分享平台ID
     */
    fun handleThirdPlatformShareResultDialogBtnPrimaryClicked(platformId: String) {
        // An unknown platform id returns without emitting anything.
        LogUtil.i(tag, "处理第三方平台分享成功对话框按钮点击: platformId=$platformId")

        val sharePlatform = KMPSharePlatformFactory.createSharePlatform(platformId)?: return

        // 根据分享平台显示不同的 WebView
        if (sharePlatform is KMPSharePlatformGoogleStreetView) {
            // Google 街景 Web 平台
            _event.emit(
                KMPExportShareUIEvent.ShowWebView(
                    url = "https://streetviewstudio.maps.google.com"
                )
            )
        } else {
            // Opens the platform app with no share params, no community upload and no confirm.
            _event.emit(
                KMPExportShareUIEvent.PerformShareOpenApp(
                    platformId, // 平台标识符
                    null,
                    false,
                    false,
                )
            )
        }
    }

    /**
     * 处理导出分享事件
     * 根据不同的事件类型执行相应的处理逻辑
     *
     * @param event 导出分享事件
     */
    override fun handleEvent(event: KMPExportShareEvent) {
        // Central dispatcher for interactor events; each branch marks an analytics stage where
        // needed, then calls a handler. Unlisted events are ignored.
        when (event) {
            // 开始导出流程事件
            is KMPExportShareEvent.OnStartExportSharePipeline -> handleStartExport()
            // 缩略图任务开始事件
            is KMPExportShareEvent.OnExportThumbnailTaskStart -> {
                analyticsProperties.markStage("thumbnail_export_start")
                handleExportThumbnailTaskStart(event.taskModel)
            }
            // 缩略图任务完成事件
            is KMPExportShareEvent.OnExportThumbnailTaskFinish -> {
                analyticsProperties.markStage("thumbnail_export_finish")
                // Stored before handling so the delayed thumb-card refresh after export finish can
                // use it.
                previewImage = event.image
                handleExportThumbnailTaskFinish(
                    image = event.image,
                    result = event.result,
                    index = event.index
                )
            }
            // 导出开始任务失败事件
            is KMPExportShareEvent.OnExportOriginStartTaskStartFail -> handleExportOriginStartTaskFail(
                totalParams = event.totalParams,
                exportId = event.exportId,
                shareResult = event.shareResult
            )
            // 导出任务进度更新事件
            is KMPExportShareEvent.OnExportOriginTaskProgressUpdate -> handleExportTaskProgressUpdate(
                taskModel = event.taskModel,
                progress = event.progress,
                pauseDuration = event.pauseDuration,
                mediaTimeMs = event.mediaTimeMs,
                totalDuration = event.totalDuration
            )
            // 所有导出任务完成事件
            is KMPExportShareEvent.OnExportFinish -> {
                // Stage is marked before the callback and base handler, so its timestamp precedes
                // their work.
                analyticsProperties.markStage("all_export_finish")
                // 通知导出完成
                shareCallback?.onExportResult(event.result.errorCode, event.result.errorMsg)
                // The share callback hears the result before base handling.
                super.handleExportFinish(event.result)
            }
            // 单个导出任务完成事件
            is KMPExportShareEvent.OnExportOriginTaskFinish -> {
                analyticsProperties.markStage("origin_export_finish")
                handleExportTaskFinish(
                    taskModel = event.taskModel,
                    result = event.result,
                    pauseDuration = event.pauseDuration
                )
            }
            // 开始分享事件
            is KMPExportShareEvent.OnStartShare -> {
                // While either config load is Loading, the start is remembered and
                // checkAndStartShare returns at once; the load callbacks call it again when they
                // finish.
                if (isConfigDataLoading()) {
                    // 配置数据还在加载，延迟处理
                    hasStartShare = true
                    checkAndStartShare()
                } else {
                    // Both configs known, so the row is built directly from the platforms in the
                    // event.
                    handleStartShare(event.platformList)
                }
            }
            // 需要描述信息事件
            is KMPExportShareEvent.OnNeedDescription -> handleNeedDescription()
            // 需要隐私政策同意事件
            is KMPExportShareEvent.OnNeedPrivacyPolicy -> handleNeedPrivacyPolicy(event.sharePlatform)
            // 需要登录事件
            is KMPExportShareEvent.OnNeedLogin -> handleNeedLogin(event.sharePlatform)
            // 需要上传提示事件
            is KMPExportShareEvent.OnNeedUploadNote -> {
                handleNeedUploadNote(event.isLogin, event.sharePlatform)
            }
            // 需要更新导出缩略图事件
            is KMPExportShareEvent.OnNeedUpdateExportThumbnail -> handleNeedUpdateExportThumbnail(
                image = event.image
            )
            // 分享封面导出进度更新事件
            is KMPExportShareEvent.OnShareCoverExportProgressUpdate -> handleShareCoverExportProgress(
                progress = event.progress
            )
            // 分享封面导出完成事件
            is KMPExportShareEvent.OnShareCoverExportComplete -> handleShareCoverExportComplete(
                errorCode = event.errorCode,
                errorMsg = event.errorMsg
            )
            // 分享转码进度更新事件
            is KMPExportShareEvent.OnShareTranscodeProgressUpdate -> handleShareTranscodeProgress(
                progress = event.progress
            )
            // 分享转码完成事件
            is KMPExportShareEvent.OnShareTranscodeComplete -> handleShareTranscodeComplete(
                errorCode = event.errorCode,
                errorMsg = event.errorMsg
            )
            // 分享上传进度更新事件
            is KMPExportShareEvent.OnShareUploadProgress -> handleShareUploadProgress(
                progress = event.progress
            )
            // 分享上传完成事件
            is KMPExportShareEvent.OnShareUploadComplete -> handleShareUploadComplete(
                result = event.result
            )
            // 导出分享完成事件
            is KMPExportShareEvent.OnExportShareFinish -> handleExportShareFinish(
                result = event.result
            )
            // 执行分享事件
            is KMPExportShareEvent.OnPerformShare -> handlePerformShare(
                sharePlatformId = event.platformId,
                shareParams = event.shareParams,
                suppressSilentUploadEnqueue = event.suppressSilentUploadEnqueue,
            )
            // 分享检查失败事件
            is KMPExportShareEvent.OnShareCheckFailed -> handleShareCheckFailed(
                errorCode = event.errorCode
            )
            // 导出任务断开连接事件
            is KMPExportShareEvent.OnExportTaskDisconnect -> handleExportTaskDisconnect(
                curProgress = event.curProgress,
                pauseDurationParam = event.pauseDuration
            )
            // 导出任务连接成功事件
            is KMPExportShareEvent.OnExportTaskConnected -> handleExportTaskConnected()
            // 导出通知事件
            is KMPExportShareEvent.OnExportNotify -> handleExportTaskNotify(event.msgCode)
            // 导出开始任务启动事件
            is KMPExportShareEvent.OnExportOriginTaskStarted -> handleExportTaskStarted()
            // 导出任务开始事件
            is KMPExportShareEvent.OnExportTaskStart -> {
                // Marked before handleExportDelegateStart, which also sets analytics startTime for
                // the first task.
                analyticsProperties.markStage("origin_export_start")
                handleExportDelegateStart(
                    taskModel = event.taskModel,
                    index = event.index
                )
            }
            // 导出完成参数准备事件
            is KMPExportShareEvent.OnExportCompleteParamsPrepare -> handleExportCompleteParamsPrepare()
            // 导出文件移动开始事件
            is KMPExportShareEvent.OnExportFileMoveStarted -> handleExportFileMoveStarted(
                progress = event.progress
            )
            // 导出文件移动完成事件
            is KMPExportShareEvent.OnExportFileMoveFinish -> handleExportFileMoveFinish(
                result = event.result
            )
            // 坏帧通知事件
            is KMPExportShareEvent.OnBadFrameNotify -> trackBadFrameInfo(
                index = event.clipIndex,
                badVideoFrameCount = event.badVideoFrameCount,
                badAudioFrameCount = event.badAudioFrameCount
            )
            // 一键上传结果事件
            is KMPExportShareEvent.OnSilentUploadCreateResult -> handleSilentUploadComplete(
                result = event.result,
            )
            // 隐私政策完成一键上传
            is KMPExportShareEvent.OnPrivacyPolicyFinishSilentUpload -> this.createSilentUploadCommunityTask()
            // 开始解码任务请求一键上传任务入队
            is KMPExportShareEvent.OnEnqueueDecodeTaskToSilentUpload -> interactor.enqueueDecodeTaskToSilentUpload(
                shareConfigForSilentUploadTask(),
                analyticsProperties.clone()
            )
            // 请求创建一键上传任务
            is KMPExportShareEvent.OnCreateSilentUploadCommunityTask -> interactor.createSilentUploadCommunityTask(
                shareConfigForSilentUploadTask(),
                analyticsProperties.clone()
            )
            is KMPExportShareEvent.OnNeedShowShareDefaultDialog -> {
                // Without a reward share config the default-share dialog is declined at once and
                // nothing is tracked.
                if (rewardShareConfig == null) {
                    event.callback.invoke(false)
                    return
                }
                val platform = rewardSharePlatform
                val platformId = platform?.id
                // The show event is tracked only when the reward platform has an id.
                if (platformId != null) {
                    KMPShareThinkingDataAnalytics.showOneClickConfirmPage(
                        properties = analyticsProperties,
                        oriTaskModel = buildExportTaskModel(),
                        type = KMPShareThinkingDataAnalytics.getSharePlatformName(platformId),
                    )
                }
                // Confirm and skip report the choice through event.callback and, with the remember
                // box, turn off key_in_show_default_share_show; close only tells the interactor.
                // Tracked buttonName values are 1 for confirm, 0 for skip and -1 for close.
                _event.emit(
                    KMPExportShareUIEvent.ShowShareDefaultDialog(
                        onConfirm = { showAlwaysCheckbox ->
                            event.callback.invoke(true)
                            if (showAlwaysCheckbox) {
                                // Remember box: stop showing this dialog on later shares.
                                dependency.sharedPreferenceDelegate.setBoolean(
                                    "key_in_show_default_share_show",
                                    false
                                )
                                _event.emit(
                                    KMPExportShareUIEvent.OnShareDefaultChecked(
                                        isSkip = false
                                    )
                                )
                            }

                            val rewardSharePlatform = rewardSharePlatform
                            if (rewardSharePlatform != null) {
                                val platform = rewardSharePlatform.id
                                if (platform != null) {
                                    KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                        properties = analyticsProperties,
                                        oriTaskModel = buildExportTaskModel(),
                                        buttonName = 1,
                                        rememberStatus = showAlwaysCheckbox,
                                        type = KMPShareThinkingDataAnalytics.getSharePlatformName(
                                            platform
                                        )
                                    )
                                }
                            }
                        },
                        onSkip = { showAlwaysCheckbox ->
                            event.callback.invoke(false)
                            if (showAlwaysCheckbox) {
                                dependency.sharedPreferenceDelegate.setBoolean(
                                    "key_in_show_default_share_show",
                                    false
                                )
                                _event.emit(
                                    KMPExportShareUIEvent.OnShareDefaultChecked(
                                        isSkip = true
                                    )
                                )
                            }

                            val rewardSharePlatform = rewardSharePlatform
                            if (rewardSharePlatform != null) {
                                val platform = rewardSharePlatform.id
                                if (platform != null) {
                                    KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                        properties = analyticsProperties,
                                        oriTaskModel = buildExportTaskModel(),
                                        buttonName = 0,
                                        rememberStatus = showAlwaysCheckbox,
                                        type = KMPShareThinkingDataAnalytics.getSharePlatformName(
                                            platform
                                        )
                                    )
                                }
                            }
                        },
                        onClose = {
                            interactor.closeShareDefaultDialog()

                            val rewardSharePlatform = rewardSharePlatform
                            if (rewardSharePlatform != null) {
                                val platform = rewardSharePlatform.id
                                if (platform != null) {
                                    KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                        properties = analyticsProperties,
                                        oriTaskModel = buildExportTaskModel(),
                                        buttonName = -1,
                                        rememberStatus = false,
                                        type = KMPShareThinkingDataAnalytics.getSharePlatformName(
                                            platform
                                        )
                                    )
                                }
                            }
                        },
                        shareRewardConfig = rewardShareConfig,
                        rewardSharePlatformCommunityName = rewardSharePlatform?.platformData?.let { data ->
                            data.communityNameKey?.let { nameKey ->
                                dependency.getString(nameKey) ?: ""
                            }
                        } ?: ""
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Both branches log at error level. Success marks hasUseOnceSilentUpload, which stops
     * handlePerformShare from showing the one-click tips dialog again.
     */
    private fun handleSilentUploadComplete(result: KMPExportShareResult) {
        if (!result.success) {
            LogUtil.e(
                tag,
                "[createSilentUploadCommunityTask] errorCode: ${result.errorCode}, errorMsg: ${result.errorMsg}"
            )
            _event.emit(
                KMPExportShareUIEvent.SilentUploadTaskCreateFailed(
                    errorCode = result.errorCode,
                    errorMsg = result.errorMsg,
                )
            )
        } else {
            LogUtil.e(
                tag,
                "[createSilentUploadCommunityTask] errorCode: ${result.errorCode}, errorMsg: ${result.errorMsg}"
            )
            // Set before the success event so any reaction already sees it.
            hasUseOnceSilentUpload = true
            _event.emit(KMPExportShareUIEvent.SilentUploadTaskCreateSuccess)
        }
    }

    /**
     * 标记一键上传已使用一次，供 iOS 调用
     */
    fun hasUseOnceSilentUploadForIOS() {
        // Same marker the success branch above sets, for callers outside this class.
        hasUseOnceSilentUpload = true
    }

    /**
     * Tells handleStartShare whether to go on to ad-banner reconciliation or to stop after hiding
     * the banner.
     */
    private enum class StartShareInspireOutcome {
        /** 继续按原逻辑执行 */
        Continue,

        /** handleStartShare 提前结束 */
        EndHandleStartShareEarly,
    }

    /** 展示/隐藏导出轮播提示框，仅在导出策略启用轮播提示时生效 */
    private fun showOrHideCarouselTips(show: Boolean) {
        // Does nothing without a single-export strategy or when carousel tips are disabled; the
        // remaining-time flags are refreshed along with the tips.
        val strategy = totalParams.singleExportStrategy ?: return
        if (strategy.isShowExportCarouselTips) {
            _uiState.update {
                it.copy(
                    isShowRemainingTime = totalParams.singleExportStrategy?.isShowRemainingTime == true,
                    isShowCarouselTips = show,
                    isShowTimeSlider = totalParams.singleExportStrategy?.isShowRemainingTime == true
                )
            }
        }
    }

    /**
     * Projects each platform to its display data, keeping order.
     */
    private fun mapToPlatformDataList(platforms: List<KMPSharePlatform>) = platforms.map { it.platformData }

    /**
     * Localized kmp_share_title with the platform name, followed by guideData or nothing.
     */
    private fun buildInspireTitleWithGuideData(platformName: String?, guideData: String?) =
        dependency.getString("kmp_share_title", platformName) + guideData.orEmpty()

    /** 根据全局一键开关决定分享行展示的平台数据 */
    private fun buildShareRowPlatformDataByOneClickToggle(platformData: List<KMPExportSharePlatformData>): List<KMPExportSharePlatformData> {
        // Live Photo exports also lose the community cell after the one-click filter.
        var out = KMPOneClickPostShareKit.Policy.buildShareRowPlatformDataByOneClickToggle(
            platformData,
            effectiveOneClickActiveThisPage()
        )
        if (isExportLivePhoto()) {
            val community = KMPExportSharePlatformId.COMMUNITY.id
            out = out.filter { it.id != community }
        }
        return out
    }

    /** 投稿激励时分享行不展示社区格；VR360 视频原样返回；否则按一键投稿开关处理 */
    private fun applyOneClickPostCommunityInShareRowPlatformData(platformData: List<KMPExportSharePlatformData>): List<KMPExportSharePlatformData> {
        // Order: a post-incentive strengthen removes community first, VR360 video returns the list
        // unchanged, otherwise the one-click and Live Photo filters apply.
        val community = KMPExportSharePlatformId.COMMUNITY.id
        if (inspireStrengthenIsPostIncentive) {
            return platformData.filter { it.id != community }
        }
        if (isExportVR360Video()) {
            return platformData
        }
        return buildShareRowPlatformDataByOneClickToggle(platformData)
    }

    private fun emitUpdateSharePlatformInspire(
        title: String?,
        guideBackground: String?,
        isInspire: Boolean,
        sharePlatforms: List<KMPExportSharePlatformData>,
        guideType: Int?,
    ) {
        // Every call here runs the list through applyOneClickPostCommunityInShareRowPlatformData,
        // so the strengthen flag must already be set by the caller.
        _event.emit(
            KMPExportShareUIEvent.UpdateSharePlatform(
                inspireShareText = title,
                inspireShareBg = guideBackground,
                isInspire = isInspire,
                sharePlatformData = applyOneClickPostCommunityInShareRowPlatformData(sharePlatforms),
                guideType = guideType,
            )
        )
    }

    /**
     * 以投稿激励配置的标题与背景更新分享行激励样式。
     */
    private fun applyPostIncentiveStrengthenForHiddenSilentUpload(
        rewardSharePlatform: KMPSharePlatform?,
        postCfg: KMPShareConfigInfo,
        filteredPlatformData: List<KMPExportSharePlatformData>,
    ) {
        // Title uses the passed platform's name and the post config's guideData; the background
        // comes from the post config's guide type and image.
        emitUpdateSharePlatformInspire(
            title = buildInspireTitleWithGuideData(rewardSharePlatform?.getName(), postCfg.guideData),
            guideBackground = KMPExportShareInspireFormat.guideBackgroundOrNullForInspire(
                postCfg.guideType,
                postCfg.guideBg,
            ),
            isInspire = true,
            sharePlatforms = filteredPlatformData,
            guideType = postCfg.guideType,
        )
    }

    /**
     * upload_community never uses the post style. Without effective post incentive it is false;
     * with post but no share incentive it is true; with both, the Kit decides from export source
     * whether the one-click slot is exposed.
     */
    override fun shouldOneClickTipUsePostIncentiveStyle(): Boolean {
        if (exportSource == "upload_community") return false
        if (!isPostIncentiveEffective) return false
        val shareRowIncentiveVisible = isShareIncentiveEffective
        if (!shareRowIncentiveVisible) return true
        return KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource)
    }

    /** 处理 开始展示分享平台列表 */
    private fun handleStartShare(platforms: List<KMPSharePlatform>) {
        // Pipeline: pull out the reward platform, snapshot the row baseline, match the share
        // config, lay out the inspire strip, index and track platforms, then reconcile the ad
        // banner.
        LogUtil.i(tag, "触发展示分享平台列表")
        val mutablePlatforms = platforms.toMutableList()
        val shareRewardHideBanner = resolveRewardPlatformAndOrderPlatforms(mutablePlatforms)
        // Captured after the reward platform leaves the list but before strip layout may remove
        // community; silent-upload refreshes rebuild the row from this order.
        shareRowBaseline.captureAfterResolveBeforeInspireLayout(mutablePlatforms)

        val exportTaskModel = buildExportTaskModel()
        // Runs after resolve sets rewardSharePlatform, because strip layout reads
        // rewardShareConfig.
        syncRewardShareConfigFromCurrentRewardPlatform()
        // May remove community from mutablePlatforms, so indexing below sees the final row.
        val outcome = applyShareInspireStateForIncentives(mutablePlatforms)

        reindexAndTrackNonRewardPlatformsInspire(mutablePlatforms, exportTaskModel)

        // Early end only hides the banner; the reward-platform hint is not consulted.
        if (outcome == StartShareInspireOutcome.EndHandleStartShareEarly) {
            hideAdBannerIfIncentivePresent("handleStartShare_endEarly")
            return
        }

        reconcileAdBannerWithIncentiveState("handleStartShare", shareRewardHideBanner)
    }

    /** 静默保存开关变化后刷新分享平台行，但不重复触发首次曝光/基准记录等 handleStartShare 初始化逻辑。 */
    private fun refreshSharePlatformRowFromSilentToggle(mutablePlatforms: MutableList<KMPSharePlatform>) {
        // Refresh passes shareRowRefreshOnly so the given list is not edited, and skips indexing,
        // impressions and baseline capture.
        buildExportTaskModel()
        syncRewardShareConfigFromCurrentRewardPlatform()
        applyShareInspireStateForIncentives(mutablePlatforms, shareRowRefreshOnly = true)
    }

    /**
     * 导出问卷占用横幅槽位时，不在分享行另建奖励平台/激励占位。
     */
    private fun isExportQuestionnaireOccupyingBannerSlot(): Boolean {
        // A shown questionnaire owns the banner slot, so reward layout and ad banners both step
        // aside.
        return isShowQuestionnaire
    }

    /**
     * @return 奖励平台已被抽出、分享行内已无激励占位（需要掐广告）时为 true；问卷占满槽位、无单平台奖励时返回 false。
     */
    private fun resolveRewardPlatformAndOrderPlatforms(mutablePlatforms: MutableList<KMPSharePlatform>): Boolean {
        // With a questionnaire only recent-platform sorting runs and no reward platform is kept.
        if (isExportQuestionnaireOccupyingBannerSlot()) {
            applyPlatformSorting(mutablePlatforms)
            rewardSharePlatform = null
            LogUtil.d(tag, "resolveRewardPlatform: questionnaire active, skip share reward platform")
            return false
        }
        // Sorts the list and moves any reward platform to index 0, returning it or null.
        val firstPlatform = sortPlatformsForExport(mutablePlatforms)
        rewardSharePlatform = null
        // Douyin pano with a token: Douyin becomes the reward platform and leaves the row; false
        // keeps the ad banner decision to the incentive checks.
        if (douyinAccessToken != null && supportDouyinPanoShare()) {
            rewardSharePlatform = mutablePlatforms.find { it is KMPSharePlatformDouyin }
            rewardSharePlatform?.let { mutablePlatforms.remove(it) }
            return false
        } else if (firstPlatform != null && !supportDouyinPanoShare()) {
            rewardSharePlatform = firstPlatform
            // Synced first so hasShareIncentive and the share priority read this platform's
            // config.
            syncRewardShareConfigFromCurrentRewardPlatform()
            val isPostIncentive = isPostIncentiveEffective
            val hasShareIncentive = rewardShareConfig != null
            val oneClickOnReplacingSlot = KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource) && hasShareIncentive
            val rewardPostIncentivePriority = getRewardPostIncentiveConfig()?.priority ?: 0
            val rewardSharePriority = rewardShareConfig?.priority ?: 0
            // The platform stays in the row only when post incentive is effective, the one-click
            // slot does not replace it, and post priority beats share priority; e.g. post 3 vs
            // share 2 keeps it, 2 vs 2 removes it.
            if (!isPostIncentive || oneClickOnReplacingSlot || rewardPostIncentivePriority <= rewardSharePriority) {
                val targetId = firstPlatform.id
                mutablePlatforms.removeAll { it.id == targetId }
            }
            LogUtil.d(tag, "updatePlatformPresets: removed reward platform ${firstPlatform.id} and saved to rewardSharePlatform")
            // True whether or not the platform was removed; handleStartShare then hides the ad
            // banner.
            return true
        } else if (supportDouyinPanoShare()) {
            // 抖音平台移到第3位（index=2）
            val douyinPlatform = mutablePlatforms.find { it is KMPSharePlatformDouyin }
            val douyinIndex = if (douyinPlatform != null) mutablePlatforms.indexOf(douyinPlatform) else -1
            // Moves only when the list has more than 3 entries and Douyin sits at index 3 or
            // later; e.g. index 5 of 7 moves to index 2.
            if (mutablePlatforms.size > 3 && douyinIndex >= 3) {
                mutablePlatforms.removeAt(douyinIndex)
                douyinPlatform?.let {
                    mutablePlatforms.add(2, it)
                }
            }
            return false
        } else {
            return false
        }
    }

    /**
     * 激励位是否由社区投稿格占用：社区投稿来源且有投稿激励，或投稿激励优先级高于分享激励。
     */
    private fun strengthenCommunityOccupiesShareRankZeroSlot(): Boolean {
        // Only meaningful after strip layout, since inspireStrengthenIsPostIncentive is reset at
        // its start.
        if (!inspireStrengthenIsPostIncentive) return false
        val postCfg = getRewardPostIncentiveConfig()
        val hasPost = postCfg != null
        // && binds tighter than ||: this is (upload_community and post config) or (share
        // effective, slot not exposed and post priority above share priority).
        return exportSource == "upload_community" && hasPost ||
                (isShareIncentiveEffective &&
                        !KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource) &&
                        (postCfg?.priority ?: 0) > (rewardShareConfig?.priority ?: 0))
    }

    /**
     * 激励位平台 id，用于 [KMPShareOtherPlatformRankTrack] 推算激励外平台 rank。
     */
    private fun shareOtherPlatformRankZeroPlatformId(): String? =
        if (strengthenCommunityOccupiesShareRankZeroSlot()) {
            // Community owns rank 0 when it is the strengthen cell; otherwise the reward share
            // platform does, or null.
            KMPExportSharePlatformId.COMMUNITY.id
        } else {
            rewardSharePlatform?.id
        }

    /**
     * 社区平台取投稿激励配置，其余平台取分享激励配置。
     */
    private fun shareAwardsForOtherPlatformShow(platformId: String): Triple<Int, String, String> =
        if (platformId == KMPExportSharePlatformId.COMMUNITY.id) {
            // Community cells carry post-incentive award fields; every other platform carries
            // share-incentive fields.
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        } else {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        }

    /**
     * 激励位为社区投稿格时取投稿激励配置，否则取分享激励配置。
     */
    private fun shareAwardsForStrengthenRankZeroShow(): Triple<Int, String, String> =
        if (strengthenCommunityOccupiesShareRankZeroSlot()) {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        } else {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        }

    /** 按平台索引顺序计算激励外平台点击/确认时的 rank */
    private fun platformRankForShareOtherPlatformClickOrConfirm(platformId: String?): Int =
        KMPShareOtherPlatformRankTrack.platformRankForClickOrConfirm(
            platformId,
            indexToPlatformMap.entries.sortedBy { it.value }.map { it.key },
            shareOtherPlatformRankZeroPlatformId(),
            effectiveOneClickActiveThisPage(),
        )

    /**
     * 根据排序后的平台列表构建平台 ID 到位置索引的映射，并上报激励位以外平台的曝光；
     * 一键投稿生效且列表内无社区格时，额外上报社区格曝光。
     */
    private fun reindexAndTrackNonRewardPlatformsInspire(
        mutablePlatforms: List<KMPSharePlatform>,
        exportTaskModel: KMPExportTaskModel,
        isJumpNextSelect: Boolean = false,
    ) {
        // Runs once per view model: after the first run the guard stays true, so later
        // handleStartShare calls keep the first index map and send no new impressions.
        if (hasExposePlatform) {
            LogUtil.i(tag, "reindexAndTrackNonRewardPlatformsInspire hasExposePlatform=$hasExposePlatform")
            return
        }
        // Position in the row after the reward platform was taken out; e.g. [A, B, C] maps A to 0,
        // B to 1, C to 2.
        indexToPlatformMap = mutablePlatforms.withIndex().associate { (index, sharePlatform) ->
            sharePlatform.id to index
        }
        // Post-incentive award fields, used for the extra community impression at the end.
        val (sharedCoinAmount, sharedInchAmount, sharedInchTaskId) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        val orderForRank = mutablePlatforms.map { it.id }
        val rankZero = shareOtherPlatformRankZeroPlatformId()
        val oneOn = effectiveOneClickActiveThisPage()
        // The rank-zero platform is reported at rank 0 separately and skipped in the loop.
        if (rankZero != null) {
            trackInspireImpressionOnRewardPlatformIfAny(exportTaskModel, isJumpNextSelect)
        }
        for (sharePlatform in mutablePlatforms) {
            val pid = sharePlatform.id
            // Skipped here because its impression was sent above.
            if (pid == rankZero) continue
            val trackRank = KMPShareOtherPlatformRankTrack.displayRankForPlatformShow(
                pid, orderForRank, rankZero, oneOn,
            )
            val (incentiveFlag, tid, inchTaskId) = shareAwardsForOtherPlatformShow(pid)
            KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
                platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(pid),
                platformRank = trackRank,
                shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
                exportSource = analyticsProperties.exportSource,
                reportId = totalParams.reportIdList.firstOrNull()?.toString(),
                shareFileType = KMPShareThinkingDataAnalytics.getExportFileType(
                    exportTaskModel.outputContentType,
                    exportTaskModel.isExportToFlat,
                    exportTaskModel.isToLivePhoto),
                douyinAuthorizationStatus = sharePlatform is KMPSharePlatformDouyin && isExportVR360Video(),
                hasShareAwards = incentiveFlag,
                shareAwardsType = tid,
                shareAwardsAmount = inchTaskId,
                topicIds = analyticsProperties.topicIds.joinToString(","),
            )
        }
        val communityItemId = KMPExportSharePlatformId.COMMUNITY.id
        // With one-click effective and community absent from the row, a community impression is
        // still sent using post-incentive awards.
        if (oneOn) {
            if (communityItemId in orderForRank) {
                hasExposePlatform = true
                return
            }
            val trackRank = KMPShareOtherPlatformRankTrack.displayRankForPlatformShow(
                communityItemId, orderForRank, rankZero, true,
            )
            KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
                platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(communityItemId),
                platformRank = trackRank,
                shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
                exportSource = analyticsProperties.exportSource,
                reportId = totalParams.reportIdList.firstOrNull()?.toString(),
                shareFileType = KMPShareThinkingDataAnalytics.getExportFileType(
                    exportTaskModel.outputContentType,
                    exportTaskModel.isExportToFlat,
                    exportTaskModel.isToLivePhoto),
                douyinAuthorizationStatus = false,
                hasShareAwards = sharedCoinAmount,
                shareAwardsType = sharedInchAmount,
                shareAwardsAmount = sharedInchTaskId,
                topicIds = analyticsProperties.topicIds.joinToString(","),
            )
        }
        // Set on every path that reaches the end, so impressions are sent once.
        hasExposePlatform = true
    }

    /**
     * Reports share and post award fields together with template and topics.
     */
    private fun reportShowGrowthAwardsImpression(shareIncentiveConfig: KMPShareConfigInfo?) {
        if (reportShowGrowthAwards) {
            LogUtil.i(tag, "reportShowGrowthAwardsImpression reportShowGrowthAwards=true")
            return
        }
        // Share exports never report and never set the guard.
        if (interactor.totalParams.isShareExport) {
            // 分享导出不上报
        } else {
            val shareIncentive =
                KMPShareConstants.incentiveHasTypeAmountFromConfig(shareIncentiveConfig)
            val postIncentive =
                KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
            KMPShareInspireThinkingDataAnalytics.showGrowthAwards(
                analyticsProperties.exportSource,
                analyticsProperties.templateId,
                shareIncentive.first,
                shareIncentive.second,
                shareIncentive.third,
                postIncentive.first,
                postIncentive.second,
                postIncentive.third,
                analyticsProperties.topicIds.joinToString(",")
            )
            reportShowGrowthAwards = true
        }
    }

    /**
     * Uses the config matched to the current reward platform and the first post config; unlike the
     * impression it has no once-only guard.
     */
    private fun reportFinishGrowthAwardsOnRewardSelect() {
        val shareIncentive =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardShareConfigInfo())
        val postIncentive =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareInspireThinkingDataAnalytics.finishGrowthAwards(
            analyticsProperties.exportSource,
            analyticsProperties.templateId,
            shareIncentive.first,
            shareIncentive.second,
            shareIncentive.third,
            postIncentive.first,
            postIncentive.second,
            postIncentive.third,
            analyticsProperties.topicIds.joinToString(",")
        )
    }

    /**
     * Leaves rewardShareConfig unchanged when no reward platform is set.
     */
    private fun syncRewardShareConfigFromCurrentRewardPlatform() {
        rewardSharePlatform?.let { platform ->
            rewardShareConfig = findMatchedConfigForPlatform(platform)
        }
    }

    /**
     * Used when the one-click slot carries post incentive and the strip carries share incentive.
     * Without a post config it returns Continue and emits nothing.
     */
    private fun applyPostAndShareIncentivesExposed(
        platformData: List<KMPExportSharePlatformData>,
    ): StartShareInspireOutcome {
        if (getRewardPostIncentiveConfig() != null) {
            hasRewardShare = true
            val incentiveConfig = rewardShareConfig
            // Share config present: the strip shows the share incentive; the default view is not
            // updated here.
            if (incentiveConfig != null) {
                emitShareInspireStripWithMatchedConfig(
                    cfg = incentiveConfig,
                    platformData = platformData,
                    updateDefaultViewDefaultView = false,
                )
            } else {
                // Douyin without a matched config: title without inspire style, and
                // handleStartShare ends early.
                rewardSharePlatform?.let { platform ->
                    if (platform is KMPSharePlatformDouyin) {
                        LogUtil.d(tag, "投稿+分享双激励 一键曝光 抖音分享激励无配置")
                        val text = dependency.getString("kmp_share_title", platform.getName())
                        hasRewardShare = true
                        emitUpdateSharePlatformInspire(
                            title = text,
                            guideBackground = null,
                            isInspire = false,
                            sharePlatforms = platformData,
                            guideType = null,
                        )
                        return StartShareInspireOutcome.EndHandleStartShareEarly
                    }
                }
                // No share config and not Douyin: an empty strip.
                hasRewardShare = false
                emitUpdateSharePlatformInspire(title = "", guideBackground = null, isInspire = false, sharePlatforms = platformData, guideType = null)
            }
            // Continue lets handleStartShare reconcile the ad banner.
            return StartShareInspireOutcome.Continue
        }
        return StartShareInspireOutcome.Continue
    }

    /**
     * [shareRowRefreshOnly] 为 true 时只更新分享条，不修改平台列表 [mutablePlatforms]。
     */
    private fun applyShareInspireStateForIncentives(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        shareRowRefreshOnly: Boolean = false,
    ): StartShareInspireOutcome {
        // Reset so only the branch that picks a post strengthen sets it.
        inspireStrengthenIsPostIncentive = false
        val hasPostIncentiveEffective = isPostIncentiveEffective
        // A questionnaire in the banner slot cancels share-incentive layout even when share
        // incentive is effective.
        val hasShareEffectiveAndNoQuestionnaireSlot =
            isShareIncentiveEffective && !isExportQuestionnaireOccupyingBannerSlot()
        val platformData = mapToPlatformDataList(mutablePlatforms)
        // Four cases by which incentives are effective: both, post only, share only, neither.
        if (hasPostIncentiveEffective && hasShareEffectiveAndNoQuestionnaireSlot) {
            LogUtil.d(tag, "投稿激励和分享激励都生效，开始做竞争或拆分展示")
            val oneClickSlotExposed =
                KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource)
            // With the one-click slot exposed, share takes the strip and one-click carries the
            // post incentive.
            if (oneClickSlotExposed) {
                LogUtil.d(tag, "双激励 一键投稿位曝光：强化=分享、一键=投稿")
                // One-click not effective: the row keeps community.
                if (!effectiveOneClickActiveThisPage()) {
                    return applyPostAndShareIncentivesExposed(platformData)
                } else {
                    // 一键开：列表去社区（只刷新分享条时不改列表）
                    if (!shareRowRefreshOnly) {
                        LogUtil.d(tag, "双激励 一键投稿位曝光：强化=分享、一键=投稿 平台列表没有社区")
                        // Community leaves the actual list so indexing sees the row without it.
                        val communityToRemove = mutablePlatforms.firstOrNull { it is KMPSharePlatformCommunity }
                        communityToRemove?.let { mutablePlatforms.remove(it) }
                        val dataWithoutCommunity = platformData.filter {
                            it.id != KMPExportSharePlatformId.COMMUNITY.id
                        }
                        return applyPostAndShareIncentivesExposed(dataWithoutCommunity)
                    } else {
                        return applyPostAndShareIncentivesExposed(platformData)
                    }
                }
            }

            // 不在一键展示
            val postPriority = getRewardPostIncentiveConfig()?.priority ?: 0
            // A missing config counts as priority 0 on either side.
            val sharePriority = rewardShareConfig?.priority ?: 0
            // Ties go to share; e.g. post 2 vs share 2 gives the share strengthen.
            if (postPriority > sharePriority) {
                LogUtil.d(tag, "双激励 一键不曝光 投稿优先：强化=投稿(社区) 点击走社区")
                return applyCompetitionPostIncentiveWinsToStrip(
                    mutablePlatforms = mutablePlatforms,
                    platformData = platformData,
                    shareRowRefreshOnly = shareRowRefreshOnly,
                )
            } else {
                // 不在一键展示
                LogUtil.d(tag, "双激励 一键不曝光 分享优先或同权重：强化=外部分享 点击外部分享 (postP=$postPriority shareP=$sharePriority)")
                return applyShareIncentiveOnlyToStrip(platformData)
            }
        }
        // Post only: share is not effective or a questionnaire holds the slot.
        if (hasPostIncentiveEffective && hasShareEffectiveAndNoQuestionnaireSlot.not()) {
            return applyPostIncentiveOnlyToStrip(
                mutablePlatforms = mutablePlatforms,
                platformData = platformData,
                shareRowRefreshOnly = shareRowRefreshOnly,
            )
        }
        // Share only.
        if (hasPostIncentiveEffective.not() && hasShareEffectiveAndNoQuestionnaireSlot) {
            if (exportSource == "upload_community") {
                LogUtil.i(tag, "[post-only-strip] upload_community 无投稿激励、有分享激励 → 走分享强化条")
            }
            return applyShareIncentiveOnlyToStrip(platformData)
        }
        // Neither: no strengthen; an empty strip still updates the row.
        hasRewardShare = false
        if (exportSource == "upload_community") {
            LogUtil.i(tag, "[post-only-strip] upload_community 无投稿激励且无分享激励 → 不展示强化条")
        }
        emitUpdateSharePlatformInspire(title = "", guideBackground = null, isInspire = false, sharePlatforms = platformData, guideType = null)
        return StartShareInspireOutcome.Continue
    }

    /**
     * Post beats share: community leaves the row (unless refresh-only) and becomes the strengthen
     * cell. With no post config nothing is emitted, though hasRewardShare is already true.
     */
    private fun applyCompetitionPostIncentiveWinsToStrip(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        platformData: List<KMPExportSharePlatformData>,
        shareRowRefreshOnly: Boolean,
    ): StartShareInspireOutcome {
        // 投稿+分享双激励，投稿优先级更高时强化条显示投稿激励
        hasRewardShare = true
        // Nothing below runs without a post config.
        getRewardPostIncentiveConfig()?.let { postCfg ->
            val communityToRemove = mutablePlatforms.firstOrNull { it is KMPSharePlatformCommunity }
            if (!shareRowRefreshOnly) {
                communityToRemove?.let { mutablePlatforms.remove(it) }
            }
            val dataWithoutCommunity = platformData.filter {
                it.id != KMPExportSharePlatformId.COMMUNITY.id
            }
            // Refresh-only keeps the full data list, since the list itself was not edited.
            val strippedPlatformData = if (shareRowRefreshOnly) platformData else dataWithoutCommunity
            inspireStrengthenIsPostIncentive = true
            // communityToRemove is null when the row had no community cell, so the title is built
            // with a null platform name.
            applyPostIncentiveStrengthenForHiddenSilentUpload(
                rewardSharePlatform = communityToRemove,
                postCfg = postCfg,
                filteredPlatformData = strippedPlatformData,
            )
            // The share default view still gets the reward platform's share config even though
            // post wins the strip.
            rewardSharePlatform?.let { platformRef ->
                rewardShareConfig?.let { shareCfg ->
                    updateShareDefaultView(platformRef, shareCfg)
                }
            }
        }
        return StartShareInspireOutcome.Continue
    }

    /**
     * Post-only layout. upload_community with a post config gets a post strengthen strip;
     * otherwise the row obeys the one-click toggle with no strip.
     */
    private fun applyPostIncentiveOnlyToStrip(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        platformData: List<KMPExportSharePlatformData>,
        shareRowRefreshOnly: Boolean = false,
    ): StartShareInspireOutcome {
        // upload_community 且有投稿激励时，强化条展示投稿
        val isUploadCommunity = exportSource == "upload_community"
        if (isUploadCommunity) {
            // Without a post config upload_community falls back to the no-strip path below.
            getRewardPostIncentiveConfig()?.let { bcPostCfg ->
                LogUtil.i(tag, "[post-only-strip] upload_community 仅投稿激励 → 强化条展示投稿 guideType=${bcPostCfg.guideType} refreshOnly=$shareRowRefreshOnly")
                // Impression uses the share config matched to the reward platform, which may be
                // null.
                reportShowGrowthAwardsImpression(getRewardShareConfigInfo())
                hasRewardShare = true
                inspireStrengthenIsPostIncentive = true
                val communityToRemove = mutablePlatforms.firstOrNull { it is KMPSharePlatformCommunity }
                if (!shareRowRefreshOnly) {
                    communityToRemove?.let { mutablePlatforms.remove(it) }
                }
                val dataWithoutCommunity = platformData.filter {
                    it.id != KMPExportSharePlatformId.COMMUNITY.id
                }
                applyPostIncentiveStrengthenForHiddenSilentUpload(
                    rewardSharePlatform = communityToRemove,
                    postCfg = bcPostCfg,
                    filteredPlatformData = dataWithoutCommunity,
                )
                return StartShareInspireOutcome.Continue
            }
            LogUtil.w(tag, "[post-only-strip] upload_community 仅投稿但无有效 postCfg，走无强化条回退")
        }
        LogUtil.d(tag, "只有投稿激励：强化条无社区；一键开则列表无社区，关则列表含社区 uploadCommunity=$isUploadCommunity refreshOnly=$shareRowRefreshOnly")
        inspireStrengthenIsPostIncentive = true
        hasRewardShare = true
        // Fallback: no strengthen strip; the event is emitted directly without
        // emitUpdateSharePlatformInspire. Nothing is emitted when rewardPostIncentiveConfig is
        // null.
        rewardPostIncentiveConfig?.let {
            if ("upload_community" == exportSource) {
                reportShowGrowthAwardsImpression(getRewardShareConfigInfo())
            }
            val dataByOneClickToggle = buildShareRowPlatformDataByOneClickToggle(platformData)
            // Android upload_community also drops community from the row; iOS keeps the toggle
            // result.
            val uiData = if (isUploadCommunity && !isIOS()) {
                LogUtil.d(tag, "[post-only-strip] upload_community post&&!share 无强化条回退：Android 平台行强制不含社区 icon")
                dataByOneClickToggle.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
            } else {
                dataByOneClickToggle
            }
            _event.emit(
                KMPExportShareUIEvent.UpdateSharePlatform(
                    "",
                    null,
                    false,
                    uiData,
                    null,
                )
            )
        }
        return StartShareInspireOutcome.Continue
    }

    /**
     * Share-only layout: matched config gives a full strip; Douyin without config gives a plain
     * title and ends early; otherwise an empty strip.
     */
    private fun applyShareIncentiveOnlyToStrip(
        platformData: List<KMPExportSharePlatformData>,
    ): StartShareInspireOutcome {
        LogUtil.d(tag, "只有分享激励生效")
        rewardShareConfig?.let { config ->
            LogUtil.d(tag, "只有分享激励生效 强化按钮显示")
            emitShareInspireStripWithMatchedConfig(
                cfg = config,
                platformData = platformData,
            )
            return StartShareInspireOutcome.Continue
        }
        // Reached only when rewardShareConfig is null.
        rewardSharePlatform?.let { platform ->
            if (platform is KMPSharePlatformDouyin) {
                LogUtil.d(tag, "只有分享激励生效 抖音分享激励")
                val text = dependency.getString("kmp_share_title", platform.getName())
                hasRewardShare = true
                emitUpdateSharePlatformInspire(
                    title = text,
                    guideBackground = null,
                    isInspire = false,
                    sharePlatforms = platformData,
                    guideType = null,
                )
                return StartShareInspireOutcome.EndHandleStartShareEarly
            }
        }
        // Neither config nor Douyin: no strengthen.
        hasRewardShare = false
        emitUpdateSharePlatformInspire(title = "", guideBackground = null, isInspire = false, sharePlatforms = platformData, guideType = null)
        return StartShareInspireOutcome.Continue
    }

    // ==================== 分享激励引导条（ShareInspireStrip）====================

    private fun emitShareInspireStripWithMatchedConfig(
        cfg: KMPShareConfigInfo,
        platformData: List<KMPExportSharePlatformData>,
        updateDefaultViewDefaultView: Boolean = true,
    ) {
        // Sends the once-only growth-awards impression with this config.
        reportShowGrowthAwardsImpression(cfg)
        val finalText = buildInspireTitleWithGuideData(rewardSharePlatform?.getName(), cfg.guideData)
        hasRewardShare = true
        emitUpdateSharePlatformInspire(
            title = finalText,
            guideBackground = KMPExportShareInspireFormat.guideBackgroundOrNullForInspire(
                cfg.guideType,
                cfg.guideBg,
            ),
            isInspire = true,
            sharePlatforms = platformData,
            guideType = cfg.guideType
        )
        // False only from applyPostAndShareIncentivesExposed.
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
        // Silently skipped when no platform holds rank 0.
        val targetPlatformId = shareOtherPlatformRankZeroPlatformId()
        val platformIdForTrack = targetPlatformId ?: return
        val strengthenInfo = shareAwardsForStrengthenRankZeroShow()
        val strengthen = strengthenInfo.first
        val strengthenPlatformId = strengthenInfo.second
        val strengthenPlatformName = strengthenInfo.third
        // Only set when rank 0 is the reward share platform rather than community, so Douyin
        // authorization is reported only for that case.
        val clickPlatform = rewardSharePlatform?.takeIf {
            targetPlatformId == it.id
        }
        KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
            platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(platformIdForTrack),
            platformRank = 0,
            shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
            exportSource = analyticsProperties.exportSource,
            reportId = totalParams.reportIdList.firstOrNull()?.toString(),
            shareFileType = KMPShareThinkingDataAnalytics.getExportFileType(
                outputContentType = exportTaskModel.outputContentType,
                isToFlat = exportTaskModel.isExportToFlat,
                isToRealLivePhoto = exportTaskModel.isToLivePhoto,
            ),
            douyinAuthorizationStatus = clickPlatform is KMPSharePlatformDouyin && isExportVR360Video(),
            hasShareAwards = strengthen,
            shareAwardsType = strengthenPlatformId,
            shareAwardsAmount = strengthenPlatformName,
            topicIds = analyticsProperties.topicIds.joinToString(separator = ","),
        )
    }

    /**
     * Community clears the default view with nulls; other platforms get the config and their
     * localized community name.
     */
    private fun updateShareDefaultView(
        rewardSharePlatform: KMPSharePlatform,
        configInfo: KMPShareConfigInfo,
    ) {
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
     * Only user changes are tracked; programmatic changes just update state and analytics.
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

    /**
     * Opening the description view counts as an interstitial preview, so the rank-zero impression
     * is sent again with isJumpNextSelect true.
     */
    private fun handleNeedDescription() {
        LogUtil.i(tag, "触发展示描述编辑页面通知")
        _event.emit(KMPExportShareUIEvent.ShowDescriptionEditView)
        KMPShareThinkingDataAnalytics.showShareCommunity(analyticsProperties)
        // Skips the call when no platform holds rank 0.
        if (shareOtherPlatformRankZeroPlatformId() != null) {
            trackInspireImpressionOnRewardPlatformIfAny(buildExportTaskModel(), isJumpNextSelect = true)
        }
    }

    /**
     * For upload_community, or when one-click is not effective, the button text is updated;
     * otherwise only a log line is written.
     */
    private fun emitUpdateCommunityPublishButtonTextEvent(it: KMPShareConfigInfo?) {
        if ("upload_community" == exportSource || !effectiveOneClickActiveThisPage()) {
            _event.emit(KMPExportShareUIEvent.UpdateCommunityPublishButtonText(it))
        } else {
            LogUtil.i(tag, "发送投稿激励弹窗事件" + it)
        }
    }

    /**
     * Nothing is emitted when no config matches, so earlier button text stays as it was.
     */
    private fun handleMatchedPostIncentiveConfig() {
        val config: KMPShareConfigInfo? = findFirstMatchedPostIncentiveConfig(buildShareParamsTopicIdList())
        if (config != null) {
            LogUtil.i(tag, "投稿激励命中，激励配置 =" + config)
            emitUpdateCommunityPublishButtonTextEvent(config)
        }
    }


    fun handleClickExportQuestionnaireReturnExport() {
        KMPShareThinkingDataAnalytics.clickExportQuestionnaireReturnExport(
            analyticsProperties,
            questionnaireId ?: ""
        )
    }

    /**
     * Street view gets its own policy dialog; every other platform gets the generic privacy
     * dialog.
     */
    private fun handleNeedPrivacyPolicy(sharePlatform: KMPSharePlatform) {
        LogUtil.i(tag, "触发隐私弹窗通知")
        if (sharePlatform is KMPSharePlatformGoogleStreetView) {
            _event.emit(KMPExportShareUIEvent.ShowGoogleStreetViewPolicyDialog)
        } else {
            _event.emit(KMPExportShareUIEvent.ShowPrivacyPolicyDialog)
        }
    }

    /**
     * Community gets the community login title, other platforms the generic one; the second
     * argument is empty.
     */
    private fun handleNeedLogin(sharePlatform: KMPSharePlatform) {
        LogUtil.i(tag, "触发登陆弹窗通知")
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

    /**
     * Four title/content pairs chosen by login state and mainland; every content string includes
     * the platform name.
     */
    private fun handleNeedUploadNote(isLogin: Boolean, sharePlatform: KMPSharePlatform) {
        LogUtil.i(tag, "触发上传提示框通知")
        val title: String
        val content: String
        if (!isLogin) {
            title =
                KMPExportShareCenter.dependency.getString("kmp_export_share_upload_community_not_login_dialog_title")
            content = if (dependency.isMainLand()) {
                KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_upload_mainland_community_not_login_dialog_des",
                    sharePlatform.getName()
                )
            } else {
                KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_upload_community_not_login_dialog_des",
                    sharePlatform.getName()
                )
            }
        } else {
            if (dependency.isMainLand()) {
                title =
                    KMPExportShareCenter.dependency.getString("kmp_export_share_upload_mainland_community_logined_dialog_title")
                content = KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_upload_mainland_community_logined_dialog_des",
                    sharePlatform.getName()
                )
            } else {
                title =
                    KMPExportShareCenter.dependency.getString("kmp_export_share_upload_community_logined_dialog_title")
                content = KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_upload_community_logined_dialog_des",
                    sharePlatform.getName()
                )
            }
        }
        _event.emit(KMPExportShareUIEvent.ShowUploadToCommunityNoteDialog(title, content))
    }


    /**
     * Cover export fills the first 5 of the 0..100 bar.
     */
    private fun handleShareCoverExportProgress(progress: Double) {
        LogUtil.i(tag, "更新分享封面导出进度: $progress")
        // E.g. progress 0.4 gives 0.05 * 40 = 2.0.
        val totalProgress = EXPORT_UPLOAD_COVER_MAX_PROGRESS * (progress * 100)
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
        if (errorCode != 0) {
            _event.emit(KMPExportShareUIEvent.ShowUploadFailedRetryDialog(errorCode, errorMsg))
        }
    }

    /**
     * Transcode fills 5..100 after the cover stage.
     */
    private fun handleShareTranscodeProgress(progress: Double) {
        LogUtil.i(tag, "更新分享转码进度: $progress")
        // E.g. progress 0.5 gives 5 + 0.95 * 50 = 52.5.
        val totalProgress = 5f + 0.95f * progress * 100
        // At exactly 0 the contribution-abnormal flag is raised; handleShareUploadComplete clears
        // it.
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

    /**
     * The first progress event starts upload bookkeeping: manual-selection flag, community click
     * tracking for non-share exports, start time and the abnormal flag.
     */
    private fun handleShareUploadProgress(progress: Double) {
        if (!isShareUploadStarted) {
            isShareUploadStarted = true
            analyticsProperties.isManualSelectedPlatform = true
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

    /**
     * Always clears the upload marker and abnormal flag, then branches on the result.
     */
    private fun handleShareUploadComplete(result: KMPExportShareResult) {
        LogUtil.i(tag, "分享上传完成, result: $result")
        // Post id, or an empty string when the result has no data.
        shareCallback?.onPostShare(result.data?.id ?: "")
        trackFinishShareCommunity(result)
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
            // After the delay: mark completed, show the success toast, then let the interactor
            // share immediately with the upload result.
            coroutineScope.launch {
                delay(SHARE_UPLOAD_COMPLETE_HINT_DELAY_MS)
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
            // This one code shows a toast keyed on an invalid description and reports content
            // rejection; any other code offers retry.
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

    /**
     * Dispatches on the platform's KMPShareWay. Each branch emits one Perform* event, except
     * InstaLink, which shows the post-incentive dialog and may chain into the reward platform.
     */
    private fun doPerformShare(
        currentPlatform: KMPSharePlatform,
        sharePlatformId: String,
        shareParams: KMPShareTaskModel,
        isToFlat: Boolean,
        isSns: Boolean
    ) {
        when (currentPlatform.getShareWay(
            isToFlat = isToFlat,
            isExportVideo = isSns,
            isLivePhoto = shareParams.isLivePhoto
        )) {
            KMPShareWay.InstaLink -> {
                LogUtil.i(tag, "[handlePerformShare] ShareWay: InstaLink")
                _event.emit(KMPExportShareUIEvent.HideDescriptionEditView)
                // An explicit canDefaultShare overrides the page's default-share checkbox.
                val shareDefaulted = shareParams.canDefaultShare ?: shareDefaultChecked
                // 申请奖励分享, 并跳转三方平台分享
                val platformForMerge = rewardSharePlatform
                // 存在已选三方平台、与当前目标平台不同、且用户已选默认分享
                val platformDifferentFromRewardPending =
                    platformForMerge != null &&
                        platformForMerge.javaClass != currentPlatform.javaClass &&
                        shareDefaulted
                // Chaining needs a reward platform of a different class than the target, default
                // share on, and not Douyin pano.
                val rewardPlatformEvalResult = platformDifferentFromRewardPending &&
                    !supportDouyinPanoShare()
                // Merge needs login and both post and share dialogs displayable. The flag is set
                // before showPostIncentiveDialog because deliverShareOrExportReward reads it to
                // force a combined post dialog.
                val dualRewardMayEmitAtInstaLink =
                    rewardPlatformEvalResult && dependency.hasUserLogin()&&
                        isPostIncentiveDisplayableForRewardDialog() && isShareIncentiveDisplayableForRewardDialog()
                instaLinkMergePendingThisSession = dualRewardMayEmitAtInstaLink
                // A new merge cycle resets the post-leg settle and the once-per-page merge guard.
                if (dualRewardMayEmitAtInstaLink) {
                    // 新的合并链：重置一键发布与双合并 session 标志位
                    oneClickPageSession.resetPostIncentiveLegSettledForNewMergeCycle()
                    dualIncentiveMergeOncePerExportPageSession.resetForNewMergeCycle()
                }
                LogUtil.i(tag, "[handlePerformShare] InstaLink: mergePending=$instaLinkMergePendingThisSession")
                // Emits the post dialog or an already-claimed toast before the jump.
                showPostIncentiveDialog()
                LogUtil.i(tag, "[handlePerformShare] InstaLink: incentive dialog emitted, proceed to jump")
                // 存在申请奖励的三方平台时, 继续跳转该平台分享
                if (rewardPlatformEvalResult && rewardSharePlatform != null) {
                    val rewardPlatform = rewardSharePlatform!!
                    isJumpNextSelect = true
                    val willUploadCommunity = rewardPlatform.needUploadToCommunity(
                        isToFlat = isToFlat,
                        isExportVideo = isSns
                    )
                    if (willUploadCommunity) {
                        _event.emit(KMPExportShareUIEvent.DelayedPlatformSelect(platformId = rewardPlatform.id))
                    } else {
                        onPlatformSelect(sharePlatformId = rewardPlatform.id)
                    }
                }
            }

            KMPShareWay.OpenApp -> {
                // Asks for confirmation before opening the app.
                val needUploadToCommunity = currentPlatform.needUploadToCommunity(
                    isToFlat = isToFlat, isExportVideo = isSns
                )
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: OpenApp, needUploadToCommunity=$needUploadToCommunity"
                )
                _event.emit(
                    KMPExportShareUIEvent.PerformShareOpenApp(
                        platformId = sharePlatformId,
                        shareParams = shareParams,
                        needUploadToCommunity = needUploadToCommunity,
                        needConfirm = true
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
                        platformId = sharePlatformId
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
                        platformId = sharePlatformId,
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
                        platformId = sharePlatformId,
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
                        platformId = sharePlatformId,
                        shareParams = shareParams,
                        isJump = shareParams.isJumpNextSelect
                    )
                )
            }

            KMPShareWay.ThirdPlatformApiResource -> {
                LogUtil.i(
                    tag,
                    "[handlePerformShare] ShareWay: ThirdPlatformApiResource"
                )

                // Only Douyin gets the extra fields below.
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
                    // Strategy description first, then hashtags.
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
                    // E.g. description "Hi", topicName "Sun", tags ["a", ""] gives "Hi #Sun #a ":
                    // a space before each hashtag, a trailing space, and empty tags skipped.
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
                    // Reward config hashTags minus any already used as topic names; empty without
                    // a reward config.
                    shareParams.ThirdPlatformTags = rewardShareConfig?.hashTags?.filter {
                        !platformShareHashTags.contains(it)
                    } ?: emptyList()
                }
                _event.emit(
                    KMPExportShareUIEvent.PerformShareThirdPlatformApiResource(
                        platformId = sharePlatformId,
                        shareParams = shareParams
                    )
                )
            }
        }
    }

    /**
     * Entry for OnPerformShare: sets suppression, marks loading, validates platform and params,
     * tracks the click, then shares directly or via the one-click tips dialog.
     */
    private fun handlePerformShare(sharePlatformId: String, shareParams: KMPShareTaskModel, suppressSilentUploadEnqueue: Boolean) {
        suppressSilentUploadEnqueueForActiveShare = suppressSilentUploadEnqueue
        // Copied and then cleared, so the flag marks only this one share.
        shareParams.isJumpNextSelect = isJumpNextSelect
        isJumpNextSelect = false
        LogUtil.i(
            tag,
            "触发 PerformShare UI 事件: platformId=$sharePlatformId"
        )
        // Recomputed now so topic edits since the last share are included.
        shareParams.topicIds = buildShareParamsTopicIdList().toIntArray()
        _uiState.update {
            it.copy(
                isLoading = true
            )
        }

        // Both the platform and the first share params must exist.
        val sharePlatform = KMPSharePlatformFactory.createSharePlatform(sharePlatformId)
        val streamParams = totalParams.shareParamsList.firstOrNull()
        if (sharePlatform != null && streamParams != null) {
            val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(streamParams)
            val isSns = !KMPExportStreamParamsUtils.isImageType(streamParams.exportScene)
            // Tracked here only for platforms that skip community upload, or community during
            // share export; community uploads are tracked when upload progress starts.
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
                    oriTaskModel = buildExportTaskModel(),
                    type = "community"
                )
                // Reached only when silent upload is allowed, the platform is not local, the tips
                // preference is on, silent upload was not used, auto share did not suppress it and
                // the user has not closed the dialog. Confirm shares as is; skip turns off silent
                // upload for this share and settles the post leg; close shares nothing and blocks
                // the dialog for this page.
                _event.emit(
                    KMPExportShareUIEvent.ShowSilentUploadTipsDialog(
                        onConfirm = { cloudIncident ->
                            doPerformShare(sharePlatform, sharePlatformId, shareParams, isToFlat, isSns)
                            // 若选择不再提醒
                            if (cloudIncident) {
                                dependency.sharedPreferenceDelegate.setBoolean(
                                    "key_silent_upload_tips_dialog",
                                    false
                                )
                                _event.emit(KMPExportShareUIEvent.OnSilentUploadChecked(isSkip = false))
                            }
                            KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                properties = analyticsProperties,
                                oriTaskModel = buildExportTaskModel(),
                                buttonName = 1,
                                rememberStatus = cloudIncident,
                                type = "community"
                            )
                        },
                        onSkip = { cloudIncident ->
                            shareParams.canSilent = false
                            onPostIncentiveLegSettled("user_skipped_one_click_post")
                            doPerformShare(sharePlatform, sharePlatformId, shareParams, isToFlat, isSns)
                            // 若选择不再提醒
                            if (cloudIncident) {
                                dependency.sharedPreferenceDelegate.setBoolean(
                                    "key_silent_upload_tips_dialog",
                                    false
                                )
                                _event.emit(KMPExportShareUIEvent.OnSilentUploadChecked(isSkip = true))
                            }
                            KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                properties = analyticsProperties,
                                oriTaskModel = buildExportTaskModel(),
                                buttonName = 0,
                                rememberStatus = cloudIncident,
                                type = "community"
                            )
                        },
                        onClose = {
                            // 一键发布弹窗被关闭
                            isSilentUploadTipsDialogCloseByUser = true
                            KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                properties = analyticsProperties,
                                oriTaskModel = buildExportTaskModel(),
                                buttonName = -1,
                                rememberStatus = false,
                                type = "community"
                            )
                        },
                        postRewardConfig = getRewardPostIncentiveConfig(),
                    )
                )
            } else {
                // Shares at once when any dialog condition fails.
                doPerformShare(sharePlatform, sharePlatformId, shareParams, isToFlat, isSns)
            }
        } else {
            // Failure path clears suppression before reporting SHARE_PLATFORM_EMPTY_ERROR.
            suppressSilentUploadEnqueueForActiveShare = false
            onShareFinished(
                false,
                KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                ""
            )
        }
    }

    /**
     * Resets export and upload flags and shows the exporting texts.
     */
    private fun handleStartExport() {
        LogUtil.i(tag, "导出开始")
        // Stats are cleared before syncing so this export starts clean.
        analyticsProperties.resetExportStats()
        syncAnalyticsPropertiesFromInteractor()
        val uiStringRepository = KMPExportShareCenter.dependency
        val shareParams = totalParams.shareParamsList.first()
        // The two branches differ only in shareStageDescribe.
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
        // Battery banner and carousel tips are refreshed after the state reset.
        refreshLowBatteryBannerState()
        showOrHideCarouselTips(show = true)
    }

    /**
     * 触发模板推荐申请。
     * 跳过分享时请求异常按失败处理，并据结果解除 v3 内容门禁。
     */
    fun loadTemplateRecommendations() {
        // In skip mode a thrown request counts as Failed so the gate still resolves; otherwise an
        // exception escapes the coroutine.
        coroutineScope.launch {
            val result =
                if (skipShareAfterExport) {
                    // Only skip mode wraps the call, because only then does a result have to reach
                    // the gate.
                    runCatching {
                        exportPageTemplateSubViewModel.tryLoadRecommendationsSuspend(totalParams)
                    }.onFailure {
                        LogUtil.e(tag, "[v3-content-gate] template recommendation request failed: ${it.message}")
                    }.getOrDefault(TemplateRcdResult.Failed)
                } else {
                    exportPageTemplateSubViewModel.tryLoadRecommendationsSuspend(totalParams)
                }
            // Success and Failed both end the gate; Skipped tries the reward config or
            // questionnaire instead.
            when (result) {
                TemplateRcdResult.Success -> markV3ExportContentGateResolved("template_recommendation_success")
                TemplateRcdResult.Failed -> markV3ExportContentGateResolved("template_recommendation_failed")
                // Template load produced nothing to show.
                TemplateRcdResult.Skipped -> loadAfterTemplateRecommendationsFailed()
            }
        }
    }

    /**
     * Uses the VR360-aware check.
     */
    private fun loadAfterTemplateRecommendationsFailed() {
        if (showRewardBannerEnable()) {
            loadShareConfigDataUnlessSkipping()
        } else {
            loadQuestionnaireIfNeed()
        }
    }

    /**
     * Records export stats, tracks finish or cancel, hides tips, and on success dispatches the
     * export reward, emits OnExportComplete and finishes the notification.
     */
    private fun handleExportTaskFinish(
        taskModel: KMPExportTaskModel,
        result: KMPExportShareResult,
        pauseDuration: Long,
    ) {
        LogUtil.i(tag, "导出全部结束，result: $result")

        // 导出结束
        analyticsProperties.pauseDuration = pauseDuration
        analyticsProperties.exportErrorCode = result.errorCode
        analyticsProperties.exportErrorMsg = result.errorMsg

        // Read later by calculateThumbnailCardSize.
        isExportSuccess = result.success
        // Stops the no-progress watchdog as the task has ended.
        progressTimeoutWatchdog?.markCompleted()
        syncAnalyticsPropertiesFromInteractor()

        // The cancel code tracks a cancel; every other result, success or failure, tracks a
        // finish.
        if (result.success) {
            trackFinishExport(taskModel, isShowQuestionnaire, questionnaireId ?: "")
        } else {
            if (result.errorCode == KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL) {
                trackCancelExport(taskModel, isShowQuestionnaire, questionnaireId ?: "")
            } else {
                trackFinishExport(taskModel, isShowQuestionnaire, questionnaireId ?: "")
            }
        }

        // 隐藏轮播 tips
        showOrHideCarouselTips(false)

        // Failure stops after tracking: no reward and no completion event.
        if (!result.success) {
            // 导出失败
            return
        }
        // Decided before OnExportComplete; the code may be held for a combined dialog.
        dispatchExportRewardIfNeeded()
        // Asset URLs win; otherwise the single target path, else empty.
        val exportPaths = taskModel.exportAssertUrls.ifEmpty {
            taskModel.exportTargetPath?.let { listOf(it) } ?: emptyList()
        }

        // Held in skip mode until the content gate resolves.
        emitOnExportCompleteAfterV3ContentGate(
            KMPExportShareUIEvent.OnExportComplete(
                result = result,
                completeUrls = exportPaths,
                showSuccessView = totalParams.singleExportStrategy?.showShareSuccessView ?: false,
            ),
        )

        // Stop comes before the final completion notification.
        _event.emit(KMPExportShareUIEvent.StopForegroundNotification(isCancel = false))
        _event.emit(
            KMPExportShareUIEvent.UpdateForegroundNotification(
                progress = 100,
                isExporting = false,
                title = dependency.getString("kmp_export_share_export_notification_complete", 1),
            ),
        )

        // 延迟后刷新缩略图卡片
        coroutineScope.launch {
            // The thumbnail is read after 700 ms, not at finish time.
            delay(700L)
            previewImage?.let { previewImage ->
                _event.emit(KMPExportShareUIEvent.UpdateThumbCardImage(previewImage))
            }
        }
    }

    /**
     * 延迟分享时（v3 内容门禁）把 [OnExportComplete] 暂存，直到问卷/模板结果确定。
     * [markV3ExportContentGateResolved] 调用后再 emit。
     */
    private fun emitOnExportCompleteAfterV3ContentGate(event: KMPExportShareUIEvent.OnExportComplete) {
        // Held only in skip mode before the gate resolves; otherwise sent at once.
        if (skipShareAfterExport && !v3ExportContentGateResolved) {
            LogUtil.i(tag, "[v3-content-gate] hold OnExportComplete until questionnaire/template resolved")
            pendingV3ExportCompleteEvent = event
            return
        }
        _event.emit(event)
    }


    /**
     * No-op outside skip mode. The flag is set once, but a held event is emitted by any call that
     * finds one.
     */
    private fun markV3ExportContentGateResolved(reason: String) {
        if (!skipShareAfterExport) return
        if (!v3ExportContentGateResolved) {
            v3ExportContentGateResolved = true
            LogUtil.i(
                tag,
                "[v3-content-gate] resolved reason=$reason " +
                    "questionnaire=${isShowQuestionnaire} template=${exportPageTemplateSubViewModel.isTemplateRecommendationActiveForExportGate()}",
            )
        }
        // Cleared before emitting so the event goes out only once.
        pendingV3ExportCompleteEvent?.let {
            pendingV3ExportCompleteEvent = null
            _event.emit(it)
        }
    }

    /**
     * Street view check failures get a dialog each.
     */
    private fun handleShareCheckFailed(errorCode: Int) {
        when (errorCode) {
            KMPExportShareConstant.ErrorCode.SHARE_PHOTO_GOOGLE_STREET_VIEW_WITHOUT_GPS -> {
                _event.emit(
                    KMPExportShareUIEvent.ShowCheckResultDialog(
                        title = getKeyString("kmp_export_share_dialog_google_street_view_gps_miss_title"),
                        des = getKeyString("kmp_export_share_dialog_google_street_view_gps_miss_desc"),
                    ),
                )
            }

            KMPExportShareConstant.ErrorCode.SHARE_PHOTO_GOOGLE_STREET_VIEW_LESS_THAN_4K -> {
                _event.emit(
                    KMPExportShareUIEvent.ShowCheckResultDialog(
                        title = getKeyString("kmp_export_share_dialog_google_street_view_less_than_4K_title"),
                        des = getKeyString("kmp_export_share_dialog_google_street_view_less_than_4K_desc"),
                    ),
                )
            }

            else -> {
                // Unknown codes throw only with debug enabled; otherwise they are ignored.
                if (INSKMPEditSDKMgr.isEnableDebug) {
                    throw RuntimeException("unhandled error! $errorCode")
                }
            }
        }
    }

    /**
     * 计算缩略图卡片尺寸
     */
    fun calculateThumbnailCardSize(
        screenSize: IntArray, // [screenWidth, screenHeight]
        ratio: IntArray, // [mediaWidth, mediaHeight]
        horizontalMargin: Int,
        viewHorizontalMargin: Int,
        cardViewHorizontalPadding: Int,
    ): KMPCardSizeCalculator.CardLayoutParams {
        LogUtil.d(tag, "计算缩略图卡片尺寸: screenSize=${screenSize.contentToString()}, ratio=${ratio.contentToString()}")

        // Only the first share params decide photo and flat.
        val exportScene = totalParams.shareParamsList.first().exportScene
        // The success view needs the last export to have succeeded, the strategy flag on, and no
        // templates showing.
        val params = KMPCardSizeCalculator.CalculationParams(
            screenSize = screenSize,
            screenRatio = ratio,
            isPhoto = exportScene == KMPExportScene.ImagePlayer || exportScene == KMPExportScene.Image || exportScene == KMPExportScene.AlbumImage,
            isToFlat = KMPExportStreamParamsUtils.getIsToFlat(totalParams.shareParamsList.first()),
            showSuccessView = isExportSuccess && totalParams.singleExportStrategy?.showShareSuccessView == true && !exportPageTemplateSubViewModel.shouldShowTemplates(),
            horizontalMargin = horizontalMargin,
            viewHorizontalMargin = viewHorizontalMargin,
            cardViewHorizontalPadding = cardViewHorizontalPadding,
        )
        // Built per call with the dependency.
        return KMPCardSizeCalculator(dependency).calculateCardLayout(params)
    }

    /**
     * 取消重连
     * 需要显示「重试」按钮
     */
    fun onCancelReconnect() {
        // Without reconnection-button support nothing changes.
        LogUtil.i(tag, "取消重连")
        if (totalParams.singleExportStrategy?.isSupportReconnectionButton == true) {
            waitForReconnect = true
            tryShowRetryBtn()
        }
    }

    /**
     * Button text follows waitForReconnect; tips are hidden even when the button is unsupported.
     */
    private fun tryShowRetryBtn() {
        LogUtil.d(tag, "尝试显示重试按钮: isSupportReconnectionButton=${totalParams.singleExportStrategy?.isSupportReconnectionButton}, waitForReconnect=$waitForReconnect")
        if (totalParams.singleExportStrategy?.isSupportReconnectionButton == true) {
            _uiState.update {
                it.copy(
                    showRetryBtn = true,
                    retryBtnText = if (waitForReconnect) {
                        dependency.getString("kmp_export_share_reconnection")
                    } else {
                        dependency.getString("kmp_export_share_retry")
                    },
                )
            }
        }
        // Runs whatever the support flag says.
        showOrHideCarouselTips(false)
    }

    /**
     * 连接结果页面关闭
     */
    fun onConnectResultPageClose() {
        LogUtil.i(tag, "连接结果页面关闭")
        // 显示重试/重连按钮
        tryShowRetryBtn()
    }

    /**
     * 国家代码WiFi信息页面关闭
     */
    fun onCountryCodeWifiInfoPageClose() {
        LogUtil.i(tag, "国家代码WiFi信息页面关闭")
        // 显示重试/重连按钮
        tryShowRetryBtn()
    }

    /** 关闭问卷，执行问卷关闭后的待办操作。*/
    fun onCloseQuestionnaire() {
        // Runs the deferred confirm block at most once.
        LogUtil.i(tag, "closeQuestionnaire")
        runnableAfterQuestionnaireClose?.invoke()
        runnableAfterQuestionnaireClose = null
        isQuestionnaireOpen = false
    }

    /**
     * Hides the banner while the questionnaire is open.
     */
    fun onOpenQuestionnaire() {
        LogUtil.i(tag, "openQuestionnaire")
        isQuestionnaireOpen = true
        _event.emit(KMPExportShareUIEvent.UpdateBanner(show = false, data = null))
        questionnaireId?.let {
            KMPShareThinkingDataAnalytics.exportQuestionnaireClick(analyticsProperties, it)
        }
    }

    /************************** Howxm 选卡问卷回调 High Version *******************************/
    fun onQuestionnaireV2WebViewPrefetchFromBanner(data: KMPBannerData) {
        // Non-V2 banner data is logged and dropped.
        val bannerData = data.bannerData
        val v2Data = bannerData as? KMPQuestionnaireV2Data
        if (v2Data == null) {
            LogUtil.w(tag, "onQuestionnaireV2WebViewPrefetchFromBanner: bannerData is not KMPQuestionnaireV2Data")
            return
        }
        // Encoding failure is only logged; no prefetch event is sent then.
        runCatching {
            Json.encodeToString(KMPQuestionnaireV2Data.serializer(), v2Data)
        }.onSuccess { json ->
            LogUtil.d(tag, "onQuestionnaireV2WebViewPrefetchFromBanner bannerDataJson=$json")
            _event.emit(KMPExportShareUIEvent.OnQuestionnaireV2WebViewPrefetchData(json))
        }.onFailure {
            LogUtil.e(tag, "onQuestionnaireV2WebViewPrefetchFromBanner encodeToString failed: ${it.message}")
        }
    }

    /**
     * 是否展示小选卡
     * @param backgroundColorStart 选卡背景渐变起始色
     * @param backgroundColorEnd 选卡背景渐变结束色
     * @param backgroundColorAngle 选卡背景渐变角度
     */
    fun onQuestionnaireV2StyleChanged(style: String,
                                      backgroundColorStart: String?,
                                      backgroundColorEnd: String?,
                                      backgroundColorAngle: String?) {
        // Style text is forwarded as is.
        LogUtil.i(tag, "onQuestionnaireV2StyleChanged: style=$style")
        _event.emit(
            KMPExportShareUIEvent.OnQuestionnaireV2StyleChanged(
                style,
                backgroundColorStart,
                backgroundColorEnd,
                backgroundColorAngle
            )
        )
        // Only the big style counts as open and defers confirm dialogs.
        isQuestionnaireOpen = style == "big"
    }

    /**
     * 关闭大选卡
     */
    fun onQuestionnaireV2CloseModal() {
        LogUtil.i(tag, "onQuestionnaireV2CloseModal")

        isQuestionnaireOpen = false
        _event.emit(KMPExportShareUIEvent.OnQuestionnaireV2CloseModal)
    }

    fun onQuestionnaireV2Event(event: String) {
        LogUtil.i(tag, "onQuestionnaireV2Event: $event")

        when (event) {
            "success" -> {
                // A missing or non-numeric id drops the success event.
                val questionnaireId = questionnaireId?.toIntOrNull() ?: return
                val lastCameraType =
                    dependency.sharedPreferenceDelegate.getString("camera_last_connect_device_type", "") ?: ""
                _event.emit(KMPExportShareUIEvent.OnQuestionnaireV2EventSuccess(questionnaireId, lastCameraType))
            }

            else -> {
                // ignore
            }
        }
    }

    /**
     * Forwards both nullable values unchanged.
     */
    fun onQuestionnaireV2NavigationBarMaskChanged(show: Boolean?, color: String?) {
        LogUtil.i(tag, "onQuestionnaireV2NavigationBarMaskChanged: show=$show, color=$color")

        _event.emit(KMPExportShareUIEvent.OnQuestionnaireV2NavigationBarMaskChanged(show, color))
    }

    /************************* Howxm 选卡问卷回调 **********************************/

    fun onHowxmClose() {
        // Same close handling as onCloseQuestionnaire, without the log tag.
        LogUtil.i(tag, "关闭Howxm")

        runnableAfterQuestionnaireClose?.invoke()
        runnableAfterQuestionnaireClose = null

        isQuestionnaireOpen = false
    }

    fun onHowxmOpen() {
        LogUtil.i(tag, "打开Howxm")

        isQuestionnaireOpen = true
    }

    /********************************* 二次确认对话框 ***********************************/
    fun tryShowConfirmDialog(block: () -> Unit) {
        // Logs the state that decides deferral.
        LogUtil.i(tag, "尝试显示确认对话框: isQuestionnaireOpen=$isQuestionnaireOpen")

        // Deferred blocks overwrite each other; only the last runs on close.
        if (isQuestionnaireOpen) {
            // 问卷打开时不显示二次确认对话框,待问卷关闭后再显示
            runnableAfterQuestionnaireClose = block
        } else {
            block()
        }
    }

    /**
     * Overwrites values from the token request; user info is not refetched.
     */
    fun onDouyinGetTokenAndOpenId(token: String, openId: String) {
        LogUtil.i(tag, "获取抖音Token和OpenId: openId=$openId")

        douyinOpenId = openId
        douyinAccessToken = token
    }

    /**
     * 用户取消分享
     */
    fun onShareCancel() {
        LogUtil.i(tag, "取消分享")

        // Disarms the share flag so a later endShareFlag dispatches nothing.
        resetShareFlag()
    }

    /********************************* 导出任务进度与长时间无进度监控 ***********************************/
    override fun handleExportTaskProgressUpdate(
        taskModel: KMPExportTaskModel,
        progress: Double,
        pauseDuration: Long,
        mediaTimeMs: Double,
        totalDuration: Double,
    ) {

        // 根据strategy 决定是否更新剩余时间
        val singleExportStrategy = totalParams.singleExportStrategy
        if (singleExportStrategy != null) {
            // Remaining time is shown only on Android.
            if (singleExportStrategy.isShowRemainingTime && isAndroid()) {
                // 仅安卓支持剩余时间统计
                val remainingTimeText = remainingTimeUtils.calculateRemainingTime(mediaTimeMs, totalDuration)
                _uiState.update {
                    it.copy(
                        uploadText = remainingTimeText,
                        showUpload = true,
                        excUploadText = true,
                    )
                }
            }
        }

        // 更新分享页面"导出中…"通知栏
        val current = currentTimeMs()
        // Throttled by EXPORT_NOTIFY_UPDATE_INTERVAL_MS.
        if (current - lastProgressUpdateTime > EXPORT_NOTIFY_UPDATE_INTERVAL_MS) {
            lastProgressUpdateTime = current
            // Percent rounded: progress 0.456 gives 46.
            _event.emit(
                KMPExportShareUIEvent.UpdateForegroundNotification(
                    progress = (100 * progress).roundToInt(),
                    isExporting = true,
                    title = getKeyString("kmp_export_share_export_notification_exporting")
                )
            )
        }

        // Base handling runs after the local updates.
        super.handleExportTaskProgressUpdate(
            taskModel,
            progress,
            pauseDuration,
            mediaTimeMs,
            totalDuration
        )
    }


    /**
     * 单独导出任务开始
     */
    private fun handleExportDelegateStart(taskModel: KMPExportTaskModel, index: Int) {
        // Reads task fields for the start log.
        val exportContentType = taskModel.exportContentType
        val exportMethod = taskModel.exportMethod
        val exportScene = taskModel.exportScene
        val outputContentType = taskModel.outputContentType
        val width = taskModel.width
        val height = taskModel.height
        LogUtil.i(
            tag,
            "单个导出任务开始: index=$index, exportContentType=$exportContentType, exportMethod=$exportMethod, exportScene=$exportScene, outputContentType=$outputContentType, width=$width, height=$height"
        )

        // Starts the foreground notification if the base decides it is needed.
        emitStartForegroundNotificationIfNeeded()

        // 记录导出任务开始时间
        if (index == 0) {
            // Only the first task sets start time, so multi-task exports measure from the first.
            analyticsProperties.startTime = nanoTime()
        }

        // 更新进度监控时间戳
        startProgressTimeoutWatchdog()

        // 显示降低分辨率导出提示
        showReduceResolutionExportTipsIfNeed(taskModel)

        // 导出埋点
        trackStartSingleExport(taskModel)
    }

    /**
     * 导出任务Connected
     */
    override fun handleExportTaskConnected() {
        // Base handles connection first, then tips return.
        super.handleExportTaskConnected()

        // 显示”导出中请耐心等待“轮播提示
        showOrHideCarouselTips(true)
    }

    /**
     * 单个导出文件移动开始
     */
    override fun handleExportFileMoveStarted(progress: Double) {
        // Base handling first; then the "saving to album" tip.
        super.handleExportFileMoveStarted(progress)

        // 更新“保存到相册”提示
        _uiState.update {
            it.copy(
                progressTipsText = dependency.getString("kmp_export_share_saving_to_phone_album"),
                showProgressTips = true,
            )
        }
    }

    /**
     * Reports the move result pair to analytics only.
     */
    private fun handleExportFileMoveFinish(result: Pair<Int, List<String>>) {
        KMPShareThinkingDataAnalytics.finishFileMove(result)
    }

    /**
     * The strategy can veto; a missing strategy means go on.
     */
    private fun isLoadQuestionnaire(cb: (Boolean, KMPLabRes?) -> Unit) {
        val exportStrategy = totalParams.singleExportStrategy
        if (exportStrategy != null) {
            // Veto answers false with no banner data.
            if (!exportStrategy.isLoadQuestionnaire) {
                LogUtil.d(tag, "isLoadQuestionnaire == false")
                cb(false, null)
                return
            }
        }
        val cameraType =
            dependency.sharedPreferenceDelegate.getString("camera_last_connect_device_type", "") ?: ""
        // Missing streamParams returns without ever calling cb; loadQuestionnaireIfNeed checks
        // this first in skip mode.
        val streamParams = totalParams.shareParamsList.first().streamParams ?: return
        // The last constant argument is passed unchanged to the dependency.
        dependency.loadQuestionnaire(
            cameraType,
            dependency.getMediaDuration(streamParams),
            1
        ) { isShow, bannerData ->
            LogUtil.d(tag, "isLoadQuestionnaire = $isShow")
            if (!isShow) cb(false, bannerData)
            else cb(true, bannerData)
        }
    }

    /********************************* 用户投稿配置加载 ***********************************/
    private fun loadShareConfigData() {
        // Marks loading so OnStartShare defers until this callback.
        LogUtil.d(tag, "加载分享配置数据")
        // Set before the request so isConfigDataLoading is true right away.
        loadConfigDataStatus = KMPLoadConfigDataStatus.Loading
        val skuId = totalParams.reportIdList.firstOrNull()
        // Sends the first report ID, which may be null.
        dependency.loadShareConfigInfo(skuId, 1) { configList ->
            LogUtil.d(tag, "分享配置数据加载完成: size=${configList?.size ?: 0}")
            // A null list is stored as is; later lookups treat it as no configs.
            cachedShareConfigs = configList
            loadConfigDataStatus = KMPLoadConfigDataStatus.LoadFinished

            // 尝试加载问卷
            loadQuestionnaireIfNeed()

            // 分享配置加载完成后，检查是否可以开始分享
            checkAndStartShare()

            // 无激励拉取广告Banner
            tryLoadAdBannerIfNoIncentive("share_config_loaded")

            // Deferred third-party click from start(), now tracked with the matched config.
            if (needTrackClickThirdShare) {
                needTrackClickThirdShare = false
                totalParams.shareConfigStrategy?.platformId?.let {
                    // 在分享配置加载完成后才能判断当前是否有积分或参赛配置
                    KMPSharePlatformFactory.createSharePlatform(it)?.let { platform ->
                        trackClickThirdSharePlatformAfterExport(
                            isJumpNextSelect = false,
                            config = findMatchedConfigForPlatform(platform)
                        )
                    }
                }
            }
        }
    }

    /**
     * Post-incentive load: stores the list and its first entry, updates button text, retries a
     * deferred share start, and checks the ad banner.
     */
    private fun loadPostIncentiveConfigData(entry: Int? = 0) {  // 投稿激励详情
        LogUtil.d(tag, "加载投稿配置数据")
        postIncentiveLoadStatus = KMPLoadConfigDataStatus.Loading
        dependency.loadPostIncentiveConfig(entry = entry) { postIncentiveConfigs ->
            LogUtil.d(tag, "投稿激励配置数据加载完成: size=${postIncentiveConfigs?.size ?: 0}")
            cachedPostIncentiveConfigs = postIncentiveConfigs
            postIncentiveLoadStatus = KMPLoadConfigDataStatus.LoadFinished
            // Always the first config regardless of topics; topic matching is separate.
            rewardPostIncentiveConfig = postIncentiveConfigs?.getOrNull(0)

            // 检查是否可以开始分享
            emitUpdateCommunityPublishButtonTextEvent(postIncentiveConfigs?.getOrNull(0))
            // Runs after the status becomes LoadFinished so a waiting start can proceed.
            checkAndStartShare()

            // 无激励拉取广告Banner
            tryLoadAdBannerIfNoIncentive("post_config_loaded")
        }
    }

    /**
     * 根据逻辑构造切片提交时携带的话题id列表
     */
    private fun buildShareParamsTopicIdList(): ArrayList<Int> {
        // Order: recommended topic when enabled, explicit topicId, then selected topics;
        // duplicates are kept, e.g. recommend 7 on, topicId 7, topics [9] gives [7, 7, 9].
        val topicIdList = arrayListOf<Int>()
        // 1. 热点（其实就是比赛/话题）
        if (recommendTopicEnable) {
            // Null recommended info adds nothing even when enabled.
            recommendTopicInfo?.let {
                topicIdList.add(it.id)
            }
        }

        // 2. 指定话题
        topicId?.let {
            topicIdList.add(it)
        }

        // 3. 选中的话题（可能包含系列和普通话题）
        val selectedTopicIds = topicList.map { it.id }
        if (selectedTopicIds.isNotEmpty()) {
            topicIdList.addAll(selectedTopicIds)
        }

        LogUtil.d(tag, "构建话题列表 res= $topicIdList")
        return topicIdList
    }

    /**
     * 根据 topicIds 查找第一个匹配的有激励稿件配置
     * @param topicIds 切片话题id列表
     * @return 匹配的配置，如果没找到返回 null
     */
    private fun findFirstMatchedPostIncentiveConfig(topicIds: List<Int>): KMPShareConfigInfo? {
        // Mode 0 always matches, 1 needs any topic, 2 needs the specified topic; other modes never
        // match. The first match in list order wins.
        val configs = cachedPostIncentiveConfigs ?: return null

        return configs.firstOrNull { config ->
            config?.let {
                // Mode is normalized before comparing.
                when (KMPShareConstants.normalizeSubmitTopicMode(it.submitTopicMode)) {
                    0 -> true
                    1 -> topicIds.isNotEmpty()
                    2 -> topicIdsContainSpecifiedTopicId(
                        topicIds = topicIds,
                        specifiedTopicId = it.specifiedTopicId
                    )

                    else -> false
                }
            } ?: false
        }
    }

    /**
     * 检查topicIds是否包含指定的topicId
     * @param topicIds 话题id列表
     * @param specifiedTopicId 要检查的指定话题id
     * @return 如果包含返回 true，否则返回 false
     */
    private fun topicIdsContainSpecifiedTopicId(
        topicIds: List<Int>,
        specifiedTopicId: Int?,
    ): Boolean {
        // A null specified id never matches.
        return specifiedTopicId?.let { topicId ->
            topicIds.contains(topicId)
        } ?: false
    }

    /**
     * 检查是否正在加载分享或参赛配置数据
     * @return 如果任何一个数据正在加载返回 true，否则返回 false
     */
    private fun isConfigDataLoading(): Boolean {
        // Either load Loading counts.
        return loadConfigDataStatus == KMPLoadConfigDataStatus.Loading ||
                postIncentiveLoadStatus == KMPLoadConfigDataStatus.Loading
    }

    /**
     * 检查并开始分享（如果两个配置数据都加载完成）
     */
    private fun checkAndStartShare() {
        // Returns while either config is loading; the other callback retries.
        if (isConfigDataLoading()) {
            return
        }
        // Only a deferred start builds the row.
        if (hasStartShare) {
            val platformList = interactor.getSupportedSharePlatformList()
            handleStartShare(platformList)
            // 重置状态，防止重复调用
            loadConfigDataStatus = KMPLoadConfigDataStatus.None
            postIncentiveLoadStatus = KMPLoadConfigDataStatus.None
            hasStartShare = false
        }
    }

    /**
     * Maps the scene to a questionnaire source position, loads the V2 questionnaire, retries
     * timeouts, and falls back to templates or reward config.
     */
    internal fun loadQuestionnaireV2IfNeed(retryCount: Int = 0) {
        val exportScene = totalParams.shareParamsList.first().exportScene

        LogUtil.d(tag, "loadQuestionnaireV2 exportScene ${exportScene}")
        // 问卷来源位置
        val sourcePosition = when (exportScene) {
            // Scenes not listed get -1.
            KMPExportScene.VideoPlayer, KMPExportScene.JumpCutCombined -> 1
            KMPExportScene.Video -> 8
            KMPExportScene.NewOneClickFilm -> 5
            KMPExportScene.ThemeTemplate -> 4
            KMPExportScene.QUICK_EDIT_FILM -> 7
            KMPExportScene.STORY -> 3
            KMPExportScene.QuickCapture -> 8
            else -> -1
        }

        // -1 skips the questionnaire.
        if (sourcePosition == -1) {
            LogUtil.d(tag, "loadQuestionnaireV2 sourcePosition is -1, skip questionnaire and go to reward banner")
            // Uses dependency.showRewardBannerEnable directly, not this class's VR360-aware check.
            if (dependency.showRewardBannerEnable()) loadShareConfigDataUnlessSkipping() else markV3ExportContentGateResolved("questionnaire_v2_source_position_invalid")
            return
        }

        val deviceType = dependency.sharedPreferenceDelegate
            .getString("camera_last_connect_device_type", "") ?: ""

        // Without stream params the gate resolves and nothing loads.
        val streamParams = totalParams.shareParamsList.first().streamParams
        if (streamParams == null) {
            markV3ExportContentGateResolved("questionnaire_v2_no_stream_params")
            return
        }
        val videoDuration = dependency.getMediaDuration(streamParams)

        // The callback runs later; retries re-enter this method with a higher count.
        dependency.loadQuestionnaireV2(
            deviceType = deviceType,
            mediaDuration = videoDuration,
            sourcePosition = sourcePosition
        ) { success, configData, isTimeout ->
            LogUtil.d(tag, "loadQuestionnaireV2, retryCount=$retryCount, success=$success, isTimeout=$isTimeout, data=$configData")
            // Success needs non-empty banner content.
            if (success && configData?.labRes?.bannerContent.isNullOrEmpty().not()) {
                isShowQuestionnaire = true
                val labRes = configData?.labRes

                questionnaireId = labRes?.questionnaireId?.toString()

                KMPShareThinkingDataAnalytics.exportQuestionnaireBannerShow(
                    analyticsProperties, streamParams, questionnaireId ?: ""
                )

                KMPShareThinkingDataAnalytics.exportQuestionnaireRequest(
                    analyticsProperties, questionnaireId ?: "", true
                )

                // Banner payload enriched with export context fields.
                val data = configData?.copy(
                    labRes = labRes?.copy(
                        exportSource = analyticsProperties.exportSource,
                        exportFileSource = KMPShareThinkingDataAnalytics.getExportFileSourceList(streamParams),
                        editSessionId = dependency.editSessionId,
                        pageKeyNew = dependency.pageKeyNew,
                        exportId = analyticsProperties.exportId,
                        fileIdList = KMPShareThinkingDataAnalytics.getFileIdList(streamParams),
                    )
                )

                // The banner carries position, duration and camera type with the data.
                _event.emit(
                    KMPExportShareUIEvent.UpdateBanner(
                        show = true,
                        data = KMPBannerData(
                            bannerData = data,
                            exportSource = analyticsProperties.exportSource,
                            sourcePosition = sourcePosition,
                            mediaDuration = videoDuration,
                            lastCameraType = deviceType
                        )
                    )
                )
                markV3ExportContentGateResolved("questionnaire_v2_success")
            } else {
                LogUtil.d(tag, "loadQuestionnaireV2 failed or null, retryCount=$retryCount, isTimeout=$isTimeout")
                // Timeouts retry after 3000 ms while retryCount is 0, 1 or 2; at 3 the fallback
                // runs, so at most four requests.
                if (isTimeout && retryCount < 3) {
                    LogUtil.d(tag, "loadQuestionnaireV2 timeout, will retry after 3000ms, next retryCount=${retryCount + 1}")
                    coroutineScope.launch {
                        delay(3000L)
                        loadQuestionnaireV2IfNeed(retryCount + 1)
                    }
                } else {
                    // Failure is reported once at the terminal step.
                    KMPShareThinkingDataAnalytics.exportQuestionnaireRequest(
                        analyticsProperties, "", false
                    )
                    // 模板推荐优先于激励。
                    if (dependency.showTemplateRecommendationEnable()) {
                        // Templates come before rewards.
                        loadTemplateRecommendations()
                    } else if (showRewardBannerEnable()) {
                        loadShareConfigDataUnlessSkipping()
                    } else markV3ExportContentGateResolved("questionnaire_v2_terminal_failed")
                }
            }
        }
    }

    /**
     * Legacy questionnaire. In skip mode, missing streamParams resolves the gate here, because
     * isLoadQuestionnaire would return without a callback.
     */
    private fun loadQuestionnaireIfNeed() {
        // Only skip mode needs this check.
        if (skipShareAfterExport) {
            val params = totalParams.shareParamsList.firstOrNull()
            if (params?.streamParams == null) {
                LogUtil.d(tag, "[v3-content-gate] skip legacy questionnaire: streamParams is null")
                markV3ExportContentGateResolved("legacy_questionnaire_no_stream_params")
                return
            }
        }
        // Both outcomes resolve the gate.
        isLoadQuestionnaire { isEntrance, labRes ->
            if (!isEntrance) {
                LogUtil.d(tag, "isLoadQuestionnaire isLoadQuestionnaireEntrance=false → defer ad banner to tryLoadAdBannerIfNoIncentive")
                tryLoadAdBannerIfNoIncentive("legacy_questionnaire_gate_off")
                markV3ExportContentGateResolved("legacy_questionnaire_gate_off")
            } else {
                isShowQuestionnaire = true
                // If labRes or its id is null, this becomes the text "null".
                questionnaireId = labRes?.questionnaireId.toString()
                questionnaireId?.let {
                    KMPShareThinkingDataAnalytics.exportQuestionnaireShow(
                        analyticsProperties, it
                    )
                }
                LogUtil.d(tag, "loadQuestionnaire showBanner")
                _event.emit(
                    KMPExportShareUIEvent.UpdateBanner(
                        show = true,
                        data = KMPBannerData(
                            bannerData = labRes,
                            exportSource = analyticsProperties.exportSource
                        )
                    )
                )
                markV3ExportContentGateResolved("legacy_questionnaire_success")
            }
        }
    }

    /** 激励/分享奖励可展示时不加载广告 Banner。 */
    private fun tryLoadAdBannerIfNoIncentive(from: String) {
        // Gates in order: questionnaire, reward banner, loading configs, v3 override, incentives.
        if (isExportQuestionnaireOccupyingBannerSlot()) {
            LogUtil.d(tag, "[ad-banner] tryLoad from=$from: questionnaire occupies banner, skip ad")
            return
        }
        // Uses the VR360-aware check.
        if (!showRewardBannerEnable()) {
            LogUtil.d(tag, "[ad-banner] tryLoad from=$from: showRewardBannerEnable=false")
            return
        }
        // Retried from each config load callback.
        if (isConfigDataLoading()) {
            LogUtil.d(tag, "[ad-banner] tryLoad from=$from: share/post config still loading, defer")
            return
        }
        // In skip mode the banner waits until applyV3IncentiveBannerSuppression sets an override.
        if (skipShareAfterExport && v3IncentiveSuppressOverride == null) {
            LogUtil.d(tag, "[ad-banner] tryLoad from=$from: V3 await incentive backfill, defer")
            return
        }
        // Any incentive hides the banner instead of loading one.
        if (shouldSuppressAdBannerForIncentives()) {
            hideAdBannerIfIncentivePresent("tryLoad_suppressed_$from")
            return
        }
        LogUtil.i(tag, "[ad-banner] tryLoad from=$from: no incentive → fetch ad banner")
        // Loads the ad banner for the current task.
        showBanner(buildExportTaskModel())
    }

    /**
     * True when sorting a copy of the platforms finds a reward platform.
     */
    private fun hasShareRewardPlatformForAdBanner(): Boolean {
        if (!showRewardBannerEnable()) return false
        val cfgs = cachedShareConfigs
        if (cfgs.isNullOrEmpty()) return false
        // Runs on a copy, so the row is not reordered.
        return sortPlatformsForExport(interactor.getSupportedSharePlatformList().toMutableList()) != null
    }

    /**
     * Questionnaire never suppresses; a v3 override replaces the computed answer.
     */
    private fun shouldSuppressAdBannerForIncentives(): Boolean {
        if (isExportQuestionnaireOccupyingBannerSlot()) return false
        // Override wins once set.
        v3IncentiveSuppressOverride?.let { return it }
        return isPostIncentiveEffective || hasShareRewardPlatformForAdBanner()
    }

    /** 有 post/reward 时不加载广告；V3 可在激励补拉后撤销抑制并补 Banner。 */
    fun applyV3IncentiveBannerSuppression(suppress: Boolean) {
        // Set before reconciling so the new value is used.
        v3IncentiveSuppressOverride = suppress
        // No share-reward hint for this path.
        reconcileAdBannerWithIncentiveState(from = "v3_incentive_backfill", shareRewardHideBanner = false)
    }

    /**
     * Questionnaire keeps the slot; no hide.
     */
    private fun hideAdBannerIfIncentivePresent(reason: String) {
        if (isExportQuestionnaireOccupyingBannerSlot()) {
            LogUtil.d(tag, "[ad-banner] hide skipped reason=$reason: questionnaire active")
            return
        }
        LogUtil.i(
            tag,
            "[ad-banner] hide reason=$reason post=${isPostIncentiveEffective} shareReward=${hasShareRewardPlatformForAdBanner()}"
        )
        _event.emit(KMPExportShareUIEvent.UpdateBanner(show = false, data = null))
    }

    /**
     * Hide when suppression or the share-reward hint applies; otherwise try to load.
     */
    private fun reconcileAdBannerWithIncentiveState(from: String, shareRewardHideBanner: Boolean) {
        if (isExportQuestionnaireOccupyingBannerSlot()) {
            LogUtil.d(tag, "[ad-banner] reconcile from=$from: questionnaire active, keep banner slot")
            return
        }
        // The hint from resolve also hides the banner.
        if (shouldSuppressAdBannerForIncentives() || shareRewardHideBanner) {
            hideAdBannerIfIncentivePresent("${from}_incentive")
        } else {
            tryLoadAdBannerIfNoIncentive(from)
        }
    }

    /**
     * 根据配置信息对平台列表进行排序
     * @param sharePlatforms 平台列表
     * @return 被移到首位的奖励平台（如果存在），否则为 null
     */
    private fun sortPlatformsForExport(sharePlatforms: MutableList<KMPSharePlatform>): KMPSharePlatform? {
        // Sorts by recent use, then moves the reward platform to the front.
        LogUtil.d(tag, "开始排序平台用于导出: 平台数量=${sharePlatforms.size}")

        // 检查平台列表是否为空
        if (sharePlatforms.isEmpty()) {
            LogUtil.d(tag, "平台列表为空，返回null")
            return null
        }

        // 应用平台排序逻辑
        applyPlatformSorting(sharePlatforms)

        // 查找并处理奖励平台
        return if (dependency.showRewardBannerEnable() && !cachedShareConfigs.isNullOrEmpty()) {
            // E.g. [A, B, C] with B rewarded becomes [B, A, C].
            val rewardPlatform = selectRewardPlatform(sharePlatforms)
            if (rewardPlatform != null) {
                sharePlatforms.remove(rewardPlatform)
                sharePlatforms.add(0, rewardPlatform)
                LogUtil.d(tag, "找到奖励平台并移动到首位: platformId=${rewardPlatform.id}")
                rewardPlatform
            } else {
                null
            }
        } else {
            LogUtil.d(tag, "奖励平台未启用或配置为空，返回null")
            null
        }
    }

    /**
     * 应用平台排序规则
     */
    private fun applyPlatformSorting(sharePlatforms: MutableList<KMPSharePlatform>) {
        // No sorting when the dependency disables it.
        if (dependency.sortByRecentSharedPlatformsEnable()) {
            LogUtil.d(tag, "启用最近使用平台排序")
            sortByRecentSharedPlatforms(sharePlatforms)
        }
    }

    /**
     * 选择奖励平台（处理社区平台的特殊情况）
     */
    private fun selectRewardPlatform(sharePlatforms: List<KMPSharePlatform>): KMPSharePlatform? {
        // Community is passed over only when it is the first candidate: [community, X] gives X;
        // [community] gives null.
        val potentialRewardPlatforms = sharePlatforms.filter { platform ->
            isRewardPlatform(platform.id)
        }

        if (potentialRewardPlatforms.isEmpty()) {
            LogUtil.d(tag, "未找到奖励平台")
            return null
        }

        // Safe to read index 0 after the empty check.
        val firstPlatform = potentialRewardPlatforms[0]

        // 如果第一个是社区平台，尝试选择第二个平台
        return if (firstPlatform is KMPSharePlatformCommunity) {
            if (potentialRewardPlatforms.size > 1) {
                val secondPlatform = potentialRewardPlatforms[1]
                LogUtil.d(tag, "第一个奖励平台是社区，选择第二个: platformId=${secondPlatform.id}")
                secondPlatform
            } else {
                LogUtil.d(tag, "只有一个奖励平台且是社区，返回null")
                null
            }
        } else {
            LogUtil.d(tag, "使用第一个奖励平台: platformId=${firstPlatform.id}")
            firstPlatform
        }
    }

    /**
     * 按最近使用的平台排序
     */
    private fun sortByRecentSharedPlatforms(sharePlatforms: MutableList<KMPSharePlatform>) {
        LogUtil.d(tag, "按最近使用的平台排序: 平台数量=${sharePlatforms.size}")

        // Only the most recent platform is pinned; the rest go by usage weight.
        val recentPlatformId = getRecentSharedPlatformIds().firstOrNull()
        if (recentPlatformId == null) {
            LogUtil.d(tag, "没有最近使用的平台，按使用次数排序")
            sortByUsageCount(sharePlatforms)
            return
        }

        LogUtil.d(tag, "最近使用的平台ID: $recentPlatformId")
        // An id not in the list gives null, so only the weight sort applies.
        val recentPlatform = sharePlatforms.find { it.id == recentPlatformId }
        val otherPlatforms = sharePlatforms.filter { it.id != recentPlatformId }.toMutableList()

        // 对其他平台按使用次数排序
        sortByUsageCount(otherPlatforms)

        // 将最近使用的平台放到首位
        sharePlatforms.clear()
        // E.g. recent B, weights A 5 and C 9 gives [B, C, A].
        recentPlatform?.let { sharePlatforms.add(it) }
        sharePlatforms.addAll(otherPlatforms)

        LogUtil.d(tag, "排序完成: 最近使用的平台已置顶")
    }

    /**
     * 判断是否为奖励平台
     */
    private fun isRewardPlatform(platformId: String): Boolean {
        // Matches by channel name; null configs count as none.
        val configs = cachedShareConfigs ?: return false
        return configs.any { config ->
            config.channel == KMPSharePlatformFactory.createSharePlatform(platformId)?.channelName
        }
    }

    /**
     * 获取最近使用的平台ID列表
     */
    private fun getRecentSharedPlatformIds(): List<String> {
        // Stored as comma-separated ids.
        val recentPlatformsStr = dependency.sharedPreferenceDelegate.getString(
            "key_share_last_platforms_export", ""
        ) ?: ""

        return if (recentPlatformsStr.isBlank()) {
            emptyList()
        } else {
            // Blank pieces are dropped.
            recentPlatformsStr.split(",").filter { it.isNotBlank() }
        }
    }

    // ========================================
    // 分享平台相关
    // ========================================

    /**
   * 对分享平台进行使用次数排序（使用次数多的在前）
   * 相同使用次数下按默认顺序排序（通过稳定排序保证）
   */
    private fun sortByUsageCount(sharePlatforms: MutableList<KMPSharePlatform>) {
        // sortByDescending is stable, so equal weights keep their earlier order.
        sharePlatforms.sortByDescending {
            dependency.sharedPreferenceDelegate.getInt("key_share_platform_export_weight_export${it.id}", 0)
        }
    }

    /**
   * 保存用户最近使用的分享平台到SharedPreferences
   *
   * 实现逻辑：
   * 1. 将当前使用的平台ID插入到recentShared列表的最前面
   * 2. 保存更新后的列表到SharedPreferences
   * 3. 平台使用次数（权重）+1
   *
   * @param platformId 要保存的平台ID
   */
    private fun saveRecentSharedPlatform(platformId: String) {
        // Blank ids are neither stored nor weighted.
        if (platformId.isBlank()) {
            LogUtil.d(tag, "保存最近使用的平台: platformId为空，跳过")
            return
        }
        LogUtil.d(tag, "保存最近使用的平台: platformId=$platformId")

        // 获取当前历史列表（不可变列表，需要转换为可变列表）
        val currentList = getRecentSharedPlatformIds().toMutableList()

        // 如果已存在，先移除（避免重复）
        currentList.remove(platformId)

        // 将新的平台ID插入到列表最前面
        currentList.add(0, platformId)

        // 限制列表长度，保留前 20 个
        val trimmedList = currentList.take(20)

        // 保存更新后的列表
        val newRecentShares = trimmedList.joinToString(",")
        // E.g. stored "A,B,C", saving B gives "B,A,C"; at most 20 kept.
        dependency.sharedPreferenceDelegate.setString("key_share_last_platforms_export", newRecentShares)

        // 更新平台使用次数（权重+1）
        val key = "key_share_platform_export_weight_export$platformId"
        // Weight grows by 1 per selection.
        val currentCount = dependency.sharedPreferenceDelegate.getInt(key, 0)
        dependency.sharedPreferenceDelegate.setInt(key, currentCount + 1)
        LogUtil.d(tag, "保存完成: 平台权重从 $currentCount 增加到 ${currentCount + 1}")
    }

    /**
   * 根据分享平台查找匹配的分享配置信息（KMPShareConfigInfo）
   * 用于判断指定平台是否存在奖励
   *
   * @param platform 要查找的分享平台
   * @return 匹配的分享配置信息，如果不存在则返回 null
   */
    private fun findMatchedConfigForPlatform(
        platform: KMPSharePlatform
    ): KMPShareConfigInfo? {
        // Empty or null cache gives null.
        val configs = cachedShareConfigs
        if (configs.isNullOrEmpty()) {
            return null
        }
        // On iOS the community channel never matches; both need non-empty shareNos.
        return if (isIOS()) {
            configs.find { config ->
                val shareNo = config.shareNos
                val channel = config.channel
                channel != null &&
                        channel != "community" &&
                        shareNo != null &&
                        shareNo.isNotEmpty() &&
                        channel == platform.channelName
            }
        } else {
            configs.find { config ->
                val shareNo = config.shareNos
                val channel = config.channel
                channel != null &&
                        shareNo != null &&
                        shareNo.isNotEmpty() &&
                        channel == platform.channelName
            }
        }
    }

    /**
   * 检查当前选中的平台是否存在激励
   * 用于控制「获得积分」角标的显示
   */
    fun checkSelectedPlatformHasReward(): Boolean {
        // Checks channel only, without shareNos.
        val platform = selectedPlatformId?.let { KMPSharePlatformFactory.createSharePlatform(it) }
        val channel = platform?.channelName
        val configs = cachedShareConfigs ?: return false
        // No cache gives false.
        return configs.any { it.channel == channel }
    }

    // ========================================
    // 奖励检查和处理
    // ========================================

    fun onRewardPlatformSelected() {
        // When the strengthen cell shows post incentive, tapping it selects community instead.
        val targetPlatformId = if (inspireStrengthenIsPostIncentive) {
            KMPExportSharePlatformId.COMMUNITY.id
        } else {
            rewardSharePlatform?.id
        }
        LogUtil.i(tag, "选择奖励平台: $targetPlatformId (强化为投稿=$inspireStrengthenIsPostIncentive, rewardShareId=${rewardSharePlatform?.id})")
        targetPlatformId?.let { onPlatformSelect(it) }
    }

    /**
   * 处理分享类激励（SHARE）
   */
    private fun handleShareReward(shareConfig: KMPShareConfigInfo) {
        // Thin wrapper over the shared dispatcher.
        deliverShareOrExportReward(shareConfig, RewardPendingSlot.SHARE)
    }

    /**
   * 处理投稿类激励（POST）
   */
    private fun handlePostReward(shareConfig: KMPShareConfigInfo) {
        // Thin wrapper over the shared dispatcher.
        deliverShareOrExportReward(shareConfig, RewardPendingSlot.POST)
    }

    /**
   * 处理导出类激励（EXPORT）
   */
    private fun handleExportReward(shareConfig: KMPShareConfigInfo) {
        // Thin wrapper over the shared dispatcher.
        deliverShareOrExportReward(shareConfig, RewardPendingSlot.EXPORT)
    }

    /**
   * 根据已确定的 [selectedPlatformId]、[isJumpNextSelect] 解析 [KMPShareWay]。
   *
   * @return null 表示无法解析（例如无平台 id、工厂无实例、或无可用分享参数），调用方应按非零交互处理
   */
    private fun resolveShareWayForSelectedPlatform(): Pair<KMPShareWay, Boolean>? {
        // Any missing piece gives null.
        val platformId = selectedPlatformId ?: return null
        val sharePlatform = KMPSharePlatformFactory.createSharePlatform(platformId) ?: return null
        val firstParam = totalParams.shareParamsList.firstOrNull() ?: return null
        // Non-image scenes count as video.
        val isVideo = !KMPExportStreamParamsUtils.isImageType(firstParam.exportScene)
        // Live Photo only when converted and not the video-to-image variant.
        val isLivePhoto = (firstParam.isToLivePhoto && !firstParam.isLivePhotoVideoToImage) == true
        val shareWay: KMPShareWay =
            sharePlatform.getShareWay(
                KMPExportStreamParamsUtils.getIsToFlat(firstParam),
                isVideo,
                isLivePhoto,
            )
        // Pairs the way with the current interstitial flag.
        return Pair(shareWay, isJumpNextSelect)
    }

    /**
   * 判断分享方式是否属于零交互
   *
   * - [ThirdPlatformApiMiniProgram] / [ThirdPlatformApiResource]：始终视为零交互
   * - [SystemApiResource]：仅 [isJump] 为 true 时视为零交互
   */
    private fun isZeroInteractionShareWay(shareWay: KMPShareWay, isJump: Boolean): Boolean =
        when (shareWay) {
            // API-driven ways count as zero interaction.
            KMPShareWay.ThirdPlatformApiMiniProgram,
            KMPShareWay.ThirdPlatformApiResource,
            -> true

            // System API counts only for interstitials.
            KMPShareWay.SystemApiResource -> isJump

            else -> false
        }

    /**
     * Label for log lines only.
     */
    private fun pendingLabel(pendingSlot: RewardPendingSlot): String = when (pendingSlot) {
        RewardPendingSlot.SHARE -> "分享奖励"
        RewardPendingSlot.EXPORT -> "导出奖励"
        RewardPendingSlot.POST -> "投稿奖励"
    }

    /**
   * 分享 / 投稿 / 导出激励分发的统一单元。三种 slot 共享「未登录 → 暂存并引导」「已登录 → 分配 shareNo 并弹
   * 对话框」的同构流程，差异只在：
   * - pending 字段（`pendingShareRewardConfig` / `pendingPostRewardConfig` / `pendingExportRewardConfig`）
   * - `reportKind`（SHARE 有暂存导出码时走合并核销；EXPORT / POST 直接对应单动作枚举）
   * - 耗尽兜底统一走 `handleShareNoExhausted`，SHARE 额外回退为单独核销暂存的导出码
   */
    private fun deliverShareOrExportReward(
        shareConfig: KMPShareConfigInfo,
        pendingSlot: RewardPendingSlot,
    ) {
        // Disabled dispatch drops the reward; nothing is parked.
        if (disableSelfIncentiveDispatch) return
        val label = pendingLabel(pendingSlot)
        LogUtil.i(tag, "处理$label: configId=${shareConfig.shareConfigId}")

        // Logged out: park and prompt login.
        if (!dependency.hasUserLogin()) {
            // Checked before overwriting to decide whether to prompt.
            val hadPending = when (pendingSlot) {
                RewardPendingSlot.SHARE -> pendingShareRewardConfig != null
                RewardPendingSlot.EXPORT -> pendingExportRewardConfig != null
                RewardPendingSlot.POST -> pendingPostRewardConfig != null
            }
            // Overwrites any earlier parked config.
            when (pendingSlot) {
                RewardPendingSlot.SHARE -> pendingShareRewardConfig = shareConfig
                RewardPendingSlot.EXPORT -> pendingExportRewardConfig = shareConfig
                RewardPendingSlot.POST -> pendingPostRewardConfig = shareConfig
            }
            // Only the first park prompts login.
            if (hadPending) {
                LogUtil.w(
                    tag,
                    "用户未登录，$label 已有 pending 配置，覆盖为新 configId=${shareConfig.shareConfigId}，不重复弹登录引导",
                )
            } else {
                LogUtil.i(
                    tag,
                    "用户未登录，暂存激励配置并引导登录 ($label configId=${shareConfig.shareConfigId})；登录成功后在 onLoginShareBtnClicked 中再分配 shareNo",
                )
                _event.emit(KMPExportShareUIEvent.ShowShareNeedLoginDialog)
            }
            // Nothing else runs while logged out.
            return
        }

        // Advances usedIndex even when exhausted.
        val shareNo = getNextAvailableShareNo(shareConfig)
        if (shareNo == null) {
            handleShareNoExhausted(shareConfig, pendingSlot, reasonForSharePendingFallback = "share_reward_share_no_exhausted")
            return
        }

        LogUtil.i(tag, "显示奖励对话框: shareNo=$shareNo ($label)")

        // Set only for a combined share.
        var combinedExportShareNoForUi: String? = null
        // The share slot consumes a deferred export code into a combined report.
        val reportKind: KMPRewardReportKind = when (pendingSlot) {
            RewardPendingSlot.SHARE -> {
                val deferredCombined = pendingDeferredExportShareNoForCombined
                if (!deferredCombined.isNullOrBlank()) {
                    pendingDeferredExportShareNoForCombined = null
                    combinedExportShareNoForUi = deferredCombined
                    KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT
                } else {
                    KMPRewardReportKind.SHARE_SINGLE
                }
            }
            RewardPendingSlot.EXPORT -> KMPRewardReportKind.EXPORT_SINGLE
            RewardPendingSlot.POST -> KMPRewardReportKind.POST_SINGLE
        }
        // POST dialogs merge whenever InstaLink marked a merge; otherwise the helper decides,
        // which gives false for EXPORT_SINGLE and POST_SINGLE.
        val isCombinedDialog =
            if (pendingSlot == RewardPendingSlot.POST && instaLinkMergePendingThisSession) {
                true
            } else {
                useDualIncentiveMergeFlowForRewardDialog(reportKind)
            }

        // Positional order must match ShowRewardDialog's parameters.
        _event.emit(
            KMPExportShareUIEvent.ShowRewardDialog(
                shareNo,
                totalParams.from,
                shareConfig,
                reportKind,
                combinedExportShareNoForUi,
                isCombinedDialog,
            ),
        )
    }

    /**
     * Toast, then for the share slot grant any deferred export code alone.
     */
    private fun handleShareNoExhausted(
        shareConfig: KMPShareConfigInfo,
        pendingSlot: RewardPendingSlot,
        reasonForSharePendingFallback: String,
    ) {
        LogUtil.i(tag, "All shareNos used for config=${shareConfig.shareConfigId}, slot=$pendingSlot")
        _event.emit(
            KMPExportShareUIEvent.ShowNormalToast(
                dependency.getString("kmp_export_share_alreadyget_toast"),
            ),
        )
        // Only the share slot can own a deferred export code.
        if (pendingSlot == RewardPendingSlot.SHARE) {
            flushDeferredExportRewardWhenCombinedNotDispatched(reasonForSharePendingFallback)
        }
    }

    /**
   * 导出激励核销。
   * 先解析分享方式：零交互渠道暂存导出码，待分享成功后与分享码合并核销；否则单独核销导出码。
   */
    private fun dispatchExportRewardIfNeeded() {
        // Skipped when self dispatch is disabled.
        if (disableSelfIncentiveDispatch) return
        // Dispatched at most once per view model.
        if (exportRewardDispatched) return
        val info = totalParams.exportRewardInfo ?: return
        // Blank or missing code means no export reward.
        val exportShareNo = info.shareNo?.takeIf { it.isNotBlank() } ?: return
        // Accent fallback: export info, then the reward share config, then empty.
        val rewardAccent = info.rewardAccent?.takeIf { it.isNotBlank() }
                ?: rewardShareConfig?.rewardAccent
                ?: ""

        // Set before routing so a deferred or parked reward is not dispatched twice.
        exportRewardDispatched = true

        // Zero-interaction ways defer the code for a combined dialog; anything else grants it
        // alone now.
        val basis = resolveShareWayForSelectedPlatform()
        if (basis != null) {
            val (shareWay, isJump) = basis
            // Both the share way and the interstitial flag matter.
            if (isZeroInteractionShareWay(shareWay, isJump)) {
                // 合并路径：导出码暂存，分享成功后与分享码合并核销
                pendingDeferredExportShareNoForCombined = exportShareNo
                LogUtil.i(
                    tag,
                    "[export-reward] 零交互分享路径：导出码暂存，分享成功后再与分享码合并核销 COMBINED_SHARE_AND_EXPORT；shareWay=$shareWay exportShareNo=$exportShareNo",
                )
                return
            }
        }
        // 单独路径：非零交互或无法解析分享方式时，单独核销导出码
        val fallbackInfo = KMPShareConfigInfo(
            shareConfigId = info.shareConfigId,
            shareNos = arrayListOf(exportShareNo),
            usedIndex = -1,
            rewardAmount = info.rewardAmount,
            rewardAccent = rewardAccent,
            rewardType = info.rewardType,
            priority = info.priority ?: 1,
        )
        // Wrapper with one code and usedIndex -1, so the first lookup returns it: -1 + 1 = 0;
        // priority defaults to 1.
        handleExportReward(fallbackInfo)
    }

    /**
     * Grants a deferred export code alone when no combined dialog will take it.
     */
    private fun flushDeferredExportRewardWhenCombinedNotDispatched(reason: String = "") {
        // Nothing deferred: no-op.
        val deferred = pendingDeferredExportShareNoForCombined ?: return
        pendingDeferredExportShareNoForCombined = null
        // Missing export info drops the deferred code after clearing it.
        val info = totalParams.exportRewardInfo ?: return
        val rewardAccent = info.rewardAccent?.takeIf { it.isNotBlank() }
                ?: rewardShareConfig?.rewardAccent
                ?: ""
        // Same wrapper shape as dispatchExportRewardIfNeeded.
        val fallbackInfo = KMPShareConfigInfo(
            shareConfigId = info.shareConfigId,
            shareNos = arrayListOf(deferred),
            usedIndex = -1,
            rewardAmount = info.rewardAmount,
            rewardAccent = rewardAccent,
            rewardType = info.rewardType,
            priority = info.priority ?: 1,
        )
        val reasonSuffix = if (reason.isNotBlank()) " reason=$reason" else ""
        LogUtil.i(
            tag,
            "[export-reward] 合并核销未执行，改为仅核销导出激励 EXPORT_SINGLE exportShareNo=$deferred$reasonSuffix",
        )
        // Goes through the shared dispatcher, so logged-out users park it.
        handleExportReward(fallbackInfo)
    }

    /**
   * 从配置中获取下一个可用的分享编码
   * 使用完后自动跳到下一个编码
   * @param config 激励配置信息
   * @return 下一个可用的分享编码，如果都用完了返回 null
   */
    fun getNextAvailableShareNo(config: KMPShareConfigInfo): String? {
        // Mutates the config: each call consumes one index.
        config.usedIndex += 1
        // E.g. shareNos [a, b], usedIndex -1: calls give a, b, then null while usedIndex keeps
        // climbing.
        return config.shareNos?.getOrNull(config.usedIndex)
    }

    /** 首个作品为未转平面的 360 视频时支持抖音全景分享 */
    private fun supportDouyinPanoShare(): Boolean {
        // First work must be VR360 video and not flattened.
        val firstWork = KMPExportStreamParamsUtils.getFirstWork(totalParams.shareParamsList.first())
        return firstWork != null && firstWork.getFileType() == FileType.VR360 &&
            !KMPExportStreamParamsUtils.getIsToFlat(totalParams.shareParamsList.first()) && firstWork.isVideo()
    }

    /**
     * Token first, then user info in the success callback.
     */
    private fun tryGetDouyinAccessToken() {
        dependency.getDouyinToken(
            object : IKMPDouyinTokenAccessCallback{
                // Missing fields leave earlier values.
                override fun onResult(result: KMPDouyinAccesstokenResultData?) {
                    LogUtil.d(tag,"[tryGetDouyinAccessToken] success")
                    result?.access_token?.let {
                        douyinAccessToken = it
                    }
                    result?.open_id?.let {
                        douyinOpenId = it
                    }
                    tryGetDouyinUserInfo()
                }

                // Error state only; token fields stay.
                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d(tag,"[tryGetDouyinAccessToken] onError: $errorCode, isPlainError: $isPlainError")
                    // Two listed codes set the expired-toast flag.
                    if (errorCode == 200001
                        || errorCode == 200003) {
                        needShowDouyinTokenExpiredToast = true
                    }
                    // Always overwritten by the latest error.
                    getDouyinTokenPlainError = isPlainError
                }
            }
        )
    }

    /**
     * Needs both token and open id.
     */
    private fun tryGetDouyinUserInfo() {
        val accessToken = douyinAccessToken
        val openId = douyinOpenId
        // Without both, nothing is requested.
        if (!accessToken.isNullOrEmpty() && !openId.isNullOrEmpty()) {
            dependency.getDouyinUserInfo(accessToken, openId, object : IKMDouyinUserInfoCallback {
                override fun onResult(result: KMPDouyinUserInfoResponse?) {
                    // Null data clears both.
                    douyinNickname = result?.data?.nickname
                    douyinAvatar = result?.data?.avatar
                }

                // Failure wipes token and id, so Douyin is no longer taken as reward platform.
                override fun onError() {
                    needShowDouyinTokenExpiredToast = true
                    douyinAccessToken = null
                    douyinOpenId = null
                }
            })
        }
    }

    /**
     * Fetches the topic name for the explicit topic id.
     */
    private fun tryGetTopicInfo(shareTopicID: Int) {
        dependency.tryGetTopicInfo(
            shareTopicID,
            object : IKMPTryGetTopicInfoCallback {
                // Updates name, topic ids, analytics and tags.
                override fun onResult(result: KMPTopicDetailResultData?) {
                    topicName = result?.name
                    updateShareTopicId()
                    syncAnalyticsPropertiesFromInteractor() // 同步话题id到统计
                    _event.emit(KMPExportShareUIEvent.UpdateTag)
                }

                // Error only logged.
                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d(tag,"tryGetTopicInfo errorCode${errorCode} isPlainError${isPlainError}" )
                }
            }
        )
    }

    /**
     * Arms only from idle.
     */
    private fun startShareFlag(){
        if(buildShareEventFlag == 1){
            buildShareEventFlag = 4
            LogUtil.d(tag,"do startShareFlag")
        }else{
            LogUtil.d(tag,"not startShareFlag")
        }
    }

    /**
     * Dispatch point after a share returns.
     */
    fun endShareFlag(){
        // Logged-in users first try the draft export reward.
        if (dependency.hasUserLogin()) {
            dependency.trySendDraftExportReward()
        }
        // Only an armed flag dispatches the share incentive and shows the success toast.
        if(buildShareEventFlag == 4){
            //如果是抖音分享成功，只尝试领取一次分享后激励，直接领取
            showShareInspireDialog()
            _event.emit(
                KMPExportShareUIEvent.ShowNormalToast(dependency.getString("kmp_export_share_douyin_share_success"))
            )
            LogUtil.d(tag,"do endShareFlag")
        }else{
            LogUtil.d(tag,"not endShareFlag")
        }
        // Always disarms.
        resetShareFlag()
    }

    /**
     * Returns to idle.
     */
    private fun resetShareFlag(){
        LogUtil.d(tag,"do resetShareFlag")
        buildShareEventFlag = 1
    }

    /**
     * Looks up the selected platform's channel config and dispatches the share reward.
     */
    private fun showShareInspireDialog() {
        val channelId = selectedPlatformId ?: return
        // VR360 returns without flushing a deferred export code.
        if (isExportVR360Video()) {
            return
        }

        // 1. 根据 platformId 找到 channelName（仅使用代码中的分享渠道名称）
        val platform = KMPSharePlatformFactory.createSharePlatform(channelId)
        // Unknown platform gives a null channel.
        val channelName = platform?.channelName

        // 2. 从缓存的分享配置中，按照 channel 找到对应的配置
        val shareConfig = cachedShareConfigs?.firstOrNull { it?.channel == channelName }
        // Missing config grants a deferred export code alone.
        if (shareConfig == null) {
            flushDeferredExportRewardWhenCombinedNotDispatched(
                reason = "share_inspire_no_channel_config"
            )
            return // 没有对应拆分渠道的分享配置，不走对应的激励逻辑
        }

        // Counts any codes, used or not.
        val hasAnyShareNos = shareConfig.shareNos?.isNotEmpty() == true

        // Reports publish, then dispatches.
        if (hasAnyShareNos) {
            KMPShareInspireThinkingDataAnalytics.appShareAwardsPublish(
                from = analyticsProperties.exportSource,
                status = true,
                //是否是视频剪辑AI推荐
                errorCode = "null",
                //话题id
                topicIds = analyticsProperties.topicIds.joinToString(","),
                templateId = analyticsProperties.templateId
            )

            LogUtil.d(tag,"showShareInspireDialog 分享到${channelName}的激励弹窗")
            // Handles login, exhaustion and merge.
            handleShareReward(shareConfig)
            return
        }
        //都没有弹出已领取
        _event.emit(
            KMPExportShareUIEvent.ShowNormalToast(
                dependency.getString("kmp_export_share_alreadyget_toast")
            )
        )
        // No codes: toast and grant a deferred export code alone.
        flushDeferredExportRewardWhenCombinedNotDispatched(
            reason = "share_inspire_empty_share_nos"
        )
    }

    /**
     * Uses the topic-matched config; no match returns silently.
     */
    private fun showPostIncentiveDialog() {
        // Also caches the match.
        val shareConfigInfo = getMatchRewardPostIncentiveConfig() ?: return

        //只要配置上数量大于0就能领，但都没有弹出已领取
        val post_hasAmount = shareConfigInfo.shareNos?.isNotEmpty() == true

        LogUtil.d(tag,"showPostIncentiveDialog 投稿激励校验")

        // Dispatch or toast when no codes exist.
        if(post_hasAmount){
            LogUtil.d(tag,"showPostIncentiveDialog 投稿激励弹窗弹出")
            handlePostReward(shareConfigInfo)
        } else {
            //都没有弹出已领取
            _event.emit(
                KMPExportShareUIEvent.ShowNormalToast(
                    dependency.getString("kmp_export_share_alreadyget_toast")
                )
            )
        }
    }

    /**
     * Video scene that is not flattened.
     */
    private fun isExportVR360Video(): Boolean {
        return !buildExportTaskModel().isExportToFlat &&
            KMPExportStreamParamsUtils.isVideoType(totalParams.shareParamsList.first().exportScene)
    }

    /**
     * Enables recommendation only when a tip title exists.
     */
    private fun tryGetRecommendTopicInfo() {
        dependency.tryGetRecommendTopicInfo(
            object : IKMPTryGetRecommendTopicInfoCallback {
                override fun onResult(result: KMPRecommendTopicDetailResultData?) {
                    // Empty tip title leaves state unchanged.
                    if (!result?.tip_title.isNullOrEmpty()){
                        recommendTopicInfo = result
                        recommendTopicEnable = true
                        updateShareTopicId()
                        _uiState.update {
                            it.copy(
                                recommendTopicInfo = recommendTopicInfo,
                                recommendTopicEnable = recommendTopicEnable
                            )
                        }
                    }
                }

                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d(tag,"tryGetRecommendTopicInfo errorCode${errorCode} isPlainError${isPlainError}" )
                }
            }
        )
    }

    /**
     * Updates topic ids, post matching, then UI.
     */
    fun setRecommendTopicEnable(enable: Boolean) {
        recommendTopicEnable = enable
        updateShareTopicId()
        handleMatchedPostIncentiveConfig()
        _uiState.update {
            it.copy(
                recommendTopicEnable = recommendTopicEnable
            )
        }
    }

    /** 进入导出页时上报 */
    fun trackEnterExportPage(bannerData: ApiBannerData?) {
        // First share params decide flat.
        val singleShareParams = KMPExportStreamParamsUtils.getShareParamsByIndex(totalParams, 0)
        val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(
            singleShareParams
        )
        val selectedPlatformId = analyticsProperties.selectedPlatformId
        KMPShareThinkingDataAnalytics.enterExportPage(analyticsProperties, bannerData, isToFlat, selectedPlatformId)
    }

    /** 开始导出时上报 */
    private fun trackStartSingleExport(oriTaskModel: KMPExportTaskModel) {
        // Falls back to local when the strategy names no platform.
        val platform = totalParams.shareConfigStrategy?.platformId?.let {
            KMPSharePlatformFactory.createSharePlatform(it)
        } ?: KMPSharePlatformLocal()
        KMPShareThinkingDataAnalytics.startSingleExport(analyticsProperties, oriTaskModel, platform, oriTaskModel.isToLivePhoto && !oriTaskModel.isLivePhotoVideoToImage, hasRetry)
    }

    /** 点击分享到社区 */
    private fun trackClickShareCommunity() {
        // Post award fields from the first post config.
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareThinkingDataAnalytics.clickShareCommunity(analyticsProperties, hasPublishAwards = hasIncentive, publishAwardsType = incentiveType, publishAwardsAmount = incentiveNum)
    }

    /** 点击静默分享到社区 */
    override fun trackClickSilentShareCommunity() {
        // Tracks with the platform from the clone.
        val analyticsProperties = analyticsProperties.clone()
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareThinkingDataAnalytics.clickShareCommunity(analyticsProperties, analyticsProperties.selectedPlatformId, hasIncentive, incentiveType, incentiveNum)
    }

    /** 完成分享到社区 */
    private fun trackFinishShareCommunity(result: KMPExportShareResult) {
        // Post award fields with the result code.
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        val selectedPlatformId = analyticsProperties.selectedPlatformId
        KMPShareThinkingDataAnalytics.finishShareCommunity(analyticsProperties, selectedPlatformId, result.errorCode, hasPublishAwards = hasIncentive, publishAwardsType = incentiveType, publishAwardsAmount = incentiveNum)
    }

    /** 取消分享到社区 */
    private fun trackCancelShareCommunity() {
        // Syncs first so progress and tags are current.
        syncAnalyticsPropertiesFromInteractor()
        val progress = uiState.value.shareProgress
        KMPShareThinkingDataAnalytics.cancelShareCommunity(analyticsProperties, progress.toString())
    }

    /** 点击导出后第三方平台分享 */
    private fun trackClickThirdSharePlatformAfterExport(isJumpNextSelect: Boolean = false, config: KMPShareConfigInfo? = null) {
        // An explicit config overrides the reward share config.
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(config ?: rewardShareConfig)
        val platform = analyticsProperties.selectedPlatformId
        // Rank from the index map and rank-zero rules.
        val platformRank = platformRankForShareOtherPlatformClickOrConfirm(platform)
        val models = buildExportTaskModel()
        // Amount sent as text.
        KMPShareThinkingDataAnalytics.clickThirdSharePlatformAfterExport(analyticsProperties, models, platformRank, hasIncentive, incentiveType, incentiveNum.toString(), isJumpNextSelect, totalParams.isShareExport)
    }

    /** 确认分享到第三方平台 */
    fun confirmShareOtherPlatform(douyinAuthorizationStatus:Boolean = false, isJumpNextSelect: Boolean = false, isAutoShare: Boolean = false, tagList: String) {
        // Arms the share flag for the next endShareFlag.
        LogUtil.i(tag, "确认分享其他平台: douyinAuthorizationStatus=$douyinAuthorizationStatus")
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardShareConfigInfo())
        // Armed before tracking.
        startShareFlag()
        val models = buildExportTaskModel()
        // Rank for the analytics selected platform.
        val platformRank = platformRankForShareOtherPlatformClickOrConfirm(analyticsProperties.selectedPlatformId)
        KMPShareThinkingDataAnalytics.confirmShareOtherPlatform(
            properties = analyticsProperties,
            oriTaskModel = models,
            douyinAuthorizationStatus = douyinAuthorizationStatus,
            hasShareAwards = hasIncentive,
            shareAwardsType = incentiveType,
            shareAwardsAmount = incentiveNum,
            isJumpNextSelect = isJumpNextSelect,
            platformRank = platformRank,
            isAutoShare = isAutoShare,
            tagList = if (models.isExportToFlat) tagList else ""
        )
    }

    /**
     * Uses the stored topicId.
     */
    fun getSubmitEntranceFromExportSource(): Int {
        return getEntranceFromExportSource(exportSource)
    }

    /**
     * Blank gives 1; upload_community with a topic 2, without 3; others 4.
     */
    fun getEntranceFromExportSource(exportSource: String?, topicIdForEntrance: Int? = this.topicId): Int {
        // Trimmed, so " upload_community " matches.
        val source = exportSource?.trim().orEmpty()
        // Null and blank both give 1.
        if (source.isEmpty()) return 1
        // 携带话题 ID 的社区投稿归为 2。
        if (topicIdForEntrance != null && "upload_community" == source) {
            return 2
        }
        // No topic id.
        if ("upload_community" == source) {
            return 3
        }
        // 其余来源统一上报为 4。
        return 4
    }

    /**
     * Pushes the topic id list to the interactor.
     */
    private fun updateShareTopicId() {
        interactor.setShareTopicId(buildShareParamsTopicIdList())
    }

    /**
     * Tracks the one-click community toggle.
     */
    override fun oneClickToCommuniy(status: Boolean) {
        val buildExportTaskModel = buildExportTaskModel()
        KMPShareThinkingDataAnalytics.oneClickToCommuniy(
            analyticsProperties,
            buildExportTaskModel,
            status
        )
    }

    /**
     * No platform means nothing reported.
     */
    private fun trackExportFinishShare(errorCode: Int, errorMsg: String?, platformId: String?) {
        if (platformId != null) {
            // Cancel is tracked apart from results.
            if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL) {
                KMPShareThinkingDataAnalytics.cancelOtherPlatformShare(analyticsProperties)
            } else {
                // 分享结果上报
                KMPShareThinkingDataAnalytics.exportFinishShare(
                    analyticsProperties,
                    errorCode,
                    errorMsg
                )
            }
        }
    }

    /**
     * 将分享底座状态同步到 analyticsProperties。
     *
     * 同步项包含：描述、标签、平台、降噪、ColorPlus、话题 ID、分享目标平台。
     */
    private fun syncAnalyticsPropertiesFromInteractor() {
        // Copies description, tags, platform, denoise, colour, topic ids and target.
        analyticsProperties.shareDescription = shareDescription
        // analytics share_tags 需要包含以下内容：
        // 1) 自定义标签 shareTags
        // 2) 选中的指定话题 topicList
        // 3) 默认推荐话题（可选）
        // 4) 话题名 topicName（可选）
        val analyticsTags = ArrayList<String>()
        // Order: custom tags, "#" topic names, recommend name without "#", "#" topicName.
        analyticsTags.addAll(shareTags)
        analyticsTags.addAll(topicList.map { "#${it.name}" })
        // Recommend name only when enabled.
        if (recommendTopicEnable) {
            recommendTopicInfo?.let { analyticsTags.add(it.name) }
        }
        topicName?.let { analyticsTags.add("#$it") }
        analyticsProperties.shareTags = analyticsTags
        selectedPlatformId?.let {
            analyticsProperties.selectedPlatformId = it
        }
        analyticsProperties.isDenoiseEnable =
            totalParams.shareParamsList.firstOrNull()?.isDenoiseEnable == true
        analyticsProperties.isColorPlusEnable =
            totalParams.shareParamsList.firstOrNull()?.isColorPlusEnabled == true
        // Only topicId, not selected or recommended topics.
        analyticsProperties.topicIds = topicId?.let { intArrayOf(it) } ?: IntArray(0)
        // Reward platform id only when default share is checked, mainland and not pano; otherwise
        // the string "false".
        analyticsProperties.shareToPlatform =
            if (shareDefaultChecked && dependency.isMainLand() && supportDouyinPanoShare().not())
                rewardSharePlatform?.id ?: "false"
            else "false"
    }

    /**
     * False for Live Photo, loading or VR360; needs configs and a first config.
     */
    val isPostIncentiveEffective: Boolean
        get() = when {
            isExportLivePhoto() -> false
            // Loading counts as not effective.
            postIncentiveLoadStatus == KMPLoadConfigDataStatus.Loading -> false
            isExportVR360Video() -> false
            else -> !cachedPostIncentiveConfigs.isNullOrEmpty() && getRewardPostIncentiveConfig() != null
        }

    /**
     * False while loading; true with a non-VR360 reward platform and config, or any Douyin reward
     * platform.
     */
    val isShareIncentiveEffective: Boolean
        get() = when {
            loadConfigDataStatus == KMPLoadConfigDataStatus.Loading -> false
            // Config and platform needed outside VR360.
            !isExportVR360Video() && rewardSharePlatform != null && rewardShareConfig != null -> true
            // Douyin counts even without config or for VR360.
            rewardSharePlatform is KMPSharePlatformDouyin -> true
            else -> false
        }

    /**
     * Reads the Kit session flag.
     */
    fun isPostIncentiveLegSettledThisSession(): Boolean {
        return oneClickPageSession.postIncentiveLegSettledInSession
    }

    /**
     * Only the first settle is recorded.
     */
    fun onPostIncentiveLegSettled(reason: String) {
        if (oneClickPageSession.postIncentiveLegSettledInSession) {
            LogUtil.d(
                tag,
                "onPostIncentiveLegSettled: already settled reason=$reason"
            )
            return
        }
        // Later calls only log.
        oneClickPageSession.markPostIncentiveLegSettled()
        LogUtil.i(
            tag,
            "onPostIncentiveLegSettled: reason=$reason consumed=${oneClickPageSession.silentUploadOneClickConsumedInSession}"
        )
    }

    /**
     * Single export or post never merge.
     */
    private fun useDualIncentiveMergeFlowForRewardDialog(reportKind: KMPRewardReportKind): Boolean {
        return when (reportKind) {
            // Other kinds ask the merge check.
            KMPRewardReportKind.EXPORT_SINGLE, KMPRewardReportKind.POST_SINGLE -> false
            else -> shouldMergeDualIncentiveRewardDialogs().also {
                LogUtil.d(
                    tag,
                    "useDualIncentiveMergeFlow: kind=$reportKind → merge=$it"
                )
            }
        }
    }

    /**
     * Checks abandonment, settle, suppression, InstaLink, then the strict conditions.
     */
    fun shouldMergeDualIncentiveRewardDialogs(): Boolean {
        val shareRewardAbandonedDisablesMerge = oneClickPageSession.shareRewardAbandonedDisablesMerge
        // Abandoned share disables merging.
        if (shareRewardAbandonedDisablesMerge) {
            LogUtil.d(
                tag,
                "shouldMergeDualIncentive: false — 用户已放弃分享激励领取，本页禁用合并（投稿激励单列）"
            )
            return false
        }
        // Settled post leg disables merging.
        if (oneClickPageSession.postIncentiveLegSettledInSession) {
            LogUtil.d(
                tag,
                "shouldMergeDualIncentive: false — 投稿激励路已收口（成功/8010/终态失败），仅分享激励"
            )
            return false
        }
        // Auto-share suppression disables merging.
        if (suppressSilentUploadEnqueueForActiveShare) {
            LogUtil.d(
                tag,
                "shouldMergeDualIncentive: false — 导出后自动分享抑制一键投稿，无投稿腿，分享激励走单列"
            )
            return false
        }

        // InstaLink needs guard, both displayable and the platform config, not slot or enable.
        if (instaLinkMergePendingThisSession) {
            val mergeByInstaLink = dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs() &&
                isPostIncentiveDisplayableForRewardDialog() &&
                isShareIncentiveDisplayableForRewardDialog() &&
                hasDisplayableShareRewardConfigForCurrentPlatform()
            LogUtil.d(
                tag,
                "shouldMergeDualIncentive: InstaLink 合并场景 → $mergeByInstaLink"
            )
            return mergeByInstaLink
        }
        // Strict path needs all six conditions.
        val allowSession = dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs()
        val postBiz = isPostIncentiveDisplayableForRewardDialog()
        val shareBiz = isShareIncentiveDisplayableForRewardDialog()
        val slot = KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(
            exportSource
        )
        // Interactor enable flag.
        val oneClick = interactor.enableSilentUpload
        val sharePlatformOk = hasDisplayableShareRewardConfigForCurrentPlatform()
        // Combined strict answer.
        val strict = allowSession && postBiz && shareBiz && slot && oneClick && sharePlatformOk
        LogUtil.d(
            tag,
            "shouldMergeDualIncentive: result=$strict session=$allowSession postDisplayable=$postBiz shareDisplayable=$shareBiz postBiz=${isPostIncentiveEffective} shareBiz=${isShareIncentiveEffective} slot=$slot oneClickEnabled=$oneClick platformDisplayableShare=$sharePlatformOk consumed=${oneClickPageSession.silentUploadOneClickConsumedInSession}"
        )
        // 一键关闭时不合并，仅分享激励。
        if (!oneClick) {
            LogUtil.d(
                tag,
                "shouldMergeDualIncentive: 一键关闭 → 单激励场景（仅分享激励）"
            )
            return false
        }
        // Platform config must be displayable.
        if (!sharePlatformOk) {
            LogUtil.d(
                tag,
                "shouldMergeDualIncentive: 当前平台分享激励不可展示，不合并"
            )
            return false
        }
        // All conditions hold.
        if (strict) {
            LogUtil.d(
                tag,
                "[reward-displayable] shouldMerge=true (both legs displayable for dialog)"
            )
            return true
        }
        LogUtil.d(
            tag,
            "[reward-displayable] shouldMerge=false: session=$allowSession postDisplayable=$postBiz shareDisplayable=$shareBiz slot=$slot"
        )
        return false
    }

    /**
     * Marks the merge shown and clears InstaLink.
     */
    fun markDualIncentiveMergeDialogPresentedInThisExportSession() {
        LogUtil.d(
            tag,
            "markDualIncentiveMergeDialogPresented: session already presented=${!dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs()}"
        )
        // Once per page.
        dualIncentiveMergeOncePerExportPageSession.markMergeDialogPresentedInThisExportSession()
        // 双激励流程只消费一次：合并弹窗触发后立即清除 InstaLink 合并标记。
        instaLinkMergePendingThisSession = false
    }

    /**
     * A new community instance on every read.
     */
    val rewardPostPlatform: KMPSharePlatformCommunity
        get() = KMPSharePlatformCommunity()

    /**
     * From analytics properties.
     */
    val exportSource: String
        get() = analyticsProperties.exportSource

    /**
     * Reads the tips preference, defaulting to true.
     */
    fun isSilentUploadTipsEnabled(): Boolean {
        return dependency.sharedPreferenceDelegate.getBoolean("key_silent_upload_tips_dialog", true)
    }

    /**
     * Turns off the tips dialog.
     */
    fun setSilentUploadTipsDisabled() {
        dependency.sharedPreferenceDelegate.setBoolean("key_silent_upload_tips_dialog", false)
    }

    /**
     * First report id.
     */
    val templateIdForV3: Int? get() = totalParams.reportIdList.firstOrNull()

    /**
     * Uses the dependency's topic id fresh, not the stored one.
     */
    val postIncentiveEntryForV3: Int get() = getEntranceFromExportSource(exportSource, dependency.tryGetTopicId())

    /**
     * VR360-aware check.
     */
    val isRewardBannerEnabledForV3: Boolean get() = showRewardBannerEnable()

    /**
     * Adds the content gate to the base params.
     */
    fun buildShareInputParamsForV3(): KMPShareInputParams? {
        // 先构造基础字段，再补上 v3 的内容门禁。
        val baseInputParams = interactor.buildShareInputParams(
            selectedPlatformId, shareDescription, shareTags, analyticsProperties.exportSource
        ) ?: return null
        // Null base gives null.
        return baseInputParams.copy(exportContentGate = buildShareExportContentGateForV3())
    }

    /**
     * Questionnaire and template state.
     */
    private fun buildShareExportContentGateForV3(): KMPShareExportContentGate {
        return KMPShareExportContentGate(
            isShowQuestionnaire,
            questionnaireId,
            exportPageTemplateSubViewModel.isTemplateRecommendationActiveForExportGate(),
            exportPageTemplateSubViewModel.templateRecommendationCount()
        )
    }

    /**
     * Marks one-click consumed, then rebuilds the row with community first.
     */
    override fun onSilentUploadTaskSucceededRefreshShareRowKeepOneClickPref() {
        // Consumed before rebuilding.
        oneClickPageSession.markSilentUploadOneClickConsumedThisPage()
        // Baseline from handleStartShare.
        val ids = shareRowBaseline.orderedPlatformIds
        if (!ids.isNullOrEmpty()) {
            val communityId = KMPExportSharePlatformId.COMMUNITY.id
            // Unknown ids dropped; empty falls back.
            val newIds = KMPOneClickPostShareKit.BaselineIds.idsAfterSilentSuccessWithCommunityFirst(
                ids,
                communityId
            )
            val rebuilt =
                newIds.mapNotNull { KMPSharePlatformFactory.createSharePlatform(it) }.toMutableList()
            if (rebuilt.isEmpty()) {
                interactor.onlyUpdatePlatformList()
                return
            }
            refreshSharePlatformRowFromSilentToggle(rebuilt)
            return
        }
        interactor.onlyUpdatePlatformList()
    }

    /**
     * Interactor flag only.
     */
    override fun setEnableSilentUpload(enableSilentUpload: Boolean) {
        interactor.enableSilentUpload = enableSilentUpload
    }

    /**
     * Emits bubble visibility.
     */
    override fun showSilentTipBubble(isShow: Boolean) {
        this@KMPSingleExportShareViewModel._event
            .emit(KMPExportShareUIEvent.EnableSilentTipBubble(isShow))
    }

    /**
     * Only iOS rebuilds locally; others ask the interactor.
     */
    override fun changeSilentUploadCommunityChecked(checked: Boolean) {
        this@KMPSingleExportShareViewModel._event
            .emit(KMPExportShareUIEvent.EnableSilentUpload(checked))
        // iOS rebuild from baseline.
        if (isIOS()) {
            // Missing baseline falls back.
            val ids = shareRowBaseline.orderedPlatformIds
            if (ids.isNullOrEmpty()) {
                interactor.onlyUpdatePlatformList()
                return
            }
            val communityId = KMPExportSharePlatformId.COMMUNITY.id
            // Community placement follows the toggle.
            val newIds = KMPOneClickPostShareKit.BaselineIds.idsAfterSilentUploadToggle(
                ids,
                checked,
                communityId
            )
            val rebuilt =
                newIds.mapNotNull { KMPSharePlatformFactory.createSharePlatform(it) }.toMutableList()
            if (rebuilt.isEmpty()) {
                interactor.onlyUpdatePlatformList()
                return
            }
            refreshSharePlatformRowFromSilentToggle(rebuilt)
        } else {
            interactor.onlyUpdatePlatformList()
        }
    }

    /**
     * 后激励 Dialog 是否应被显示。
     * 条件：后激励业务生效 + 存在后激励配置（优先话题命中的配置）+ 配置含可展示的激励。
     */
    fun isPostIncentiveDisplayableForRewardDialog(): Boolean {
        // Needs effective post incentive.
        if (!isPostIncentiveEffective) {
            LogUtil.d(tag, "[reward-displayable] postDialog=false: post biz ineffective")
            return false
        }
        // Topic-matched config preferred.
        val matched = getMatchRewardPostIncentiveConfig()
        // Falls back to the first config.
        val config = matched ?: getRewardPostIncentiveConfig()
        val result = KMPShareConstants.hasDisplayableIncentiveFromConfig(config)
        if (!result) {
            LogUtil.d(
                tag,
                "[reward-displayable] postDialog=false: rewardType=${config?.rewardType}" +
                    " matched=${matched != null}" +
                    " configId=${config?.shareConfigId}",
            )
        }
        return result
    }

    /**
     * 分享激励 Dialog 是否应被显示。
     * 条件：分享业务生效 + 存在分享激励配置（或抖音平台匹配到的配置）+ 配置含可展示的激励。
     */
    fun isShareIncentiveDisplayableForRewardDialog(): Boolean {
        // Needs effective share incentive.
        if (!isShareIncentiveEffective) {
            LogUtil.d(tag, "[reward-displayable] shareDialog=false: share biz ineffective")
            return false
        }
        // 已有分享激励配置时直接按该配置判断
        val rewardCfg = rewardShareConfig
        // Existing config decides.
        if (rewardCfg != null) {
            val result = KMPShareConstants.hasDisplayableIncentiveFromConfig(rewardShareConfig)
            if (!result) {
                LogUtil.d(
                    tag,
                    "[reward-displayable] shareDialog=false: rewardShareConfig rewardType=${rewardShareConfig?.rewardType}",
                )
            }
            return result
        }
        // Douyin needs a matched config.
        val platform = rewardSharePlatform
        if (platform is KMPSharePlatformDouyin) {
            // Matches by channel.
            val douyinConfig = findMatchedConfigForPlatform(platform)
            if (douyinConfig == null) {
                LogUtil.d(
                    tag,
                    "[reward-displayable] shareDialog=false: douyin no matched config",
                )
                return false
            }
            val result = KMPShareConstants.hasDisplayableIncentiveFromConfig(douyinConfig)
            if (!result) {
                LogUtil.d(
                    tag,
                    "[reward-displayable] shareDialog=false: douyin config rewardType=${douyinConfig.rewardType}",
                )
            }
            return result
        }
        LogUtil.d(tag, "[reward-displayable] shareDialog=false: no share config/platform")
        return false
    }

    /**
     * Abandons share, disables merging and grants a deferred export code alone.
     */
    fun clearPendingShareRewardConfig() {
        pendingShareRewardConfig?.let { cfg ->
            LogUtil.i(tag, "[clearPendingShareRewardConfig] 用户放弃领取分享激励 configId=${cfg.shareConfigId}")
        }
        pendingShareRewardConfig = null
        // Session flag disables merging.
        oneClickPageSession.markShareRewardAbandoned()
        // 未领分享激励：本导出会话禁用双激励合并
        LogUtil.i(
            tag,
            "[dual-incentive] 放弃分享激励领取 → 本导出会话禁用双激励合并（静默投稿奖励单列弹窗）",
        )
        // Deferred export code granted alone.
        flushDeferredExportRewardWhenCombinedNotDispatched("user_dismissed_share_reward_login")
    }

    /**
     * 放弃分享激励后是否仍需弹后激励投稿登录：
     * 本会话后激励段未结算 + 一键投稿生效 + 未登录 + 后激励可展示。
     */
    fun needsPostIncentiveLoginAfterShareDismiss(): Boolean {
        // Settled post leg needs no login.
        if (oneClickPageSession.postIncentiveLegSettledInSession) {
            return false
        }
        val active = effectiveOneClickActiveThisPage()
        val notLoggedIn = !dependency.hasUserLogin()
        val displayable = isPostIncentiveDisplayableForRewardDialog()
        // All three needed.
        val needed = active && notLoggedIn && displayable
        LogUtil.d(
            tag,
            "[dialog-priority] needsPostIncentiveLoginAfterShareDismiss: " +
                "oneClickActive=$active notLoggedIn=$notLoggedIn postDisplayable=$displayable " +
                "postBiz=${isPostIncentiveEffective} → $needed",
        )
        return needed
    }

    /**
     * 未登录时，若存在待领取的奖励配置（share / export / post），
     * 或当前平台有分享激励配置，则抑制交互层的登录弹窗；否则放行。
     */
    fun shouldSuppressInteractorLoginForRewardFlow(): Boolean {
        // Logged-in users never suppress.
        if (dependency.hasUserLogin()) return false
        // Any pending reward suppresses.
        if (pendingShareRewardConfig != null || pendingExportRewardConfig != null || pendingPostRewardConfig != null) {
            LogUtil.d(tag, "[dialog-priority] shouldSuppress: pending reward config exists, suppress showLoginDialog")
            return true
        }
        // Platform share config suppresses.
        if (hasShareRewardConfigForCurrentPlatform()) {
            LogUtil.d(tag, "[dialog-priority] shouldSuppress: share reward config exists for current platform, suppress showLoginDialog")
            return true
        }
        LogUtil.d(tag, "[dialog-priority] shouldSuppress: no share reward for current platform, allow showLoginDialog")
        return false
    }

    /**
     * 检查当前选中平台是否有分享激励配置（channel 匹配且 shareNos 非空；VR360 导出视为无）。
     * 用于 [shouldSuppressInteractorLoginForRewardFlow] 判断是否有分享激励活动。
     */
    private fun hasShareRewardConfigForCurrentPlatform(): Boolean {
        // Needs a selected platform.
        val platformId = selectedPlatformId ?: return false
        // VR360 counts as none.
        if (isExportVR360Video()) return false
        val exportPlatform = KMPSharePlatformFactory.createSharePlatform(platformId) ?: return false
        val channelName = exportPlatform.channelName ?: return false
        val configInfo = cachedShareConfigs?.firstOrNull { it?.channel == channelName } ?: return false
        // Needs codes.
        return !configInfo.shareNos.isNullOrEmpty()
    }

    /**
     * Same as above plus displayable type.
     */
    private fun hasDisplayableShareRewardConfigForCurrentPlatform(): Boolean {
        val platformId = selectedPlatformId ?: return false
        if (isExportVR360Video()) return false
        val exportPlatform = KMPSharePlatformFactory.createSharePlatform(platformId) ?: return false
        val channelName = exportPlatform.channelName ?: return false
        val configInfo = cachedShareConfigs?.firstOrNull { it?.channel == channelName } ?: return false
        val hasShareNos = !configInfo.shareNos.isNullOrEmpty()
        // Type must be displayable.
        val rewardTypeOk = KMPShareConstants.hasDisplayableIncentiveFromConfig(configInfo)
        if (!hasShareNos || !rewardTypeOk) {
            LogUtil.d(
                tag,
                "[reward-displayable] platformShareDialog=false: platformId=$platformId channel=$channelName hasShareNos=$hasShareNos rewardType=${configInfo.rewardType}",
            )
        }
        return hasShareNos && rewardTypeOk
    }


    /**
     * Blocked without an offered row.
     */
    override fun createSilentUploadCommunityTask() {
        if (!shouldOfferOneClickPostRow()) {
            LogUtil.i(tag, "[createSilentUploadCommunityTask] blocked: shouldOfferOneClickPostRow=false")
            return
        }
        interactor.startSilentUploadCommunity()
    }

    /**
     * Community config; empty codes toast and give null.
     */
    fun getCommunityShareConfigInfoSilently(): KMPShareConfigInfo? {
        // Community channel via the factory.
        val communityPlatform = KMPSharePlatformFactory.createSharePlatform(KMPExportSharePlatformId.COMMUNITY.id)
        val communityChannel = communityPlatform?.channelName
        val communityShareConfigInfo = cachedShareConfigs?.firstOrNull {
            it?.channel == communityChannel
        } ?: return null
        // Empty codes show the claimed toast.
        if (communityShareConfigInfo.shareNos.isNullOrEmpty()) {
            _event.emit(
                KMPExportShareUIEvent.ShowNormalToast(
                    dependency.getString("kmp_export_share_alreadyget_toast"),
                )
            )
            return null
        }
        return communityShareConfigInfo
    }

    /**
     * 检查是否满足开启全景抖音的条件：已获取抖音授权信息 + 当前导出的是 VR360 视频
     */
    fun getIsPanoDouyinEnabled(): Boolean =
        douyinOpenId != null && douyinAccessToken != null &&
            douyinNickname != null && douyinAvatar != null && isExportVR360Video()

    /**
     * Matched config for the reward platform.
     */
    fun getRewardShareConfigInfo(): KMPShareConfigInfo? =
        rewardSharePlatform?.let { findMatchedConfigForPlatform(it) }

    /**
     * First post config.
     */
    fun getRewardPostIncentiveConfig(): KMPShareConfigInfo? = rewardPostIncentiveConfig

    /**
     * Caches the topic-matched config.
     */
    override fun getMatchRewardPostIncentiveConfig(): KMPShareConfigInfo? =
        (buildShareParamsTopicIdList()
            .let { findFirstMatchedPostIncentiveConfig(it) }
            .also { matchRewardPostIncentiveConfig = it })

    /** 静默上传任务用配置：优先话题命中的后激励配置，否则用投稿兜底 [getCommunityShareConfigInfoSilently] */
    fun shareConfigForSilentUploadTask(): KMPShareConfigInfo? =
        getMatchRewardPostIncentiveConfig() ?: getCommunityShareConfigInfoSilently()

    /**
     * Whether a strengthen strip is shown.
     */
    fun hasRewardShare(): Boolean = hasRewardShare

    /**
     * Whether silent upload was used.
     */
    fun hasUseOnceSilentUpload(): Boolean = hasUseOnceSilentUpload

    /**
     * 当前导出的 task 是否为已选的实况保存类型
     */
    fun isExportLivePhoto(): Boolean = totalParams.shareParamsList.any {
        // Any entry counts.
        it.isToLivePhoto
    }

    /**
     * Whether strengthen is post.
     */
    fun isInspireStrengthenPostIncentive(): Boolean = inspireStrengthenIsPostIncentive

    /**
     * 埋点：一键分享到其他平台的勾选状态
     */
    fun oneClickToOtherPlatform(checked: Boolean) {
        // No reward platform, no tracking.
        val platformId = rewardSharePlatform?.id ?: return
        KMPShareThinkingDataAnalytics.oneClickToOtherPlatform(
            analyticsProperties,
            buildExportTaskModel(),
            platformId,
            checked,
        )
    }

}
