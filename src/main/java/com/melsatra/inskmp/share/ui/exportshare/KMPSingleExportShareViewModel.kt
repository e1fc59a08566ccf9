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

class KMPSingleExportShareViewModel(interactor: KMPExportShareInteractor) :
    KMPBaseExportShareViewModel(interactor), ISilentUploadRowVm {

    private val tag = "[Event][KMPSingleExportShareViewModel]"
    override fun getTag(): String = tag

    /** 导出页模板子 ViewModel */
    val exportPageTemplateSubViewModel =
        KMPExportPageTemplateViewModel(interactor = interactor, dependency = getDependency())

    var isQuestionnaireOpen: Boolean = false
        private set

    var disableSelfIncentiveDispatch: Boolean = false

    private var hasStartShare: Boolean = false

    /**
     * Every assignment is mirrored to the interactor, even when the value is unchanged.
     */
    var skipShareAfterExport: Boolean = false
        set(value) {
            field = value
            getInteractor().setSkipShareAfterExport(value)
        }

    // 推荐话题信息相关属性
    private var recommendTopicEnable: Boolean = false
    private var topicId: Int? = null
    var topicName: String? = null
    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null

    // 剩余时间工具类
    private val remainingTimeUtils: KMPExportRemainingTimeUtils by lazy {
        KMPExportRemainingTimeUtils()
    }

    private var topicList: ArrayList<KmpTopic> = ArrayList()
    private var shareDescription: String = ""
    private var shareTags: ArrayList<String> = ArrayList()

    private val shareRowBaseline = KMPOneClickPostShareKit.ShareRowBaseline()

    private var selectedPlatformId: String? = null

    private var indexToPlatformMap: Map<String, Int> = HashMap()

    private var loadConfigDataStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None
    private var postIncentiveLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None
    private var cachedShareConfigs: List<KMPShareConfigInfo>? = null
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardSharePlatform: KMPSharePlatform? = null
    private var pendingShareRewardConfig: KMPShareConfigInfo? = null
    private var pendingPostRewardConfig: KMPShareConfigInfo? = null
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo>? = null
    private var runnableAfterQuestionnaireClose: (() -> Unit)? = null
    private var pendingV3ExportCompleteEvent: KMPExportShareUIEvent.OnExportComplete? = null
    private var v3ExportContentGateResolved: Boolean = false
    private var pendingExportRewardConfig: KMPShareConfigInfo? = null
    private var pendingDeferredExportShareNoForCombined: String? = null
    private var previewImage: KMPCommonImage? = null
    private var needTrackClickThirdShare: Boolean = false
    private var buildShareEventFlag: Int = 1
    private var matchRewardPostIncentiveConfig: KMPShareConfigInfo? = null
    private var v3IncentiveSuppressOverride: Boolean? = null
    private var douyinAccessToken: String? = null
    private var douyinOpenId: String? = null
    private var douyinNickname: String? = null
    private var douyinAvatar: String? = null
    private var needShowDouyinTokenExpiredToast: Boolean = false
    private var getDouyinTokenPlainError: Boolean = false
    private var reportShowGrowthAwards: Boolean = false
    private var hasRewardShare = false
    private var hasExposePlatform = false
    private var shareDefaultChecked = false
    private var hasUseOnceSilentUpload = false
    private var inspireStrengthenIsPostIncentive = false
    private var instaLinkMergePendingThisSession = false
    private var isJumpNextSelect = false

    /** 导出源页会话级防重复 merge（Kit 统一管理） */
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    /** 一键发圈状态（Kit 统一管理） */
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()
    private var exportRewardDispatched = false
    private var isSilentUploadTipsDialogCloseByUser: Boolean = false
    private var silentUploadOneClickConsumedInSession: Boolean = false
    /** 为 true 时抑制当前分享的静默上传入队。 */
    private var suppressSilentUploadEnqueueForActiveShare: Boolean = false
    private var isShareUploadStarted: Boolean = false
    private var isExportSuccess: Boolean = false

    companion object {
        const val KEY_SHARE_PLATFORM_WEIGHT_EXPORT = "key_share_platform_export_weight_export"
        const val KEY_SHARE_LAST_PLATFORMS_EXPORT = "key_share_last_platforms_export"
        const val SOURCE_APP = 1
        const val STATUS_ENABLE = 1
        const val STATUS_START = 4

        private const val EXPORT_UPLOAD_COVER_MAX_PROGRESS = 0.05f
        private const val GOOGLE_MAP_URL = "https://streetviewstudio.maps.google.com"
        const val KEY_SILENT_UPLOAD_TIPS_DIALOG = "key_silent_upload_tips_dialog"
        private const val SHARE_UPLOAD_COMPLETE_HINT_DELAY_MS = 1500L

    }

    override fun start(callback: IShareCallback?) {
        LogUtil.i(tag, "开始导出分享流程")
        // Assumes the share params list is never empty; first() throws on an empty list. The first
        // entry's scene stands for the whole export.
        val exportScene = totalParams.getShareParamsList().first().getExportScene()
        // Project-type scenes are analysed as a list, except AlbumJumpCut and JumpCutCombined,
        // which are reported like single exports.
        analyticsProperties.setAnalyzeAsList(
            KMPExportStreamParamsUtils.isProjectType(exportScene) &&
                exportScene != KMPExportScene.AlbumJumpCut &&
                exportScene != KMPExportScene.JumpCutCombined
        )
        selectedPlatformId =
            totalParams.getShareConfigStrategy()?.getPlatformId()

        // 设置初始标签
        totalParams.getTags()?.let { tags ->
            if (tags.isNotEmpty()) {
                onTagsSelect(tags)
            }
        }

        // When sharing is skipped after export, only the questionnaire or recommendation path is
        // loaded, never the share reward config.
        if (skipShareAfterExport) {
            loadQuestionnaireForShareExportSkip()
        } else {
            // A share export without the reward banner loads nothing here. For other exports the
            // order matters: questionnaire V2 wins over template recommendations, which win over
            // the reward banner, and the plain questionnaire is the fallback.
            if (totalParams.isShareExport() && showRewardBannerEnable()) {
                loadShareConfigData()
            } else if (!totalParams.isShareExport()) {
                val se = totalParams.getSingleExportStrategy()
                if (se?.isLoadQuestionnaireV2() == true) {
                    loadQuestionnaireV2IfNeed()
                } else if (getDependency().showTemplateRecommendationEnable()) {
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
        if (supportDouyinPanoShare()) {
            tryGetDouyinAccessToken()
        }

        // Topic lookup and post-incentive config are only needed when a share follows the export.
        // A topic id from the dependency takes precedence over the recommended topic.
        if (!skipShareAfterExport) {
            getDependency().tryGetTopicId()?.let {
                topicId = it
                tryGetTopicInfo(topicId = it)
            } ?: run {
                tryGetRecommendTopicInfo()
            }
            loadPostIncentiveConfigData(getSubmitEntranceFromExportSource())
        }
        analyticsProperties.markStage("export_pipeline_start")
        // A community share is tracked right away. A third-party share only sets a flag, so its
        // click is tracked later.
        if (totalParams.isShareExport()) {
            if (totalParams.getShareConfigStrategy()?.getPlatformId() == KMPExportSharePlatformId.COMMUNITY.id) {
                trackClickShareCommunity()
            } else {
                needTrackClickThirdShare = true
            }
        }
        // The base start runs last, so the platform, tags and loads set up above are in place
        // first.
        super.start(callback)
    }
    /**
     * The content gate is reset before any load. A share export without the reward banner has no
     * questionnaire to wait for, so the gate is resolved at once.
     */
    private fun loadQuestionnaireForShareExportSkip() {
        v3ExportContentGateResolved = false
        when {
            totalParams.isShareExport() && showRewardBannerEnable() ->
                loadQuestionnaireIfNeed()
            totalParams.isShareExport() ->
                markV3ExportContentGateResolved("share_export_no_questionnaire")
            else -> {
                val se = totalParams.getSingleExportStrategy()
                when {
                    se?.isLoadQuestionnaireV2() == true -> loadQuestionnaireV2IfNeed()
                    getDependency().showTemplateRecommendationEnable() -> loadTemplateRecommendations()
                    else -> loadQuestionnaireIfNeed()
                }
            }
        }
    }

    /**
     * Skipping the share swaps the share config load for the questionnaire.
     */
    private fun loadShareConfigDataUnlessSkipping() {
        if (skipShareAfterExport) {
            loadQuestionnaireIfNeed()
            return
        }
        loadShareConfigData()
    }

    /**
     * A VR360 video export never shows the reward banner, whatever the dependency allows.
     */
    fun showRewardBannerEnable():Boolean{
        return getDependency().showRewardBannerEnable()&& !isExportVR360Video()
    }

    fun onPlatformSelect(sharePlatformId: String) {
        // Each new selection lifts the suppression, so this share may enqueue a silent upload
        // again.
        suppressSilentUploadEnqueueForActiveShare = false
        analyticsProperties.setManualSelectedPlatform(
            sharePlatformId == KMPExportSharePlatformId.COMMUNITY.id
        )
        LogUtil.i(tag, "选择分享平台: $sharePlatformId")
        // The recent platform is saved before the interactor is told about the selection.
        saveRecentSharedPlatform(sharePlatformId)
        selectedPlatformId = sharePlatformId
        analyticsProperties.setSelectedPlatformId(sharePlatformId)
        getInteractor().onPlatformSelected(sharePlatformId)
        // The community default view is refreshed only when both the reward config and the reward
        // platform are already known; otherwise nothing changes.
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
     * Tags replace the previous selection rather than adding to it.
     */
    fun onTagsSelect(tags: List<String>) {
        LogUtil.i(tag, "选择标签: $tags")
        shareTags.clear()
        shareTags.addAll(tags)

        getInteractor().setShareTags(tags)

        // 更新UI状态
        _uiState.update {
            // Topic names come first, then tags. For example, topics ["a"] and tags ["b", "c"]
            // give ["a", "b", "c"].
            it.copy(
                tags = topicList.map { it.name } + tags
            )
        }
        syncAnalyticsPropertiesFromInteractor()
    }

    /**
     * Copies the array into an ArrayList so that both entry points share one implementation.
     */
    fun topicListSelectForIos(topicList: Array<KmpTopic>) {
        LogUtil.i(
            tag,
            "[TopicIds][topicListSelect] 入参 topicList=${topicList.map { "${it.id}:${it.name}" }}, size=${topicList.size}"
        )
        val topicList1 = ArrayList<KmpTopic>()
        topicList1.addAll(topicList)
        topicListSelect(topicList1)
    }

    fun topicListSelect(topicList: ArrayList<KmpTopic>) {
        LogUtil.i(
            tag,
            "[TopicIds][topicListSelect] InnerIMP topicList=${topicList.map { "${it.id}:${it.name}" }}, size=${topicList.size}"
        )
        // Keeps the passed list itself, so later changes the caller makes to it are seen here.
        this.topicList = topicList
        // The topic id is updated before the UI and the matched post-incentive config read the new
        // topics.
        updateShareTopicId()
        _uiState.update {
            it.copy(
                tags = topicList.map { it.name } + shareTags
            )
        }
        handleMatchedPostIncentiveConfig()
        syncAnalyticsPropertiesFromInteractor()
    }

    override fun shouldOfferOneClickPostRow(): Boolean {
        // Live photo exports never offer the one-click post row.
        if (isExportLivePhoto()) return false
        val exportSource = getExportSource()
        val postEffective = isPostIncentiveEffective()
        val shareEffective = isShareIncentiveEffective()
        val offer = KMPOneClickPostShareKit.Policy.shouldOfferOneClickPostRow(
            exportSource = exportSource,
            isPostIncentiveEffective = postEffective,
            isShareIncentiveEffective = shareEffective,
        )
        LogUtil.d(
            tag,
            "[one-click-post] shouldOfferOneClickPostRow exportSource=$exportSource " +
                "postEffective=$postEffective shareEffective=$shareEffective offer=$offer " +
                "configLoading=${isConfigDataLoading()}",
        )
        return offer
    }

    override fun isSilentUploadEnqueueAllowed(): Boolean {
        // Checks run in order: VR360 is blocked first, then an export with no incentive offer.
        // Only after both pass does the page's one-click state decide.
        if (isExportVR360Video()) {
            LogUtil.d(tag, "[one-click-post] isSilentUploadEnqueueAllowed: VR360 video, blocked")
            return false
        }
        if (!shouldOfferOneClickPostRow()) {
            LogUtil.d(tag, "[one-click-post] isSilentUploadEnqueueAllowed: no incentive offer, blocked")
            return false
        }
        val effectiveOneClick = effectiveOneClickActiveThisPage()
        LogUtil.d(tag, "[one-click-post] isSilentUploadEnqueueAllowed: effectiveOneClick=$effectiveOneClick")
        return effectiveOneClick
    }

    override fun isOneClickPostSupported(): Boolean = !isExportVR360Video() && !isExportLivePhoto()

    override fun shouldSuppressSilentUploadEnqueueForActiveShare(): Boolean =
        suppressSilentUploadEnqueueForActiveShare

    /**
     * VR360 exports always show the community icon. Otherwise it is hidden while one-click posting
     * is effective on this page.
     */
    fun shouldShowCommunityIconInSharePlatformRow(): Boolean {
        if (isExportVR360Video()) return true
        return !effectiveOneClickActiveThisPage()
    }

    /**
     * Without an incentive offer the row is inactive, whatever the silent-upload setting or
     * session state.
     */
    private fun effectiveOneClickActiveThisPage(): Boolean {
        if (!shouldOfferOneClickPostRow()) return false
        return KMPOneClickPostShareKit.Policy.isEffectiveThisPage(
            enableSilentUpload = getInteractor().getEnableSilentUpload(),
            oneClickConsumedThisSession = oneClickPageSession.getSilentUploadOneClickConsumedInSession(),
        )
    }
}
