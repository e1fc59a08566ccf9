package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.common.dependency.IKMDouyinUserInfoCallback
import com.melsatra.inskmp.share.common.dependency.IKMPDouyinTokenAccessCallback
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.data.douyin.KMPDouyinAccesstokenResultData
import com.melsatra.inskmp.share.data.douyin.KMPDouyinUserInfoResponse
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.builder.KMPExportTaskModelBuilder
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.KMPLoadConfigDataStatus
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleShareViewModel : ISilentUploadRowVm {

    private companion object

    private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    private var hasUseOnceSilentUpload: Boolean = false
    private var selectedPlatformId: String? = null
    private var currentCoverExportTask: IKMPSingleExportDelegate? = null
    private var silentUploadCoverPath: String = ""
    private var currentSilentUploadTask: IKMPShareSilentUploadDelegate? = null
    private var silentUploadFlowActive: Boolean = false

    private var autoShareToSelectedPlatformTriggered: Boolean = false

    private var cachedShareConfigs: List<KMPShareConfigInfo?>? = null
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo?>? = null
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardSharePlatform: KMPSharePlatform? = null

    var rewardPostIncentiveConfig: KMPShareConfigInfo? = null
        private set

    private var pendingShareConfigPreload: Boolean = false
    private var pendingShareConfigTemplateId: Int? = null
    private var topicId: Int? = null
    private var topicIds: List<Int> = emptyList()

    private var douyinAccessToken: String? = null
    private var douyinOpenId: String? = null
    private var douyinNickname: String? = null
    private var douyinAvatar: String? = null
    private var needShowDouyinTokenExpiredToast: Boolean = false

    private var loadConfigDataStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None
    private var postIncentiveLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None
    private var douyinTokenLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    private var analyticsProperties = KMPExportShareAnalyticsProperties("", "", true)
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()

    private val exportSource: String
        get() = inputParams?.exportSource ?: ""
    private val isExportVR360Video: Boolean
        get() = inputParams?.isExportVR360Video == true
    private val isExportLivePhoto: Boolean
        get() = inputParams?.isLivePhoto == true

    private fun shouldSuppressShareIncentiveForExportContent(): Boolean {
        return inputParams?.exportContentGate?.suppressShareIncentive == true
    }

    private var inputParams: KMPShareInputParams? = null

    /**
     * The default templateId is read from inputParams at call time, so a call made before input is
     * set passes null unless a template is given.
     */
    fun loadShareConfigData(templateId: Int? = inputParams?.templateId) {
        if (shouldSuppressShareIncentiveForExportContent()) {
            LogUtil.i("ShareSplit", "[inspire] skip load share config: export content gate=${inputParams?.exportContentGate}")
            // When the export content gate suppresses the incentive, the share config and reward
            // platform are cleared and the status ends as LoadFinished with no request.
            // checkAndShowPlatforms is not called from this branch.
            cachedShareConfigs = null
            rewardSharePlatform = null
            rewardShareConfig = null
            loadConfigDataStatus = KMPLoadConfigDataStatus.LoadFinished
            return
        }
        loadConfigDataStatus = KMPLoadConfigDataStatus.Loading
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
            // The first entry becomes the reward config. A null or empty list sets it to null, and
            // the button-text event is still emitted with that null.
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
        if (bannerEnabled) {
            // The share config load waits until inputParams exists. If input is not set yet, the
            // flag stays true and resolvePendingShareConfigPreloadAfterInput has to run again
            // later.
            pendingShareConfigPreload = true
            pendingShareConfigTemplateId = templateId
            resolvePendingShareConfigPreloadAfterInput()
        }
        loadPostIncentiveConfigData(postEntry)
        // A topic id from the export takes priority; recommended topic info is fetched only when
        // the export has none.
        val exportTopicId = getDependency().exportShareDependency.tryGetTopicId()
        if (exportTopicId != null) {
            topicId = exportTopicId
            tryGetTopicInfo(exportTopicId)
        } else {
            tryGetRecommendTopicInfo()
        }
    }

    private var getDouyinTokenPlainError: Boolean = false

    private fun tryGetDouyinAccessToken() {
        douyinTokenLoadStatus = KMPLoadConfigDataStatus.Loading
        getDependency().exportShareDependency.getDouyinToken(object : IKMPDouyinTokenAccessCallback {
            override fun onResult(result: KMPDouyinAccesstokenResultData?) {
                LogUtil.i("ShareSplit", "[douyinToken] success")
                // Each field is overwritten only when present, so a result missing a field keeps
                // the earlier value. The status stays Loading here; tryGetDouyinUserInfo finishes
                // it.
                result?.access_token?.let {
                    douyinAccessToken = it
                }
                result?.open_id?.let {
                    douyinOpenId = it
                }
                tryGetDouyinUserInfo()
            }

            override fun onError(errorCode: Int, isPlainError: Boolean) {
                LogUtil.i("ShareSplit", "[douyinToken] onError code=$errorCode isPlainError=$isPlainError")
                // Expired-token error codes
                if (errorCode == 200001 || errorCode == 200003) {
                    needShowDouyinTokenExpiredToast = true
                }
                // This is overwritten on every error, so it reflects only the most recent failure.
                getDouyinTokenPlainError = isPlainError
                douyinTokenLoadStatus = KMPLoadConfigDataStatus.LoadFinished
                checkAndShowPlatforms()
            }
        })
    }

    private fun tryGetDouyinUserInfo() {
        val accessToken = douyinAccessToken
        val openId = douyinOpenId
        // Without both a token and an open id no user-info request is made. The load is marked
        // finished so the page is not left waiting.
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
                // A failed user-info lookup is treated like an expired token, and the stored
                // credentials are dropped.
                needShowDouyinTokenExpiredToast = true
                douyinAccessToken = null
                douyinOpenId = null
                douyinTokenLoadStatus = KMPLoadConfigDataStatus.LoadFinished
                checkAndShowPlatforms()
            }
        })
    }

    fun checkAndShowPlatforms() {
        // Every loader callback calls this, so it runs once per finishing load after input is set.
        // The platform refresh and IncentiveStateResolved can be emitted several times, while the
        // auto-share is guarded by its own flag.
        if (!isConfigDataLoading() && inputParams != null) {
            refreshSharePlatforms()
            _event.emit(KMPShareEvent.IncentiveStateResolved(computeIncentiveSuppressionForV3()))
            maybeAutoShareToSelectedPlatform()
        }
    }

    private fun resolvePendingShareConfigPreloadAfterInput() {
        if (pendingShareConfigPreload && inputParams != null) {
            val tid = pendingShareConfigTemplateId
            // The pending state is cleared before loading, so a second call while that load is
            // running does not start another one.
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
        // Auto-share fires at most once for this view model, however often checkAndShowPlatforms
        // runs.
        if (autoShareToSelectedPlatformTriggered) return
        val input = inputParams ?: return
        if (!input.autoShareToSelectedPlatform) return
        val pid = input.effectivePlatformId ?: return
        val ios = isIOS()
        // The trigger flag is not set on this path. Later calls re-check it and return here again.
        if (ios && pid == KMPExportSharePlatformId.LOCAL.id) {
            LogUtil.i("ShareSplit", "[auto-share] iOS skip auto share to album platform=$pid")
            return
        }
        // The flag is set before the pipeline starts, so a checkAndShowPlatforms call made during
        // the share cannot start a second one.
        autoShareToSelectedPlatformTriggered = true
        LogUtil.i("ShareSplit", "[auto-share] export finished → auto share to default platform=$pid")
        selectedPlatformId = pid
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
        startSharePipeline()
    }

    private var suppressSilentUploadForAutoShare = false

    private fun findMatchedConfigForPlatform(platform: KMPSharePlatform): KMPShareConfigInfo? {
        // Match configs with non-empty share numbers
        val configInfos = cachedShareConfigs
        if (configInfos.isNullOrEmpty()) {
            return null
        }
        for (configInfo in configInfos) {
            if (configInfo == null) continue
            val shareNos = configInfo.shareNos
            val channel = configInfo.channel
            // Filter out configs with empty share numbers
            if (channel != null && !shareNos.isNullOrEmpty() && channel == platform.getChannelName()) {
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
        // Before the post-incentive configs load, or when none were returned, nothing matches.
        val list = cachedPostIncentiveConfigs ?: return null
        for (item in list) {
            if (item == null) continue
            // List order sets priority. For example, with configs [mode 2 on topic 7, mode 0] and
            // topicIds [3], the first is skipped and the mode 0 entry is returned. Unrecognised
            // modes are skipped.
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

    override val matchRewardPostIncentiveConfig: KMPShareConfigInfo?
        get() = findFirstMatchedPostIncentiveConfig(topicIds)

    /**
     * Whether the post-incentive login should follow the share dismiss: one-click is active on this
     * page, the user is not logged in and the post incentive is displayable.
     * Always false once the post-incentive leg is settled in this session.
     */
    fun needsPostIncentiveLoginAfterShareDismiss(): Boolean {
        // Once the post-incentive leg is settled in this page session, no login prompt follows the
        // share dismiss.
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
        // The task and flow flag are cleared before branching, so a new silent upload can start
        // after either success or failure.
        currentSilentUploadTask = null
        silentUploadFlowActive = false

        if (result.success) {
            LogUtil.i("ShareSplit", "[silent] task create success interactorId=$interactorId")
            resetDualIncentiveStateForSilentUploadMergeCycle()
            // Only a successful create marks the one-time silent upload as used; a failure leaves
            // it available.
            hasUseOnceSilentUpload = true
            _event.emit(KMPShareEvent.SilentUploadTaskCreateSuccess(interactorId))
        } else {
            LogUtil.w("ShareSplit", "[silent] task create failed code=${result.errorCode} msg=${result.errorMsg}")
            _event.emit(KMPShareEvent.SilentUploadTaskCreateFailed(result.errorCode, result.errorMsg))
        }
    }

    private fun buildSilentUploadShareTaskModel(input: KMPShareInputParams): KMPShareTaskModel {
        val platform = KMPSharePlatformCommunity()
        // An empty cover path is passed as null, meaning no cover.
        val coverPath = silentUploadCoverPath.ifEmpty { null }
        return buildShareTaskModel(input, platform, coverPath, silentUploadShareConfig())
    }

    /**
     * Fallback order: the matched post-incentive config, then the community share config, then the
     * config in the input params.
     */
    private fun silentUploadShareConfig(): KMPShareConfigInfo? {
        return matchRewardPostIncentiveConfig
            ?: findMatchedConfigForPlatform(KMPSharePlatformCommunity())
            ?: inputParams?.shareConfig
    }

    private fun buildReconstructedTaskModel(businessType: KMPExportTaskModel.BusinessType): KMPExportTaskModel? {
        val input = inputParams ?: return null
        val mediaPath = input.mediaPath
        // An empty media path returns null without asking the dependency for transcode params.
        if (mediaPath.isEmpty()) return null
        val transcodeInfo = getDependency().createShareTranscodeTotalParams(
            dstFile = mediaPath,
            outPutEncodeWidth = input.mediaWidth,
            outPutEncodeHeight = input.mediaHeight,
            from = input.from,
            exportId = input.exportId
        ) ?: return null
        // An exception from the builder becomes a null result instead of propagating.
        return runCatching {
            KMPExportTaskModelBuilder.buildTaskModel(
                dependency = getDependency().exportShareDependency,
                ivTranscodeTotalParams = transcodeInfo,
                sourceType = 0,
                businessType = businessType,
            )
        }.getOrNull()
    }

    private fun buildSilentUploadAnalytics(input: KMPShareInputParams): KMPExportShareAnalyticsProperties {
        // Properties are synced first, so the returned copy carries the current share context.
        syncShareAnalyticsProperties()
        return analyticsProperties.clone()
    }

    private fun finishSilentUploadError(errorCode: Int, errorMsg: String?) {
        currentSilentUploadTask = null
        currentCoverExportTask = null
        silentUploadFlowActive = false
        // The cover export task is cleared here as well, unlike the create-result path.
        _event.emit(KMPShareEvent.SilentUploadTaskCreateFailed(errorCode, errorMsg))
    }

}
