/*
 * Drives the single-item export settings panel: it keeps the panel's UI state and one-off events,
 * turns user input into a KMPExportQualityConfigModel, and hands a KMPSingleConfigResult to the
 * ISingleConfigCallback on export. User input covers the platform choice, the resolution, fps and
 * bitrate sliders, the two switches and the watermark. start() must run first: it stores the
 * strategy and callback, restores the cached customize flag and platform, and then loads the
 * export config groups asynchronously. Only that callback builds the quality model and draws the
 * collapsed or expanded page. An inspire helper and an optional reward-info request run alongside,
 * and both feed button and tip state into the same KMPState. stop() saves the panel choice, stops
 * the reward request and clears listeners.
 */
package com.melsatra.inskmp.share.ui.config

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareInspireThinkingDataAnalytics
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.common.utils.KMPState
import com.melsatra.inskmp.share.common.utils.KMPToastType
import com.melsatra.inskmp.share.common.utils.ReadOnlyEventBus
import com.melsatra.inskmp.share.common.utils.ReadOnlyState
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.common.utils.mutableStateOf
import com.melsatra.inskmp.share.data.KMPExportConfigGroupData
import com.melsatra.inskmp.share.data.KMPSingleConfigCache
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.data.reward.KMPRewardClaimInfo
import com.melsatra.inskmp.share.data.strategy.KMPVideoConfigStrategy
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.config.ISingleConfigCallback
import com.melsatra.inskmp.share.domain.config.batch.ConfigItemViewType
import com.melsatra.inskmp.share.domain.config.bitrate.BitrateLevel
import com.melsatra.inskmp.share.domain.config.bitrate.KMPBitrateProcessorShareTargetFirst
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigModel
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatform
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformCommunity
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformGoogleStreetView
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.config.platform.KMPPlatformProvider
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.builder.KMPExportTaskModelBuilder
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import kotlin.text.trim

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * All session state lives in plain var fields. Direct calls and the async callbacks of the config,
 * reward and incentive loaders both read and write these fields. Methods guard against the nulls
 * left before start, or before data arrives, by logging and returning early.
 */
class KMPSingleConfigViewModel {
    companion object {
        private const val TAG: String = "KMPSingleConfigViewModel"

        /**
         * Passed as the source argument to loadExportConfigInfo when reward info is requested.
         */
        private const val SOURCE_APP: Int = 1

        /**
         * Compared with the trimmed strategy exportSource in supportInspireExportButton. Only this
         * value and EXPORT_SOURCE_NEW_AI_FILM turn the inspire export button on.
         */
        private const val EXPORT_SOURCE_NEW_EXPLORE_TEMPLATE: String = "new_explore_template"

        private const val EXPORT_SOURCE_NEW_AI_FILM: String = "new_ai_film"
    }

    /**
     * Whether the expanded parameter page is showing. onToggleMoreOptions flips it, and each
     * re-render reads it to choose between showExpandedAutoPage and showCollapsedAutoPage.
     */
    private var isMoreOptionOpened: Boolean = false

    /**
     * Set in start and read by almost every method. While it is null most operations log and
     * return early, so nothing takes effect before start.
     */
    private var singleConfigStrategy: KMPVideoConfigStrategy? = null

    private var configCallback: ISingleConfigCallback? = null

    /**
     * Export config groups delivered by the async loadExportConfigData callback. They are pushed
     * into each platform before its quality model is built. While this is null,
     * tryAutoSelectInspirePlatformParams refuses to switch platforms.
     */
    private var exportConfigGroupData: KMPExportConfigGroupData? = null

    /**
     * The quality model being edited. It is replaced on a platform change or refresh, changed in
     * place by the slider handlers, and read when the user exports.
     */
    private var currentExportQualityConfigModel: KMPExportQualityConfigModel? = null

    /**
     * The platform currently offered for sharing. start sets it from the cache or the default, and
     * later selectPlatform or inspire auto-selection replace it. On export it is ignored whenever
     * the custom item is selected.
     */
    private var selectedPlatform: KMPExportPlatform? = null

    /**
     * The export/share params given to loadExportRewardInfoIfNeed. They also feed analytics and
     * the AIGC check in supportInspireExportButton, so those stay inactive until this is set.
     */
    private var rewardTotalParams: KMPTotalExportShareParams? = null

    /**
     * Makes sure the credits popup exposure is reported at most once per start; start resets it.
     */
    private var creditsPopupExportPanelExposed: Boolean = false

    /**
     * Blocks a second loadExportConfigInfo request while one is in flight.
     * stopExportRewardInfoRequest clears it.
     */
    private var exportRewardInfoRequestStarted: Boolean = false

    /**
     * Single source of UI truth. Every change goes through update with copy, so items a change
     * does not touch keep their values.
     */
    private val _uiState: KMPState<KMPSingleConfigUiState> = mutableStateOf<KMPSingleConfigUiState>(KMPSingleConfigUiState())

    val uiState: ReadOnlyState<KMPSingleConfigUiState> = _uiState.asReadOnly()

    /**
     * One-off events such as toasts, dialogs and dismiss, kept apart from state so they are not
     * replayed as state would be.
     */
    private val _events: KMPEventBus<KMPSingleConfigEvent> = mutableEventBus<KMPSingleConfigEvent>()

    val events: ReadOnlyEventBus<KMPSingleConfigEvent> = _events.asReadOnly()

    /**
     * Background scope for getPhoneCacheSize. The SupervisorJob keeps one failing child from
     * cancelling the others.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val inspireHelper: KMPSingleConfigInspireHelper = KMPSingleConfigInspireHelper()

    /**
     * Set to false by most user actions, though not by onToggleMoreOptions. setCustomize clears it
     * only when the value actually changes. stop passes it to ISingleConfigCallback.onFinish.
     */
    var isNeedShowHowxm: Boolean = true

    private var isModified: Boolean = false

    /**
     * Watermark state recorded by the latest getWatermarkItem call and written into the export
     * result. It is false whenever the copy-export watermark option is shown.
     */
    private var isWaterMarkEnabled: Boolean = false

    /**
     * Watermark setting captured when the dialog opens. refreshWatermarkState compares the
     * dialog's result with it to detect a real change.
     */
    private var watermarkBeforeOpen: Boolean = false

    /**
     * Once true, isWaterMarkOpen stops forcing the watermark off for strategies with
     * defaultWatermarkOff. start resets it.
     */
    private var hasUserExplicitlyChangedWatermark: Boolean = false

    /**
     * Customized means the custom-params item exists and is selected. showExpandedAutoPage builds
     * that item the first time, so before then this reads false, and several callers also check
     * the model's own isCustomized flag.
     */
    private val isCustomized: (KMPSingleConfigUiState) -> Boolean = { state ->
        val customParamsItem = state.customParamsItem
        customParamsItem?.isSelected ?: false
    }

    /**
     * Snapshot of the latest state. An update lambda gets its own state argument, so values read
     * here can differ from what the lambda sees.
     */
    private val currentState: KMPSingleConfigUiState
        get() {
            return this._uiState.value
        }

    /**
     * Logs the failure and forwards it to the strategy's analytics helper when a strategy and
     * helper exist. Most failed export attempts report through this.
     */
    private val reportConfigPanelStartExportFail: (errorCode: Int, errorMsg: String) -> Unit = { errorCode, errorMsg ->
        LogUtil.e(TAG, "[export] " + errorMsg + ", errorCode=" + errorCode)
        val strategy = this.singleConfigStrategy
        if (strategy == null) {}
        else {
            val analyticsHelper = strategy.analyticsHelper
            if (analyticsHelper == null) {}
            else {
                analyticsHelper.reportExportConfigPanelFail(errorCode, errorMsg)
            }
        }
    }

    /**
     * Resolves a localized string key through the shared dependency, spreading formatArgs as
     * varargs.
     */
    fun getKeyString(keyString: String, vararg formatArgs: Any?): String {
        return KMPExportShareCenter.dependency
            .getString(keyString, *formatArgs)
    }

    /**
     * Per-session flags and the reward tip are reset before anything else. This keeps a reused
     * view model from carrying over the reward exposure or an earlier explicit watermark choice.
     */
    fun start(singleConfigStrategy: KMPVideoConfigStrategy, configCallback: ISingleConfigCallback?) {
        LogUtil.d(TAG, "start() called")
        try {
            this.creditsPopupExportPanelExposed = false
            this.exportRewardInfoRequestStarted = false
            this.hasUserExplicitlyChangedWatermark = false
            this._uiState.update({ it ->
                it.copy(exportRewardTipState = KMPSingleConfigUiState.ExportRewardTipState())
            })
            this.singleConfigStrategy = singleConfigStrategy
            this.configCallback = configCallback
            this.initUiState(singleConfigStrategy)
            // The cached UI choice sets the starting mode. With a cache, its isCustomized wins;
            // without one, the panel starts customized only when the strategy offers no platforms.
            val cache = this.loadCache(singleConfigStrategy.spkey)
            val isCustomized = if (cache != null) cache.isCustomized else singleConfigStrategy.platformList.isEmpty()
            // The cached platform counts only if its id is still in the strategy's list. Otherwise
            // the default share platform is used, and the inspire helper is told that no cached
            // platform was found.
            val cachedPlatform = singleConfigStrategy.platformList.firstOrNull({ it -> it.id == cache?.platformId })
            this.inspireHelper.reset(cachedPlatform != null)
            val platform = if (cachedPlatform != null) cachedPlatform else KMPPlatformProvider.getDefaultSharePlatform(true)
            this.selectedPlatform = platform
            if (this.supportInspireExportButton()) {
                // isInspireReady stays false until the loadIncentiveConfigData callback
                // sets it.
                this._uiState.update({ it -> it.copy(isInspireReady = false) })
                // A customized panel gets no inspire button state; otherwise the helper builds one
                // for the chosen platform. The separate local button uses the same customize flag
                // as an override.
                val inspireButtonState = if (!isCustomized) this.inspireHelper.buildButtonState(platform) else null
                this.updateInspireExportButtonState(inspireButtonState, isCustomized)
            }
            // The popup exposure is reported before config data arrives, so it uses only facts
            // known from the strategy.
            singleConfigStrategy.analyticsHelper.exportPopupShow(this.showCopyExportWatermarkOption(), this.getContentType(singleConfigStrategy))
            if (this.supportInspireExportButton()) {
                this.loadIncentiveConfigData()
            }
            this.getPhoneCacheSize()
            // Config data loads asynchronously. The quality model and the page content appear only
            // when its callback runs refreshConfig.
            this.loadConfigData(platform, isCustomized)
        } catch (exception: Exception) {
            LogUtil.e(TAG, exception, "start() - exception occurred")
            exception.printStackTrace()
        }
    }

    /**
     * The params are stored first so analytics and the AIGC check can use them even when no
     * request follows. Resetting isExportRewardInfoRequestStopped re-enables a request that was
     * stopped earlier.
     */
    fun loadExportRewardInfoIfNeed(totalParams: KMPTotalExportShareParams) {
        this.rewardTotalParams = totalParams
        totalParams.isExportRewardInfoRequestStopped = false
        if (!this.shouldLoadExportConfigInfo(totalParams)) {
            return
        }
        // Reward info already cached on the params is reused without a new request.
        val exportRewardInfo = totalParams.exportRewardInfo
        if (exportRewardInfo == null) {}
        else {
            this.updateExportRewardTip(exportRewardInfo)
            return
        }
        // A request already in flight is not duplicated.
        if (this.exportRewardInfoRequestStarted) {
            return
        }
        this.exportRewardInfoRequestStarted = true
        LogUtil.d(TAG, "[/app/shareConfig/export] request start")
        // The response is dropped if stopExportRewardInfoRequest ran in the meantime, so a late
        // answer cannot show a tip after export or close. Otherwise the chosen info is cached on
        // the params for later panels.
        KMPExportShareCenter.dependency.loadExportConfigInfo(null as Int?, SOURCE_APP, { configInfoList ->
            if (totalParams.isExportRewardInfoRequestStopped) {
                LogUtil.d(TAG, "[/app/shareConfig/export] request stopped, ignore response")
            }
            else {
                val rewardInfo = this.selectExportRewardInfo(configInfoList)
                totalParams.exportRewardInfo = rewardInfo
                this.updateExportRewardTip(rewardInfo)
                LogUtil.d(TAG, "[/app/shareConfig/export] rewardInfo=" + rewardInfo)
            }
        })
    }

    /**
     * Reward info applies only to a single export (VideoPlayer or JumpCutCombined scene) whose
     * first work is a VR360 video. The dependency must also allow loading, and the strategy must
     * not opt out; an absent strategy counts as allowing it. Missing share params, stream params
     * or first work all give false.
     */
    private fun shouldLoadExportConfigInfo(totalParams: KMPTotalExportShareParams): Boolean {
        val shareParams = totalParams.shareParamsList.firstOrNull()
        if (shareParams == null) {
            return false
        }
        val isSingleExport = shareParams.exportScene == KMPExportScene.VideoPlayer ||
            shareParams.exportScene == KMPExportScene.JumpCutCombined
        val streamParams = shareParams.streamParams ?: return false
        val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams) ?: return false
        val isFirstWorkDomeVideo = isSingleExport && (firstWork as IWorkV2).getFileType() == FileType.VR360 && firstWork.isVideo() &&
            KMPExportShareCenter.dependency.enableLoadExportConfigInfo()
        val isLoadExportInfoConfig = totalParams.singleExportStrategy?.isLoadExportConfigInfo ?: true
        return isLoadExportInfoConfig && isFirstWorkDomeVideo
    }

    /**
     * Keeps only entries that have a reward amount and at least one share number, then picks the
     * highest priority. maxByOrNull keeps the first of equal maxima: priorities 2, 5, 5 pick the
     * first 5. A null list, or one that is fully filtered out, gives null.
     */
    private fun selectExportRewardInfo(configInfoList: ArrayList<KMPShareConfigInfo>?): KMPRewardClaimInfo? {
        val configInfos = configInfoList?.filterNotNull()
        if (configInfos == null) {
            return null
        }
        val selectedInfo = configInfos
            .filter({ it ->
                if (it.rewardAmount == null) {
                    return@filter false
                }
                val shareNos = it.shareNos
                if (shareNos == null) {
                    return@filter false
                }
                if (shareNos.count() <= 0) {
                    return@filter false
                }
                return@filter true
            })
            .maxByOrNull({ it -> it.priority })
        if (selectedInfo == null) {
            return null
        }
        // Only the first share number is carried into the claim info.
        return KMPRewardClaimInfo(selectedInfo.rewardAmount, selectedInfo.rewardType, selectedInfo.rewardAccent, selectedInfo.shareConfigId, selectedInfo.shareNos?.firstOrNull(), selectedInfo.priority)
    }

    /**
     * Always rewrites the tip state, so a null reward or a null amount hides the tip. The credits
     * popup exposure is reported only when a tip is shown, and only once per start.
     */
    private fun updateExportRewardTip(rewardInfo: KMPRewardClaimInfo?) {
        val showTip = rewardInfo?.rewardAmount != null
        this._uiState.update({ it ->
            it.copy(exportRewardTipState = KMPSingleConfigUiState.ExportRewardTipState(showTip, rewardInfo?.rewardAmount, rewardInfo?.rewardType))
        })
        if (!showTip || this.creditsPopupExportPanelExposed) {
            return
        }
        // The flag is set before the params check, so a missing rewardTotalParams still uses up
        // the one exposure.
        this.creditsPopupExportPanelExposed = true
        val totalParams = this.rewardTotalParams ?: return
        KMPShareThinkingDataAnalytics.creditsPopupShow("export_popup", totalParams.from, totalParams.shareParamsList.firstOrNull()?.streamParams)
    }

    /**
     * Marks the current params as stopped so any pending callback is ignored. It also clears the
     * in-flight flag so a later loadExportRewardInfoIfNeed can request again.
     */
    fun stopExportRewardInfoRequest() {
        this.rewardTotalParams?.isExportRewardInfoRequestStopped = true
        this.exportRewardInfoRequestStarted = false
        LogUtil.d(TAG, "[/app/shareConfig/export] request stopped")
    }

    /**
     * Fills the header, titles and export button from the strategy alone. Platform and parameter
     * items come later from refreshConfig.
     */
    private fun initUiState(strategy: KMPVideoConfigStrategy) {
        LogUtil.d(TAG, "initUiState() - strategy set, panelSubtitle: " + strategy.panelSubtitle)
        this._uiState.update({ it ->
            val title = strategy.panelTitle
            // The loading view shows only when the strategy supports none of local share, cloud
            // share or the cloud ads tab. The export button likewise starts enabled only when
            // local share is off.
            val showLoadingView = !strategy.supportLocalShare && !strategy.supportCloudShare && !strategy.supportCloudAdsTab
            val loadingSubTitle = strategy.panelSubtitle
            // The cloud and pano titles are null when their feature is off. The pano title also
            // requires local share to be off.
            val cloudExportAdvertisingSpaceText = if (strategy.isCloudExportAdvertisingSpaceVisible) this.getKeyString("kmp_export_share_export_panel_download_cloud_to_app") else null as String?
            val exportPanoramicText = if (strategy.supportPanoExport && !strategy.supportLocalShare) this.getKeyString("kmp_export_share_single_panel_pano_export") else null as String?
            val uploadPublishTemplate = this.supportPublishTemplateOption()
            val exportBtnText = this.getKeyString("kmp_export_share_export_bt")
            val exportBtnEnable = !strategy.supportLocalShare
            it.copy(title = title, showLoadingView = showLoadingView, loadingSubTitle = loadingSubTitle, localExportTitle = exportBtnText, cloudExportTitle = cloudExportAdvertisingSpaceText, panoExportTitle = exportPanoramicText, sharePublishTemplateVisible = uploadPublishTemplate, exportBtnEnable = exportBtnEnable) })
    }

    /**
     * Logging wrapper over getSingleConfigCache; a missing cache logs as not customized.
     */
    private fun loadCache(spKey: String): KMPSingleConfigCache? {
        val cache = this.getSingleConfigCache(spKey)
        LogUtil.d(TAG, "loadCache() - cache loaded: isCustomized=" + (cache?.isCustomized ?: false) + ", platform=" + cache?.platformId)
        return cache
    }

    /**
     * The callback stores the groups before calling refreshConfig, because
     * loadExportQualityConfigModel reads exportConfigGroupData. The initial toasts follow once the
     * page exists. A null result still runs refreshConfig, just with no groups pushed into the
     * platform.
     */
    private fun loadConfigData(platform: KMPExportPlatform, isCustomized: Boolean) {
        KMPExportShareCenter.dependency.loadExportConfigData({ exportConfigData ->
            this.exportConfigGroupData = exportConfigData
            val exportConfigGroups = exportConfigData?.exportConfigGroups
            LogUtil.d(TAG, "loadConfigData() - exportConfigData loaded, groups count: " + (if (exportConfigGroups == null) 0 else exportConfigGroups.size))
            this.refreshConfig(platform, isCustomized)
            LogUtil.d(TAG, "loadConfigData() - UI state updated")
            this.handleInitialSideEffects()
        })
    }

    /**
     * When the incentive config arrives, the button is recomputed, isInspireReady becomes true,
     * and the exposure of the currently selected platform is reported.
     */
    private fun loadIncentiveConfigData() {
        this.inspireHelper.loadIncentiveConfigData(this.getSubmitEntrance(), {
            this.refreshInspireExportButtonState()
            this._uiState.update({ it -> it.copy(isInspireReady = true) })
            this.selectedPlatform?.let({ it ->
                this.reportAutoSharePlatformShowIfNeed(it)
            })
        })
    }

    /**
     * Refreshes before the helper is ready are skipped. The callback in loadIncentiveConfigData
     * performs the first one.
     */
    private fun refreshInspireExportButtonStateIfReady() {
        if (!this.inspireHelper.isReady()) {
            return
        }
        this.refreshInspireExportButtonState()
    }

    /**
     * When the inspire button is not supported, it clears the button and hides the separate local
     * button.
     */
    private fun refreshInspireExportButtonState() {
        if (!this.supportInspireExportButton()) {
            this.updateInspireExportButtonState(null as KMPSingleConfigUiState.InspireExportButtonState?, null)
            return
        }
        val strategy = this.singleConfigStrategy ?: return
        // Customization is read from both the UI item and the model, because the custom item may
        // not exist yet.
        val isCustomized = this.isCustomized(this.currentState) || this.currentExportQualityConfigModel?.isCustomized == true
        val result = this.inspireHelper.refresh(strategy.platformList, this.selectedPlatform, isCustomized)
        // If the helper proposes a platform and switching to it succeeds, this call ends there.
        // tryAutoSelectInspirePlatformParams has already re-run this refresh with the new
        // platform. A failed switch falls through and keeps the current platform.
        val autoPlatform = result.autoSelectPlatform?.takeIf<KMPExportPlatform>({ it -> this.tryAutoSelectInspirePlatformParams(it) })
        if (autoPlatform != null) {
            return
        }
        // Growth-award analytics fire only when the helper returned a config and a platform is
        // selected.
        this.selectedPlatform?.let({ it ->
            val config = result.config ?: return@let
            this.showGrowthAwards(config, it)
        })
        this.updateInspireExportButtonState(result.buttonState, null)
    }

    /**
     * Switches to the helper's platform only when config groups are loaded and a model can be
     * built. The new model starts non-customized with the current watermark state. The page is
     * redrawn in its current expand mode, and then the button is refreshed again.
     */
    private fun tryAutoSelectInspirePlatformParams(platform: KMPExportPlatform): Boolean {
        if (this.exportConfigGroupData == null) {
            return false
        }
        val model = this.loadExportQualityConfigModel(platform) ?: return false
        model.isCustomized = false
        this.inspireHelper.markAutoSelectedPlatform()
        this.selectedPlatform = platform
        model.isWaterMarkOpened = this.isWaterMarkOpen()
        this.currentExportQualityConfigModel = model
        if (this.isMoreOptionOpened) {
            this.showExpandedAutoPage()
        }
        else {
            this.showCollapsedAutoPage(isCustomized = false)
        }
        this.refreshInspireExportButtonState()
        return true
    }

    /**
     * isCustomizedOverride lets callers pass a customize flag that is not in the state yet; null
     * means derive it from the state and the model. When nothing changed, the same state object is
     * returned instead of a copy.
     */
    private fun updateInspireExportButtonState(buttonState: KMPSingleConfigUiState.InspireExportButtonState?, isCustomizedOverride: Boolean?) {
        this._uiState.update({ it ->
            val inspireState = if (this.supportInspireExportButton()) buttonState else null as KMPSingleConfigUiState.InspireExportButtonState?
            val isLocalExportButtonVisible = if (this.supportInspireExportButton()) (if (isCustomizedOverride != null) this.shouldShowSeparateLocalExportButtonFor(isCustomizedOverride) else this.shouldShowSeparateLocalExportButton()) else false
            if ((it.inspireExportButtonState == inspireState) && (it.separateLocalExportButtonVisible == isLocalExportButtonVisible)) {
                return@update it
            }
            else {
                return@update it.copy(inspireExportButtonState = inspireState, separateLocalExportButtonVisible = isLocalExportButtonVisible)
            }
        })
    }

    private fun shouldShowSeparateLocalExportButton(): Boolean {
        val isCustomized = this.isCustomized(this.currentState) || this.currentExportQualityConfigModel?.isCustomized == true
        return this.shouldShowSeparateLocalExportButtonFor(isCustomized)
    }

    /**
     * The separate local export button shows only when the inspire button is supported, the
     * parameters are not customized and the chosen platform is not local.
     */
    private fun shouldShowSeparateLocalExportButtonFor(isCustomized: Boolean): Boolean {
        return this.supportInspireExportButton() && !isCustomized && this.selectedPlatform !is KMPExportPlatformLocal
    }

    /**
     * Reports an automatic platform exposure. Local platforms, panels without the inspire button,
     * missing params and a task model that cannot be built are all skipped.
     */
    private fun reportAutoSharePlatformShowIfNeed(platform: KMPExportPlatform) {
        if (platform is KMPExportPlatformLocal) {
            return
        }
        if (!this.supportInspireExportButton()) {
            return
        }
        val totalParams = this.rewardTotalParams ?: return
        val taskModel = this.buildAnalyticsTaskModel(totalParams) ?: return
        val originInfo = this.inspireHelper.getShareAwardsForPlatform(platform)
        // Rank is the zero-based position in the strategy list. The Douyin flag needs the Douyin
        // id and a non-flat export, and the last three arguments are the award triple from the
        // helper.
        KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(KMPShareThinkingDataAnalytics.getSharePlatformName(platform.id), this.getPlatformRank(platform), "export_auto", totalParams.from, totalParams.reportIdList.firstOrNull()?.toString(), KMPShareThinkingDataAnalytics.getExportFileType(taskModel.outputContentType, taskModel.isExportToFlat, taskModel.isToLivePhoto), (platform.id == KMPExportSharePlatformId.DOUYIN.id) && !taskModel.isExportToFlat, originInfo.first, originInfo.second, originInfo.third)
    }

    /**
     * Builds a task model for index 0, for analytics only. Any exception becomes null, so
     * reporting is skipped instead of failing.
     */
    private fun buildAnalyticsTaskModel(totalParams: KMPTotalExportShareParams): KMPExportTaskModel? {
        return runCatching {
            KMPExportTaskModelBuilder.buildTaskModel(KMPExportShareCenter.dependency, totalParams, 0, KMPExportTaskModel.BusinessType.ORIGINAL)
        }.getOrNull()
    }

    /**
     * Zero-based position of the platform in the strategy list, matched by id. Returns null when
     * the platform is absent or there is no strategy.
     */
    private fun getPlatformRank(platform: KMPExportPlatform): Int? {
        val platformList = this.singleConfigStrategy?.platformList
        if (platformList == null) {
            return null
        }
        val index = platformList
            .indexOfFirst({ it -> it.id == platform.id })
        return if (index >= 0) index else null
    }

    /**
     * Every check must pass: the AB config is not false, the strategy does not opt out of inspire,
     * the first share params carry no AIGC metadata, and the trimmed exportSource equals one of
     * the two constants. A null strategy passes the second check but fails the last.
     */
    private fun supportInspireExportButton(): Boolean {
        if (KMPExportShareCenter.dependency.exportShareAbConfig == false) {
            return false
        }
        if (this.singleConfigStrategy?.supportInspire == false) {
            return false
        }
        // Missing params count as empty metadata, so before loadExportRewardInfoIfNeed runs the
        // AIGC check passes.
        val metaDataAIGC = this.rewardTotalParams?.shareParamsList?.firstOrNull()?.metaDataAIGC ?: ""
        if (metaDataAIGC.length > 0) {
            return false
        }
        val source = this.singleConfigStrategy?.exportSource?.trim()
        return source == EXPORT_SOURCE_NEW_EXPLORE_TEMPLATE || source == EXPORT_SOURCE_NEW_AI_FILM
    }

    /**
     * Maps the source to an entrance code. An empty or missing source gives 1, and
     * upload_community gives 2 with a topic id or 3 without one. Any other source gives 4.
     * Example: " upload_community " trims to a match, so with a topic id the result is 2.
     */
    private fun getSubmitEntrance(): Int {
        val source = this.singleConfigStrategy?.exportSource?.trim()
        val resolvedSource = source ?: ""
        val topicId = KMPExportShareCenter.dependency.tryGetTopicId()
        return if (resolvedSource.length == 0) {
            1
        }
        else if (topicId != null && resolvedSource == "upload_community") {
            2
        }
        else if (resolvedSource == "upload_community") {
            3
        }
        else {
            4
        }
    }

    /**
     * Runs only after config data has loaded and the page is drawn, so the toasts appear over real
     * content.
     */
    private fun handleInitialSideEffects() {
        LogUtil.d(TAG, "handleInitialSideEffects() called")
        val strategy = this.singleConfigStrategy
        if (strategy == null) {}
        else {
            if (strategy.showReduceResolutionToast) {
                LogUtil.d(TAG, "handleInitialSideEffects() - showing reduce resolution toast")
                this._events.emit(KMPSingleConfigEvent.ShowToast(this.getKeyString("kmp_export_share_performance_limit_4k"), KMPToastType.Info))
            }
            if (this.needShowP3Tips()) {
                LogUtil.d(TAG, "handleInitialSideEffects() - showing P3 tips")
                // The preference is cleared before the event is emitted, so the P3 tip shows at
                // most once across sessions.
                KMPSharedPreferenceUtil.setBoolean(KMPExportShareConstant.SharePreferenceKey.EXPORT_ADAPTIVETONE_TOAST, false)
                this._events.emit(KMPSingleConfigEvent.ShowP3Tips(this.getKeyString("kmp_share_adaptive_tone_watermark_auto_match")))
            }
        }
    }

    /**
     * Four conditions must all hold: a strategy exists, its needShowP3Tips flag is set, the stored
     * preference is true (the default when never written), and the video watermark is enabled.
     */
    private fun needShowP3Tips(): Boolean {
        val strategy = this.singleConfigStrategy
        val result = strategy != null && strategy.needShowP3Tips && KMPSharedPreferenceUtil.getBoolean(KMPExportShareConstant.SharePreferenceKey.EXPORT_ADAPTIVETONE_TOAST, true) && KMPExportShareCenter.dependency.isVideoWaterMarkEnabled()
        LogUtil.d(TAG, "needShowP3Tips() = " + result)
        return result
    }

    /**
     * An index outside the strategy list is logged and ignored. A valid pick records a user choice
     * with the helper, reports analytics, and loads a fresh non-customized model for the platform
     * with the current watermark state.
     */
    fun selectPlatform(index: Int) {
        LogUtil.d(TAG, "selectPlatform() called with index=" + index)
        val platformList = this.singleConfigStrategy?.platformList
        if (platformList == null) {
            LogUtil.w(TAG, "selectPlatform() - platformList is null, returning")
            return
        }
        val platform = platformList.getOrNull(index)
        if (platform == null) {
            LogUtil.w(TAG, "selectPlatform() - platform at index " + index + " is null, returning")
        }
        else {
            this.isNeedShowHowxm = false
            this.inspireHelper.markUserSelectedPlatform()
            this.selectedPlatform = platform
            LogUtil.d(TAG, "selectPlatform() - selected platform: " + platform.name)
            this.singleConfigStrategy?.analyticsHelper?.clickPopupPlatform(platform.id)
            this.reportAutoSharePlatformShowIfNeed(platform)
            val configModel = this.loadExportQualityConfigModel(platform)
            if (configModel == null) {}
            else {
                configModel.isCustomized = false
            }
            if (configModel == null) {}
            else {
                configModel.isWaterMarkOpened = this.isWaterMarkOpen()
            }
            // The separate local button is computed with customize set to false, matching the
            // model reset above. The selected index falls back to 0 if the platform is not found
            // in the list.
            this._uiState.update({ state ->
                val sharePlatformsItem = state.sharePlatformsItem
                val sharePlatformsItemState =
                    if (sharePlatformsItem != null)
                        sharePlatformsItem.copy(paramsText = this.getResolutionRowText(configModel), selectedPlatformIndex = (platformList.indexOf(this.selectedPlatform)).takeIf({ it -> it >= 0 }) ?: 0)
                    else
                        null
                state.copy(sharePlatformsItem = sharePlatformsItemState, separateLocalExportButtonVisible = this.shouldShowSeparateLocalExportButtonFor(false))
            })
            // The model is assigned after the UI update. The lambda already used configModel
            // directly, so the text shown is the same either way.
            this.currentExportQualityConfigModel = configModel
            // Recomputes the inspire button for the new platform, but only once the helper is
            // ready.
            this.refreshInspireExportButtonStateIfReady()
        }
    }

    /**
     * Pushes the loaded config groups, when present, into the platform before asking the
     * strategy's provider for a model. The result can be null, in which case callers store a null
     * model.
     */
    private fun loadExportQualityConfigModel(platform: KMPExportPlatform): KMPExportQualityConfigModel? {
        LogUtil.d(TAG, "loadExportQualityConfigModel() called for platform: " + platform.name)
        val strategy = this.singleConfigStrategy ?: return null
        val configGroupData = this.exportConfigGroupData
        if (configGroupData == null) {}
        else {
            platform.setConfigGroupList(configGroupData.exportConfigGroups)
        }
        val config = strategy.getExportQualityConfigModelProvider(platform, true).getExportParameterConfig(true)
        LogUtil.d(TAG, "loadExportQualityConfigModel() - loaded model: resolution=" + config?.currentParams?.resolution + ", fps=" + config?.currentParams?.fps + ", bitrate=" + config?.currentParams?.bitrate)
        return config
    }

    /**
     * Does nothing when the UI already matches, which lets the slider handlers call it every time.
     * It needs a model. It then sets the model's flag and watermark state and highlights the three
     * bars.
     */
    fun setCustomize(isCustomized: Boolean) {
        LogUtil.d(TAG, "setCustomize() called with isCustomized=" + isCustomized)
        if (this.isCustomized(this.currentState) == isCustomized) {
            LogUtil.d(TAG, "setCustomize() - state unchanged, returning")
            return
        }
        val configModel = this.currentExportQualityConfigModel
        if (configModel == null) {
            LogUtil.w(TAG, "setCustomize() - configModel is null, returning")
            return
        }
        this.isNeedShowHowxm = false
        configModel.isCustomized = isCustomized
        configModel.isWaterMarkOpened = this.isWaterMarkOpen()
        LogUtil.d(TAG, "setCustomize() - updated configModel.isCustomized=" + isCustomized)
        this._uiState.update({ it ->
            val customParamsItem = it.customParamsItem
            // When customized, the custom row shows the model's parameter text and the platform
            // row shows a hint; when not customized, the two swap.
            val customParamsItemState =
                    if (customParamsItem != null)
                        customParamsItem.copy(
                            if (isCustomized) this.getResolutionRowText(configModel) else this.getKeyString("kmp_export_share_export_panel_custom_your_param"),
                            this.getKeyString("kmp_export_share_export_panel_use_custom_param"),
                            isCustomized
                        )
                    else null
            val sharePlatformsItem = it.sharePlatformsItem
            val sharePlatformsItemState =
                    if (sharePlatformsItem != null)
                        sharePlatformsItem.copy(paramsText = if (isCustomized) this.getKeyString("kmp_export_share_export_panel_use_platform_param") else this.getResolutionRowText(configModel), isSelected = !isCustomized)
                    else
                        null
            val resolutionBarItem = it.resolutionBarItem
            val fpsBarItem = it.fpsBarItem
            val bitrateBarItem = it.bitrateBarItem
            it.copy(sharePlatformsItem = sharePlatformsItemState, customParamsItem = customParamsItemState, resolutionBarItem = if (resolutionBarItem != null) resolutionBarItem.copy(isHighlight = isCustomized) else null, fpsBarItem = if (fpsBarItem != null) fpsBarItem.copy(isHighlight = isCustomized) else null, bitrateBarItem = if (bitrateBarItem != null) bitrateBarItem.copy(isHighlight = isCustomized) else null, separateLocalExportButtonVisible = this.shouldShowSeparateLocalExportButtonFor(isCustomized))
        })
        LogUtil.d(TAG, "setCustomize() - UI state updated")
        this.refreshInspireExportButtonStateIfReady()
    }

    /**
     * Maps slider progress to a list index with kotlin.math.round, which rounds halves to even.
     * With 4 resolutions, progress 0.4 gives 0.4*3=1.2, so index 1, and progress 0.5 gives 1.5, so
     * index 2. An empty list yields no element, and the method returns early.
     */
    fun setResolution(progress: Float) {
        val configModel = this.currentExportQualityConfigModel
        if (configModel == null) {
            LogUtil.w(TAG, "setResolution() - currentModel is null, returning")
            return
        }
        val resolutions = configModel.resolutionList
        val index = round(progress * (resolutions.size - 1)).toInt()
        LogUtil.d(TAG, "setResolution() called with index=" + index)
        val resolution = resolutions.getOrNull(index)
        if (resolution == null) {
            LogUtil.w(TAG, "setResolution() - resolution at index " + index + " is null, returning")
            return
        }
        this.isModified = true
        this.isNeedShowHowxm = false
        this.singleConfigStrategy?.analyticsHelper?.adjustPopupParameters(ConfigItemViewType.SELECTABLE_ITEM_RESOLUTION)
        this._uiState.update({ state ->
            val value = (index.toFloat() / (resolutions.size - 1)).coerceIn(0.0f, 1.0f)
            val resolutionBarItem = state.resolutionBarItem
            state.copy(resolutionBarItem = if (resolutionBarItem != null) resolutionBarItem.copy(progress = value) else null)
        })
        LogUtil.d(TAG, "setResolution() - selected resolution: " + resolution.width + "x" + resolution.height)
        this.resolutionBarSelected(resolution)
    }

    /**
     * Uses the same snapping as setResolution, applied to fpsList. An index with no entry is only
     * logged.
     */
    fun setFps(progress: Float) {
        val configModel = this.currentExportQualityConfigModel
        if (configModel == null) {
            LogUtil.w(TAG, "setFps() - currentModel is null, returning")
            return
        }
        val fpsList = configModel.fpsList
        val index = round(progress * (fpsList.size - 1)).toInt()
        LogUtil.d(TAG, "setFps() called with index=" + index)
        val fps = fpsList.getOrNull(index)
        if (fps == null) {
            LogUtil.w(TAG, "setFps() - fps at index " + index + " is null, returning")
        }
        else {
            this.isModified = true
            this.isNeedShowHowxm = false
            this.singleConfigStrategy?.analyticsHelper?.adjustPopupParameters(ConfigItemViewType.SELECTABLE_ITEM_FPS)
            this._uiState.update({ state ->
                val value = (index.toFloat() / (fpsList.size - 1)).coerceIn(0.0f, 1.0f)
                val fpsBarItem = state.fpsBarItem
                state.copy(fpsBarItem = if (fpsBarItem != null) fpsBarItem.copy(progress = value) else null)
            })
            LogUtil.d(TAG, "setFps() - selected fps: " + fps)
            this.fpsBarSelected(fps)
        }
    }

    /**
     * isModified and isNeedShowHowxm are set before bitBarSelected checks the model, so they
     * change even when nothing else does.
     */
    fun setBitrate(progress: Float) {
        this.isNeedShowHowxm = false
        LogUtil.d(TAG, "setBitrate() called with progress=" + progress)
        this.isModified = true
        this.bitBarSelected(progress.coerceIn(0.0f, 1.0f))
    }

    /**
     * setCustomize(true) runs first. Then the new resolution goes into the model, and
     * updateModelAndUI recomputes the bitrate for it.
     */
    private fun resolutionBarSelected(resolution: KMPResolution) {
        LogUtil.d(TAG, "resolutionBarSelected() called with resolution: " + resolution.width + "x" + resolution.height)
        val model = this.currentExportQualityConfigModel
        if (model == null) {
            LogUtil.w(TAG, "resolutionBarSelected() - currentModel is null, returning")
            return
        }
        val platform = this.selectedPlatform
        if (platform == null) {
            LogUtil.w(TAG, "resolutionBarSelected() - selectedPlatform is null, returning")
            return
        }
        this.setCustomize(true)
        model.setResolution(resolution)
        this.updateModelAndUI(model, platform, {  })
    }

    private fun fpsBarSelected(fps: Int) {
        LogUtil.d(TAG, "fpsBarSelected() called with fps=" + fps)
        val model = this.currentExportQualityConfigModel
        if (model == null) {
            LogUtil.w(TAG, "fpsBarSelected() - currentModel is null, returning")
            return
        }
        val platform = this.selectedPlatform
        if (platform == null) {
            LogUtil.w(TAG, "fpsBarSelected() - selectedPlatform is null, returning")
            return
        }
        this.setCustomize(true)
        model.setFps(fps.toDouble())
        this.updateModelAndUI(model, platform, {  })
    }

    /**
     * The hook runs before the bitrate is recomputed from the current resolution and fps. The new
     * bitrate is written to the model, saved under the strategy's spkey, and mirrored in the
     * custom row and the bitrate bar. With no strategy, nothing after the hook happens.
     */
    private fun updateModelAndUI(model: KMPExportQualityConfigModel, platform: KMPExportPlatform, onBeforeBitrateCalculation: (KMPExportQualityConfigModel) -> Unit) {
        LogUtil.d(TAG, "updateModelAndUI() called for platform: " + platform.name)
        onBeforeBitrateCalculation(model)
        val strategy = this.singleConfigStrategy
        if (strategy == null) {}
        else {
            val bitrate = this.calculateBitrate(strategy, model.currentParams)
            LogUtil.d(TAG, "updateModelAndUI() - calculated bitrate: " + bitrate)
            model.setBitrate(bitrate)
            run {
                // These parameters are stored under spkey itself, apart from the panel cache
                // stored under spkey plus _ui_config.
                KMPSharedPreferenceUtil.setString(strategy.spkey, KMPSharedPreferenceUtil.config.encodeToString(KMPExportQualityConfigParams.serializer(), model.currentParams))
            }
            this._uiState.update({ it ->
                val customParamsItem = it.customParamsItem
                val customParamsItemState =
                        if (customParamsItem != null)
                            customParamsItem.copy(this.getResolutionRowText(model))
                        else
                            null
                val bitrateBarItem = it.bitrateBarItem
                val bitrateBarItemState =
                        if (bitrateBarItem != null)
                            bitrateBarItem.copy(
                                progress = model.calculateBitrateProgress(this.singleConfigStrategy?.isUseNewBitrateItemStyle == true, bitrate),
                                currentValue = bitrate.toString(),
                                labelText = bitrate.toString(),
                                bitrateValue = bitrate
                            )
                        else
                            null
                it.copy(customParamsItem = customParamsItemState, bitrateBarItem = bitrateBarItemState)
            })
            LogUtil.d(TAG, "updateModelAndUI() - UI state updated")
        }
    }

    /**
     * Needs a model, a non-empty bitrate list and a strategy. The default bitrate for the current
     * resolution and fps anchors the mapping from progress to bitrate.
     */
    private fun bitBarSelected(progress: Float) {
        LogUtil.d(TAG, "bitBarSelected() called with progress=" + progress)
        val model = this.currentExportQualityConfigModel
        if (model == null) {
            LogUtil.w(TAG, "bitBarSelected() - currentModel is null, returning")
            return
        }
        val bitrateList = model.bitrateList
        if (bitrateList.isEmpty()) {
            LogUtil.w(TAG, "bitBarSelected() - bitrateList is empty, returning")
            return
        }
        val strategy = this.singleConfigStrategy ?: return
        strategy.analyticsHelper?.adjustPopupParameters(ConfigItemViewType.SELECTABLE_ITEM_BITRATE)
        this.setCustomize(true)
        val safeProgress = progress.coerceIn(0.0f, 1.0f)
        val defaultBitrate = this.calculateBitrate(strategy, model.currentParams)
        val bitrate = this.calculateBitrateByProgress(safeProgress, bitrateList, defaultBitrate)
        LogUtil.d(TAG, "bitBarSelected() - calculated bitrate: " + bitrate)
        model.setBitrate(bitrate)
        this.saveQualityConfigParamsCache(model)
        this._uiState.update({ it ->
            val bitrateBarItem = it.bitrateBarItem
            // The bar keeps the progress passed in rather than snapping it to an index, since
            // bitrate varies continuously. setBitrate has already limited it to 0..1.
            it.copy(bitrateBarItem = if (bitrateBarItem != null) bitrateBarItem.copy(progress = progress, currentValue = bitrate.toString(), labelText = bitrate.toString()) else null)
        })
    }

    /**
     * In the new style, a single-entry list returns that entry. Otherwise the curve depends on
     * where the default bitrate falls within the list's first and last values.
     */
    private fun calculateBitrateByProgress(safeProgress: Float, bitrateList: List<Int>, defaultValue: Int): Int {
        val strategy = this.singleConfigStrategy
        if (strategy != null && strategy.isUseNewBitrateItemStyle) {
            LogUtil.d(TAG, "[calculateBitrateByProgress] midVal: " + defaultValue)
            if (bitrateList.isEmpty()) {
                return 0
            }
            if (bitrateList.size == 1) {
                return bitrateList.first()
            }
            val listMinItem = bitrateList.first()
            val listMaxItem = bitrateList.last()
            // The default bitrate sits at the middle: the left half spans min..default, the right half default..max
            if (defaultValue < listMaxItem && defaultValue > listMinItem) {
                // Example: list 2000..8000 with default 5000. Progress 0.25 gives
                // 2000+0.5*3000=3500, and progress 0.75 gives 5000+0.5*3000=6500. Progress 0.5
                // lands exactly on 5000.
                return if (safeProgress <= 0.5f) {
                    val leftPercent = safeProgress / 0.5f
                    listMinItem + (leftPercent * (defaultValue - listMinItem)).toInt()
                }
                else {
                    val rightPercent = (safeProgress - 0.5f) / 0.5f
                    defaultValue + (rightPercent * (listMaxItem - defaultValue)).toInt()
                }
            }
            else {
                // When the default is at or beyond either end, the whole range is linear. With
                // list 2000..8000 and default 8000, progress 0.5 gives 5000.
                return listMinItem + (safeProgress * (listMaxItem - listMinItem)).toInt()
            }
        }
        // Interpolate between the neighbouring entries of the bitrate list
        val exactIndex = safeProgress * (bitrateList.size - 1)
        // bitBarSelected guarantees a non-empty list here. Example: list [2000, 4000, 8000] at
        // progress 0.75 gives exactIndex 1.5, base 4000 and fraction 0.5, so 4000+4000*0.5=6000.
        // Progress 1.0 lands on the last index and returns 8000 directly.
        val baseIndex = exactIndex.toInt().coerceIn(0, bitrateList.size - 1)
        val fraction = exactIndex - baseIndex
        val baseBitrate = bitrateList[baseIndex]
        if (fraction <= 0.0f || baseIndex >= bitrateList.size - 1) {
            return baseBitrate
        }
        return baseBitrate + ((bitrateList[baseIndex + 1] - bitrateList[baseIndex]) * fraction).roundToInt()
    }

    /**
     * Writes the same serialized params as updateModelAndUI, for the path where only the bitrate
     * changes.
     */
    private fun saveQualityConfigParamsCache(currentModel: KMPExportQualityConfigModel) {
        LogUtil.d(TAG, "saveQualityConfigParamsCache() called")
        val strategy = this.singleConfigStrategy ?: return
        run {
            KMPSharedPreferenceUtil.setString(strategy.spkey, KMPSharedPreferenceUtil.config.encodeToString(KMPExportQualityConfigParams.serializer(), currentModel.currentParams))
        }
        LogUtil.d(TAG, "saveQualityConfigParamsCache() - saved params: " + currentModel.currentParams)
    }

    /**
     * Flips the switch based on the current state. If the item is absent it stays absent, so the
     * toggle has no visible effect.
     */
    fun setColorPlus() {
        this.isNeedShowHowxm = false
        val newValue = !(this.currentState.colorPlusSwitchItem?.isChecked ?: false)
        LogUtil.d(TAG, "setColorPlus() called, new value: " + newValue)
        this._uiState.update({ it ->
            val colorPlusSwitchItem = it.colorPlusSwitchItem
            val colorPlusSwitchItemState = if (colorPlusSwitchItem != null) colorPlusSwitchItem.copy(isChecked = newValue) else null as KMPSingleConfigUiState.SwitchItemState?
            it.copy(colorPlusSwitchItem = colorPlusSwitchItemState)
        })
    }

    /**
     * Same toggle as setColorPlus, for the denoise switch. The checked value reaches the export
     * result and also makes isExportConfigParamsMatchOrigin return false.
     */
    fun setDenoise() {
        this.isNeedShowHowxm = false
        val newValue = !(this.currentState.denoiseSwitchItem?.isChecked ?: false)
        LogUtil.d(TAG, "setDenoise() called, new value: " + newValue)
        this._uiState.update({ it ->
            val denoiseSwitchItem = it.denoiseSwitchItem
            val denoiseSwitchItemState = if (denoiseSwitchItem != null) denoiseSwitchItem.copy(isChecked = newValue) else null as KMPSingleConfigUiState.SwitchItemState?
            it.copy(denoiseSwitchItem = denoiseSwitchItemState)
        })
    }

    fun onWatermarkClicked() {
        this.isNeedShowHowxm = false
        LogUtil.d(TAG, "onWatermarkClicked() called")
        this.onOpenWatermarkDialog()
    }

    /**
     * Flips the expanded flag, reports the click and redraws the page. Collapsing takes the
     * customize state from either the UI item or the model.
     */
    fun onToggleMoreOptions() {
        this.isMoreOptionOpened = !this.isMoreOptionOpened
        LogUtil.d(TAG, "onToggleMoreOptions() called, isOpened: " + this.isMoreOptionOpened)
        val strategy = this.singleConfigStrategy
        if (strategy != null) {
            strategy.analyticsHelper.clickParametersSettings(this.getContentType(strategy))
        }
        if (this.isMoreOptionOpened) {
            this.showExpandedAutoPage()
        }
        else {
            this.showCollapsedAutoPage(this.isCustomized(this.currentState) || this.currentExportQualityConfigModel?.isCustomized == true)
        }
    }

    /**
     * Runs the checks in a fixed order, and each failure reports a code and stops: platform,
     * model, cloud benefit, subscribe upgrade, install state and, when needCheck is set, platform
     * support for the resolution. On success it stops the reward request, returns the result with
     * code 0 and dismisses the panel.
     */
    fun onExportClicked(needCheck: Boolean, isShareExport: Boolean) {
        this.isNeedShowHowxm = false
        LogUtil.d(TAG, "onExportClicked() called, needCheck=" + needCheck)
        val currentState = this.currentState
        val platform: KMPExportPlatform
        // A selected custom item exports to a local platform whatever share platform is selected.
        if (this.isCustomized(currentState)) {
            platform = KMPExportPlatformLocal()
        }
        else {
            val selected = this.selectedPlatform
            if (selected == null) {
                LogUtil.w(TAG, "onExportClicked() - selectedPlatform is null, returning")
                this.reportConfigPanelStartExportFail(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_NO_PARAMS, "selectedPlatform is null")
                return
            }
            platform = selected
        }
        val configModel = this.currentExportQualityConfigModel
        if (configModel == null) {
            LogUtil.w(TAG, "onExportClicked() - configModel is null, returning")
            this.reportConfigPanelStartExportFail(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_NO_PARAMS_RESOLUTIONROW, "currentExportQualityConfigModel is null")
            return
        }
        LogUtil.d(TAG, "onExportClicked() - platform: " + platform.name + ", resolution: " + configModel.currentParams.resolution.width + "x" + configModel.currentParams.resolution.height)
        if (this.needShowBenefitDialog()) {
            LogUtil.d(TAG, "onExportClicked() - showing benefit dialog")
            this.singleConfigStrategy?.analyticsHelper?.exportAdsErrorPlus("not_in_cloud")
            this.reportConfigPanelStartExportFail(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_CLOUD_BENEFIT_INVALID, "cloud export limit check failed")
            this._events.emit(KMPSingleConfigEvent.ShowBenefitBottomDialog(true))
            return
        }
        if (this.singleConfigStrategy?.showSubscribeUpgradeDialog == true) {
            this.reportConfigPanelStartExportFail(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_CLOUD_STANDARD_VERSION_LIMIT, "cloud export limit check failed")
            this._events.emit(KMPSingleConfigEvent.ShowSubscribeUpgradeDialog)
            return
        }
        if (!platform.isInstalled()) {
            LogUtil.w(TAG, "onExportClicked() - platform not installed")
            this.reportConfigPanelStartExportFail(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_TARGET_PLATFORM_NOT_INSTALLED, "target platform not installed: " + platform.id)
            this._events.emit(KMPSingleConfigEvent.ShowToast(this.getKeyString("kmp_export_share_export_platform_not_installed"), KMPToastType.Error))
            return
        }
        if (needCheck) {
            // checkSupportShare receives the width and height; any nonzero result code is treated
            // as a refusal.
            val checkResult = platform.checkSupportShare(intArrayOf(configModel.currentParams.resolution.width, configModel.currentParams.resolution.height))
            LogUtil.d(TAG, "onExportClicked() - checkSupportShare result: " + checkResult)
            if (checkResult != 0) {
                this.handleExportValidationError(checkResult)
                return
            }
        }
        val strategy = this.singleConfigStrategy
        if (strategy != null) {
            val bitrateBarItem = this.uiState.value.bitrateBarItem
            // The bitrate level comes from the bar's progress. A missing bar and a progress with
            // no level both give CUSTOM.
            val bitrateLevel = if (bitrateBarItem != null) BitrateLevel.progressToLevel(bitrateBarItem.progress) ?: BitrateLevel.CUSTOM else BitrateLevel.CUSTOM
            strategy.analyticsHelper.clickExportPopup(this.isMoreOptionOpened, null, configModel.isCustomized, !configModel.isCustomized, platform.id, "flatvideo", this.getContentType(strategy), configModel.currentParams, bitrateLevel, isShareExport)
        }
        val exportConfig = this.createExportConfig(platform, configModel, currentState, isShareExport)
        LogUtil.d(TAG, "onExportClicked() - export config created: platform=" + platform.name + ", isToFlat=" + exportConfig.isToFlat)
        // The reward request is stopped before the callback, so a late response cannot update a
        // panel that is closing.
        this.stopExportRewardInfoRequest()
        this.configCallback?.onConfigResult(0, exportConfig)
        this._events.emit(KMPSingleConfigEvent.Dismiss)
    }

    /**
     * Content type for analytics, decided only by whether the strategy supports pano export.
     */
    private fun getContentType(strategy: KMPVideoConfigStrategy): String {
        return if (strategy.supportPanoExport) "panovideo" else "flatvideo"
    }

    private fun needShowBenefitDialog(): Boolean {
        val result = this.singleConfigStrategy?.needShowBenefitDialog == true
        LogUtil.d(TAG, "needShowBenefitDialog() = " + result)
        return result
    }

    /**
     * Pano export always targets a local platform, with a model built through the provider's
     * non-share path. A null resolution asks the UI to choose between the default and the last
     * listed resolution, while a given resolution is exported directly.
     */
    fun onExportPanoClicked(resolution: KMPResolution?) {
        this.isNeedShowHowxm = false
        LogUtil.d(TAG, "onExportPanoClicked() called, resolution: " + resolution?.width + "x" + resolution?.height)
        if (this.needShowBenefitDialog()) {
            LogUtil.d(TAG, "onExportPanoClicked() - showing benefit dialog")
            this.reportConfigPanelStartExportFail(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_CLOUD_BENEFIT_INVALID, "cloud export limit check failed (pano export)")
            this._events.emit(KMPSingleConfigEvent.ShowBenefitBottomDialog(true))
            return
        }
        val strategy = this.singleConfigStrategy
        if (strategy == null) {
            LogUtil.w(TAG, "onExportPanoClicked() - strategy is null, returning")
            this.reportConfigPanelStartExportFail(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_NO_PARAMS, "singleConfigStrategy is null (pano export)")
            return
        }
        else {
            val platform = KMPExportPlatformLocal()
            val configGroups = this.exportConfigGroupData?.exportConfigGroups
            if (configGroups == null) {}
            else {
                platform.setConfigGroupList(configGroups)
            }
            val config = strategy.getExportQualityConfigModelProvider(platform, false).getExportParameterConfig(false)
            if (config == null) {
                LogUtil.w(TAG, "onExportPanoClicked() - exportParameterConfig is null")
                this._events.emit(KMPSingleConfigEvent.ShowToast(this.getKeyString("kmp_export_share_unsupport_file_export"), KMPToastType.Error))
                return
            }
            else if (resolution == null) {
                LogUtil.d(TAG, "onExportPanoClicked() - resolution is null, showing dialog")
                this._events.emit(KMPSingleConfigEvent.ShowPanoExportResolutionDialog(listOf<KMPResolution>(config.defaultParams.resolution, config.resolutionList.last())))
            }
            else {
                val exportResult = this.createPanoExportConfig(config, this.currentState, resolution)
                // Analytics count the export as customized when the chosen resolution differs from
                // the default.
                this.singleConfigStrategy?.analyticsHelper?.clickExportPopup(this.isMoreOptionOpened, null, exportResult.exportQualityConfigParams.resolution != config.defaultParams.resolution, exportResult.exportQualityConfigParams.resolution == config.defaultParams.resolution, KMPExportSharePlatformId.LOCAL.id, "panovideo", "panovideo", exportResult.exportQualityConfigParams, BitrateLevel.CUSTOM, false)
                LogUtil.d(TAG, "onExportPanoClicked() - pano export config created")
                this.stopExportRewardInfoRequest()
                this.configCallback?.onConfigResult(0, exportResult)
                this._events.emit(KMPSingleConfigEvent.Dismiss)
            }
        }
    }

    /**
     * Needs a model, for the aspect ratio, and a strategy. With defaultWatermarkOff and no
     * explicit user change, the dialog shows a reminder and the snapshot is false. Otherwise the
     * snapshot is the current global watermark setting.
     */
    private fun onOpenWatermarkDialog() {
        LogUtil.d(TAG, "onOpenWatermarkDialog() called")
        val configModel = this.currentExportQualityConfigModel
        if (configModel == null) {
            LogUtil.w(TAG, "onOpenWatermarkDialog() - configModel is null, returning")
            return
        }
        val resolution = configModel.currentParams.resolution
        val ratio = Ratio(resolution.width, resolution.height)
        val editMetaData = this.singleConfigStrategy
        if (editMetaData == null) {
            LogUtil.w(TAG, "onOpenWatermarkDialog() - editMetaData is null, returning")
            return
        }
        else {
            val showArMaskReminder = editMetaData.defaultWatermarkOff && !this.hasUserExplicitlyChangedWatermark
            this.watermarkBeforeOpen = if (!showArMaskReminder) (KMPExportShareCenter.dependency.isVideoWaterMarkEnabled()) else false
            this._events.emit(KMPSingleConfigEvent.OpenWatermarkDialog(ratio, editMetaData.watermarkParams, this.showCopyExportWatermarkOption(), this.supportCopyExport(), this.isMoreOptionOpened, { path ->
                editMetaData.onWatermarkPathChange?.invoke(path)
            }, showArMaskReminder))
            LogUtil.d(TAG, "onOpenWatermarkDialog() - watermark dialog event emitted")
        }
    }

    /**
     * Goes to the backup view when cloud share is supported, and to the publicity view otherwise.
     */
    fun onCloudPublicityEnterClicked() {
        this.isNeedShowHowxm = false
        LogUtil.d(TAG, "onCloudPublicityEnterClicked() called")
        this.singleConfigStrategy?.analyticsHelper?.clickExportAdsPlus()
        val isSupportCloudShare = KMPExportShareCenter.dependency.isSupportCloudShare()
        LogUtil.d(TAG, "onCloudPublicityEnterClicked() - isSupportCloudShare: " + isSupportCloudShare)
        if (isSupportCloudShare) {
            this.singleConfigStrategy?.analyticsHelper?.exportAdsErrorPlus("not_in_cloud")
            this._events.emit(KMPSingleConfigEvent.ShowCloudBackUpView)
        }
        else {
            this._events.emit(KMPSingleConfigEvent.ShowCloudPublicityView)
        }
    }

    /**
     * Only a switch value that differs from the snapshot taken when the dialog opened counts. The
     * change is marked explicit, so isWaterMarkOpen reads the global setting from then on. The
     * watermark item and the summary row are then rebuilt.
     */
    fun refreshWatermarkState(switchIsOn: Boolean) {
        if (switchIsOn == this.watermarkBeforeOpen) {
            return
        }
        this.hasUserExplicitlyChangedWatermark = true
        this.currentExportQualityConfigModel?.isWaterMarkOpened = this.isWaterMarkOpen()
        this._uiState.update({ it ->
            val watermarkItem = this.getWatermarkItem(this.isMoreOptionOpened)
            val title = this.getKeyString("kmp_export_share_export_panel_frame_setting")
            val platformText = if (this.isCustomized(it)) this.getKeyString("kmp_export_share_export_panel_use_custom_param") else (this.selectedPlatform?.name ?: "")
            val resolutionRowText = this.getResolutionRowText(this.currentExportQualityConfigModel)
            it.copy(watermarkButtonItem = watermarkItem, settingItemState = KMPSingleConfigUiState.SettingItemState(title, "", platformText, resolutionRowText))
        })
    }

    /**
     * Stops the reward request, saves the panel choice, clears both sets of listeners and reports
     * isNeedShowHowxm to the callback. The cache is written only when the custom item exists,
     * which means the expanded page was built at least once.
     */
    fun stop() {
        LogUtil.d(TAG, "stop() called")
        this.stopExportRewardInfoRequest()
        val currentState = this.currentState
        val selectedPlatform = this.selectedPlatform
        // The platform is only remembered when the inspire helper allows it
        val platformId = selectedPlatform?.id?.takeIf({ this.inspireHelper.shouldSavePlatformToCache() })
        val spKey = this.singleConfigStrategy?.spkey
        if (spKey == null) {}
        else {
            val customParamsItem = currentState.customParamsItem
            if (customParamsItem != null) {
                this.saveSingleConfigCache(spKey, KMPSingleConfigCache(customParamsItem.isSelected, platformId))
                LogUtil.d(TAG, "stop() - saved cache: isCustomized=" + this.isCustomized(currentState) + ", platform=" + selectedPlatform?.name)
            }
        }
        // From here on, state and event listeners receive no updates.
        this._uiState.clearListener()
        this._events.clearListener()
        this.configCallback?.onFinish(this.isNeedShowHowxm)
        LogUtil.d(TAG, "stop() - listeners cleared")
    }

    /**
     * Builds a model for the platform with the given customize flag and the current watermark
     * state, and stores it even when null. It then redraws the page in the current expand mode.
     */
    private fun refreshConfig(platform: KMPExportPlatform, isCustomized: Boolean) {
        LogUtil.d(TAG, "refreshConfig() called, platform: " + platform.name + ", isCustomized: " + isCustomized)
        if (this.singleConfigStrategy == null) {}
        else {
            val configModel = this.loadExportQualityConfigModel(platform)
            if (configModel == null) {}
            else {
                configModel.isCustomized = isCustomized
            }
            if (configModel == null) {}
            else {
                configModel.isWaterMarkOpened = this.isWaterMarkOpen()
            }
            this.currentExportQualityConfigModel = configModel
            if (this.isMoreOptionOpened) {
                this.showExpandedAutoPage()
            }
            else {
                this.showCollapsedAutoPage(isCustomized)
            }
            this.refreshInspireExportButtonStateIfReady()
        }
    }

    /**
     * Collapsed mode drops the three bars and hides the two switches but keeps them, so their
     * checked values still reach the export. It shows a summary row with the platform or custom
     * text and the parameter text.
     */
    private fun showCollapsedAutoPage(isCustomized: Boolean) {
        LogUtil.d(TAG, "showCollapsedAutoPage() called")
        this._uiState.update({ it ->
            val colorPlusSwitchItem = it.colorPlusSwitchItem
            val colorPlusSwitchItemState = if (colorPlusSwitchItem != null) colorPlusSwitchItem.copy(isVisible = false) else null as KMPSingleConfigUiState.SwitchItemState?
            val denoiseSwitchItem = it.denoiseSwitchItem
            val denoiseSwitchItemState = if (denoiseSwitchItem != null) denoiseSwitchItem.copy(isVisible = false) else null as KMPSingleConfigUiState.SwitchItemState?
            val watermarkItem = this.getWatermarkItem(false)
            val title = this.getKeyString("kmp_export_share_export_panel_frame_setting")
            val platformText = if (isCustomized) this.getKeyString("kmp_export_share_export_panel_use_custom_param") else (this.selectedPlatform?.name ?: "")
            val resolutionRowText = this.getResolutionRowText(this.currentExportQualityConfigModel)
            it.copy(resolutionBarItem = null, fpsBarItem = null, bitrateBarItem = null, colorPlusSwitchItem = colorPlusSwitchItemState, denoiseSwitchItem = denoiseSwitchItemState, watermarkButtonItem = watermarkItem, settingItemState = KMPSingleConfigUiState.SettingItemState(title, "", platformText, resolutionRowText))
        })
        this.handleGSVSelectionIfNeeded()
    }

    /**
     * With no platforms the page is forced to customized. Every item is built from the model, and
     * the summary row, which only the collapsed page uses, is cleared.
     */
    private fun showExpandedAutoPage() {
        LogUtil.d(TAG, "showExpandedAutoPage() called")
        val model = this.currentExportQualityConfigModel
        if (model == null) {
            LogUtil.w(TAG, "showExpandedAutoPage() - model is null, returning")
            return
        }
        val strategy = this.singleConfigStrategy
        if (strategy == null) {}
        else {
            val isCustomized = if (strategy.platformList.isEmpty()) true else model.isCustomized
            LogUtil.d(TAG, "showExpandedAutoPage() - finalIsCustomized: " + isCustomized)
            val sharePlatformsItemState =
                    if (!strategy.platformList.isEmpty())
                        KMPSingleConfigUiState.SharePlatformsItemState(
                            this.getKeyString("kmp_export_share_export_panel_platform_recommend"),
                            if (isCustomized) this.getKeyString("kmp_export_share_export_panel_use_platform_param") else this.getResolutionRowText(model),
                            !isCustomized,
                            strategy.platformList.map({ it -> it.id }),
                            (strategy.platformList.indexOf(this.selectedPlatform)).takeIf({ it -> it >= 0 }) ?: 0
                        )
                    else
                        null
            val customParamsItemState = KMPSingleConfigUiState.CustomParamsItemState(
                if (isCustomized) this.getResolutionRowText(model) else this.getKeyString("kmp_export_share_export_panel_custom_your_param"),
                this.getKeyString("kmp_export_share_export_panel_use_custom_param"),
                isCustomized
            )
            val resolutionBarItem = this.getSelectableResolutionBarItem(model, isCustomized)
            val fpsBarItem = this.getSelectableFpsBarItem(model, isCustomized)
            val bitrateBarItem = this.getSelectableBitrateBarItem(model, isCustomized)
            val watermarkItem = this.getWatermarkItem(true)
            val colorPlusItem = this.getColorPlusItem()
            val denoiseItem = this.getDenoiseItem()
            this._uiState.update({ it ->
                it.copy(sharePlatformsItem = sharePlatformsItemState, customParamsItem = customParamsItemState, resolutionBarItem = resolutionBarItem, fpsBarItem = fpsBarItem, bitrateBarItem = bitrateBarItem, colorPlusSwitchItem = colorPlusItem, denoiseSwitchItem = denoiseItem, watermarkButtonItem = watermarkItem, settingItemState = null)
            })
            this.handleGSVSelectionIfNeeded()
        }
    }

    private fun handleGSVSelectionIfNeeded() {
        val platform = this.selectedPlatform
        if (platform !is KMPExportPlatformGoogleStreetView) {
            return
        }
        LogUtil.d(TAG, "handleGSVSelectionIfNeeded() - GSV platform selected")
    }

    /**
     * The options are resolution level labels. The position is where the custom params' resolution
     * sits in the list, or the last entry when it is absent.
     */
    private fun getSelectableResolutionBarItem(model: KMPExportQualityConfigModel, isCustomized: Boolean): KMPSingleConfigUiState.SelectableBarItemState? {
        LogUtil.d(TAG, "getSelectableResolutionBarItem() called")
        if (model.resolutionList.isEmpty()) {
            LogUtil.d(TAG, "getSelectableResolutionBarItem() - resolutionList is empty, returning null")
            return null
        }
        val defaultPosition = this.findResolutionIndex(model)
        LogUtil.d(TAG, "getSelectableResolutionBarItem() - defaultPosition: " + defaultPosition + ", isCustomized: " + isCustomized)
        val resolutionOptions = model.resolutionList.map({ it ->
            KMPResolutionLevel.getResolutionLevel(it.width, it.height).level
        })
        val title = this.getKeyString("kmp_export_share_config_pixel")
        val subTitle = ""
        val itemTotalSize = model.resolutionList.size
        val titleDesc = this.singleConfigStrategy?.resolutionTips
        return this.createSelectableBarItem(resolutionOptions, title, subTitle, defaultPosition, itemTotalSize, titleDesc, isCustomized)
    }

    /**
     * The fps position comes from the custom params' fps, compared as Double. When no entry
     * matches it falls back to 0, unlike resolution, which falls back to the last entry.
     */
    private fun getSelectableFpsBarItem(model: KMPExportQualityConfigModel, isCustomized: Boolean): KMPSingleConfigUiState.SelectableBarItemState? {
        LogUtil.d(TAG, "getSelectableFpsBarItem() called")
        if (model.fpsList.isEmpty()) {
            LogUtil.d(TAG, "getSelectableFpsBarItem() - fpsList is empty, returning null")
            return null
        }
        val defaultPosition = model.fpsList.indexOfFirst({ it -> it.toDouble() == model.getCustomConfigParams().fps }).takeIf({ it -> it >= 0 }) ?: 0
        LogUtil.d(TAG, "getSelectableFpsBarItem() - defaultPosition: " + defaultPosition + ", isCustomized: " + isCustomized)
        val fpsOptions = model.fpsList.map({ it -> it.toString() })
        val title = this.getKeyString("kmp_export_share_config_frame_rate")
        val subTitle = ""
        return this.createSelectableBarItem(fpsOptions, title, subTitle, defaultPosition, model.fpsList.size, null as String?, isCustomized)
    }

    /**
     * Returns null when the strategy disables bitrate selection, the list is empty or there is no
     * strategy. The progress comes from the bitrate computed for the current params, while the
     * value and label text show the custom params' bitrate.
     */
    private fun getSelectableBitrateBarItem(model: KMPExportQualityConfigModel, isCustomized: Boolean): KMPSingleConfigUiState.SelectableBarItemState? {
        LogUtil.d(TAG, "getSelectableBitrateBarItem() called")
        val strategy = this.singleConfigStrategy
        if (strategy != null && !strategy.supportBitrateSelect) {
            LogUtil.d(TAG, "getSelectableBitrateBarItem() - bitrate select not supported, returning null")
            return null
        }
        if (model.bitrateList.isEmpty()) {
            LogUtil.d(TAG, "getSelectableBitrateBarItem() - bitrateList is empty, returning null")
            return null
        }
        val currentStrategy = this.singleConfigStrategy ?: return null
        val currentBitrate = this.calculateBitrate(currentStrategy, model.currentParams)
        val defaultProgress = model.calculateBitrateProgress(this.singleConfigStrategy?.isUseNewBitrateItemStyle == true, currentBitrate)
        LogUtil.d(TAG, "getSelectableBitrateBarItem() - defaultProgress: " + defaultProgress + ", isCustomized: " + isCustomized)
        val bitrateOptions = model.bitrateList.map({ it -> it.toString() })
        val title = this.getKeyString("kmp_export_share_config_bitrate")
        val valueText = model.getCustomConfigParams().bitrate.toString()
        val showArrowIcon = this.singleConfigStrategy?.isUseNewBitrateItemStyle == true
        val labelText = model.getCustomConfigParams().bitrate.toString()
        val isLabelVisible = this.singleConfigStrategy?.isUseNewBitrateItemStyle == true
        return KMPSingleConfigUiState.SelectableBarItemState(bitrateOptions, title, "", defaultProgress, valueText, showArrowIcon = showArrowIcon, showScale = false, labelText = labelText, isHighlight = isCustomized, isLabelVisible = isLabelVisible, bitrateValue = currentBitrate)
    }

    /**
     * Example: with the list [1920x1080, 3840x2160], custom 3840x2160 gives 1, and custom
     * 2560x1440, which is not in the list, also gives 1, the last index.
     */
    private fun findResolutionIndex(model: KMPExportQualityConfigModel): Int {
        var resolutionIndex = model.resolutionList.indexOfFirst({ it -> (it.width == model.getCustomConfigParams().resolution.width) && (it.height == model.getCustomConfigParams().resolution.height) }).takeIf({ it -> it >= 0 })
        if (resolutionIndex == null) {
            resolutionIndex = model.resolutionList.size - 1
        }
        LogUtil.d(TAG, "findResolutionIndex() = " + resolutionIndex)
        return resolutionIndex
    }

    /**
     * Limits the position to the list and turns it into progress: position 2 of 5 items gives 0.5,
     * and a single item gives 1.0.
     */
    private fun createSelectableBarItem(items: List<String>, title: String, subTitle: String, defaultPosition: Int, totalSize: Int, titleDesc: String?, isHighlight: Boolean): KMPSingleConfigUiState.SelectableBarItemState {
        LogUtil.d(TAG, "createSelectableBarItem() called: title=" + title + ", defaultPosition=" + defaultPosition + ", totalSize=" + totalSize)
        val position = defaultPosition.coerceIn(0, totalSize - 1)
        val progress = if (totalSize <= 1) 1.0f else (position.toFloat() / (totalSize - 1)).coerceIn(0.0f, 1.0f)
        return KMPSingleConfigUiState.SelectableBarItemState(items, title, subTitle, progress, titleDesc = titleDesc, showArrowIcon = false, showScale = true, isHighlight = isHighlight)
    }

    /**
     * Chooses one of three layouts and records isWaterMarkEnabled as a side effect. When the
     * copy-export watermark option shows, the item is off with the copy-export tip. When copy
     * export is supported, it shows the current setting, with the tip when off. Otherwise it is
     * hidden on the collapsed page and shown without a tip when expanded.
     */
    private fun getWatermarkItem(isOpened: Boolean): KMPSingleConfigUiState.ButtonSettingItemState? {
        LogUtil.d(TAG, "getWatermarkItem() called, isOpened: " + isOpened)
        if (!this.supportWaterMarkOption()) {
            LogUtil.d(TAG, "getWatermarkItem() - watermark not supported, returning null")
            return null
        }
        else {
            val watermarkOpen = this.isWaterMarkOpen()
            val defaultWatermarkOff = this.singleConfigStrategy?.defaultWatermarkOff
            LogUtil.d(TAG, "getWatermarkItem() - watermarkOpen: " + watermarkOpen + ", defaultWatermarkOff: " + defaultWatermarkOff + ", hasUserExplicitlyChangedWatermark: " + this.hasUserExplicitlyChangedWatermark)
            val result: KMPSingleConfigUiState.ButtonSettingItemState?
            val showCopyExportOption = this.showCopyExportWatermarkOption()
            if (showCopyExportOption) {
                LogUtil.d(TAG, "getWatermarkItem() - showCopyExportWatermarkOption")
                this.isWaterMarkEnabled = false
                result = this.createWatermarkButtonItem(false, true)
            }
            else {
                val copyExportSupported = this.supportCopyExport()
                if (copyExportSupported) {
                    LogUtil.d(TAG, "getWatermarkItem() - supportCopyExport")
                    this.isWaterMarkEnabled = watermarkOpen
                    result = this.createWatermarkButtonItem(watermarkOpen, !watermarkOpen)
                }
                else if (!isOpened) {
                    LogUtil.d(TAG, "getWatermarkItem() - !isOpened, hidden watermark button")
                    this.isWaterMarkEnabled = watermarkOpen
                    result = null
                }
                else {
                    this.isWaterMarkEnabled = watermarkOpen
                    result = this.createWatermarkButtonItem(watermarkOpen, false)
                }
            }
            return result
        }
    }

    /**
     * Forced off while the strategy has defaultWatermarkOff and the user has not changed the
     * watermark; otherwise it is the global video watermark setting.
     */
    private fun isWaterMarkOpen(): Boolean {
        val strategy = this.singleConfigStrategy
        val wmOpen: Boolean
        if (strategy != null && strategy.defaultWatermarkOff && !this.hasUserExplicitlyChangedWatermark) {
            LogUtil.d(TAG, "getWatermarkItem() - AR mask override: watermark forced OFF")
            wmOpen = false
        }
        else {
            wmOpen = KMPExportShareCenter.dependency.isVideoWaterMarkEnabled()
        }
        return wmOpen
    }

    /**
     * The tip text is empty when no copy-export tip is wanted.
     */
    private fun createWatermarkButtonItem(isOpen: Boolean, showCopyExportTips: Boolean): KMPSingleConfigUiState.ButtonSettingItemState {
        LogUtil.d(TAG, "createWatermarkButtonItem() called, isOpen: " + isOpen + ", showCopyExportTips: " + showCopyExportTips)
        val title = this.getKeyString("kmp_export_share_export_panel_watermark_setting")
        val subTitle = if (isOpen) this.getKeyString("kmp_export_share_export_panel_watermark_open") else this.getKeyString("kmp_export_share_export_panel_watermark_close")
        val errorTips = if (showCopyExportTips) this.getKeyString("kmp_export_share_export_panel_no_watermark_for_copy_export_tips") else ""
        return KMPSingleConfigUiState.ButtonSettingItemState(title, subTitle, errorTips)
    }

    /**
     * Carries the current checked value so that rebuilding the expanded page does not reset the
     * switch. Returns null when the strategy disables color plus.
     */
    private fun getColorPlusItem(): KMPSingleConfigUiState.SwitchItemState? {
        LogUtil.d(TAG, "getColorPlusItem() called")
        val strategy = this.singleConfigStrategy
        if (strategy != null && !strategy.isSupportColorPlusOption) {
            LogUtil.d(TAG, "getColorPlusItem() - color plus not supported, returning null")
            return null
        }
        val colorPlusSwitchItem = this.currentState.colorPlusSwitchItem
        val currentChecked = colorPlusSwitchItem?.isChecked ?: false
        LogUtil.d(TAG, "getColorPlusItem() - currentChecked: " + currentChecked)
        return KMPSingleConfigUiState.SwitchItemState(this.getKeyString("kmp_export_share_akiko_config_color_plus"), this.getKeyString("kmp_export_share_color_enhancement_description"), currentChecked, true)
    }

    /**
     * Like getColorPlusItem, it keeps the checked value across rebuilds. Returns null when the
     * strategy disables denoise.
     */
    private fun getDenoiseItem(): KMPSingleConfigUiState.SwitchItemState? {
        LogUtil.d(TAG, "getDenoiseItem() called")
        val strategy = this.singleConfigStrategy
        if (strategy != null && !strategy.isSupportDenoiseOption) {
            LogUtil.d(TAG, "getDenoiseItem() - denoise not supported, returning null")
            return null
        }
        val denoiseSwitchItem = this.currentState.denoiseSwitchItem
        val currentChecked = denoiseSwitchItem?.isChecked ?: false
        LogUtil.d(TAG, "getDenoiseItem() - currentChecked: " + currentChecked)
        return KMPSingleConfigUiState.SwitchItemState(this.getKeyString("kmp_export_share_akiko_config_super_night"), this.getKeyString("kmp_export_share_noise_reduction_description_android"), currentChecked, true)
    }

    /**
     * Formats the text as level/fps FPS, with fps rounded. A rate of 29.97 becomes 30, giving
     * level/30FPS. A null model gives an empty string.
     */
    private fun getResolutionRowText(model: KMPExportQualityConfigModel?): String {
        if (model == null) {
            return ""
        }
        val currentParams = model.currentParams ?: return ""
        val resolution = currentParams.resolution ?: return ""
        val result = "${KMPResolutionLevel.getResolutionLevel(resolution.width, resolution.height).level}/${model.currentParams.fps.roundToInt()}FPS"
        LogUtil.d(TAG, "getResolutionRowText() = " + result)
        return result
    }

    private fun supportWaterMarkOption(): Boolean {
        val strategy = this.singleConfigStrategy
        if (strategy == null) {
            return false
        }
        val result = strategy.isSupportWatermark
        LogUtil.d(TAG, "supportWaterMarkOption() = " + result)
        return result
    }

    /**
     * Copy export is offered only when the strategy allows it and the current params match the
     * original ones.
     */
    private fun supportCopyExport(): Boolean {
        val strategy = this.singleConfigStrategy
        if (strategy == null) {
            return false
        }
        val originExportQualityConfigParams = strategy.originExportQualityConfigParams
        val configModel = this.currentExportQualityConfigModel
        val paramsMatch = this.isExportConfigParamsMatchOrigin(originExportQualityConfigParams, configModel?.currentParams)
        val strategySupportCopyExport = strategy.supportCopyExport
        val result = strategySupportCopyExport && paramsMatch
        LogUtil.d(TAG, "supportCopyExport() = " + result + ", strategySupportCopyExport=" + strategySupportCopyExport + ", exportConfigParamsMatchOrigin=" + paramsMatch)
        return result
    }

    /**
     * True when copy export is possible and the copy-video watermark switch has not been turned
     * on.
     */
    private fun showCopyExportWatermarkOption(): Boolean {
        val result = !KMPExportShareCenter.dependency.isCopyVideoWatermarkSwitched() && this.supportCopyExport()
        LogUtil.d(TAG, "showCopyExportWatermarkOption() = " + result)
        return result
    }

    /**
     * The failure is reported first. The ratio code gets a localized toast, and every other code
     * shows a fixed literal message instead of a string key.
     */
    private fun handleExportValidationError(errorCode: Int) {
        LogUtil.d(TAG, "handleExportValidationError() called with errorCode: " + errorCode)
        this.reportConfigPanelStartExportFail(errorCode, "platform support check failed")
        val event =
                if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_VIDEO_RATIO_UNSUPPORTED)
                    KMPSingleConfigEvent.ShowToast(this.getKeyString("kmp_export_share_unsupport_video_ratio"), KMPToastType.Error)
                else
                    KMPSingleConfigEvent.ShowToast("该文件暂不支持导出", KMPToastType.Error)
        LogUtil.d(TAG, "handleExportValidationError() - emitting event: " + event::class.simpleName)
        this._events.emit(event)
    }

    /**
     * Customized panels export to a local platform. Switch values may be null when their items are
     * absent. The watermark flag is the one recorded by the latest getWatermarkItem.
     */
    private fun createExportConfig(platform: KMPExportPlatform, qualityConfigModel: KMPExportQualityConfigModel, state: KMPSingleConfigUiState, isShareExport: Boolean): KMPSingleConfigResult {
        LogUtil.d(TAG, "createExportConfig() called for platform: " + platform.name)
        val isDenoiseEnabled = state.denoiseSwitchItem?.isChecked
        val isColorPlusEnabled = state.colorPlusSwitchItem?.isChecked
        LogUtil.d(TAG, "createExportConfig() - currentParams: " + qualityConfigModel.currentParams + " isDenoiseEnabled: " + isDenoiseEnabled + ", isColorPlusEnabled: " + isColorPlusEnabled + ", isWatermarkEnabled: " + this.isWaterMarkEnabled)
        return KMPSingleConfigResult(if (this.isCustomized(state)) KMPExportPlatformLocal() else platform, true, qualityConfigModel.currentParams, isDenoiseEnabled, isColorPlusEnabled, this.isWaterMarkEnabled, qualityConfigModel.isCustomized, isShareExport)
    }

    /**
     * Replaces the resolution in a copy of the current params. Switch values default to false, and
     * false is passed in the watermark position.
     */
    private fun createPanoExportConfig(qualityConfigModel: KMPExportQualityConfigModel, state: KMPSingleConfigUiState, resolution: KMPResolution): KMPSingleConfigResult {
        LogUtil.d(TAG, "createPanoExportConfig() called")
        val isDenoiseEnabled = state.denoiseSwitchItem?.isChecked ?: false
        val isColorPlusEnabled = state.colorPlusSwitchItem?.isChecked ?: false
        LogUtil.d(TAG, "createPanoExportConfig() - isDenoiseEnabled: " + isDenoiseEnabled + ", isColorPlusEnabled: " + isColorPlusEnabled)
        return KMPSingleConfigResult(KMPExportPlatformLocal(), false, qualityConfigModel.currentParams.copy(resolution), isDenoiseEnabled, isColorPlusEnabled, false)
    }

    private fun supportPublishTemplateOption(): Boolean {
        val strategy = this.singleConfigStrategy
        return strategy != null && strategy.isSupportPublishTemplate
    }

    /**
     * With no current params the check counts as a match. Otherwise a match needs an origin, equal
     * rounded fps, denoise off, and equal width, height and bitrate. Example: origin 29.97 fps and
     * current 30.0 both round to 30, so they pass the fps check.
     */
    private fun isExportConfigParamsMatchOrigin(originConfigParams: KMPExportQualityConfigParams?, configParams: KMPExportQualityConfigParams?): Boolean {
        if (configParams == null) {
            return true
        }
        LogUtil.d(TAG, "[isExportConfigParamsMatchOrigin], origin: " + originConfigParams + ", current: " + configParams)
        if (originConfigParams != null && originConfigParams.fps.roundToInt() == configParams.fps.roundToInt()) {
            val denoiseChecked = this.currentState.denoiseSwitchItem?.isChecked ?: false
            if (!denoiseChecked) {
                if (originConfigParams.resolution.width == configParams.resolution.width) {
                    if (originConfigParams.resolution.height == configParams.resolution.height) {
                        return originConfigParams.bitrate == configParams.bitrate
                    }
                    else {
                        return false
                    }
                }
                else {
                    return false
                }
            }
            else {
                return false
            }
        }
        else {
            return false
        }
    }

    /**
     * The panel choice is stored under spkey plus _ui_config, next to the parameter cache at
     * spkey.
     */
    private fun saveSingleConfigCache(spKey: String, cache: KMPSingleConfigCache) {
        LogUtil.d(TAG, "saveSingleConfigCache() called, spKey: " + spKey + ", isCustomized: " + cache.isCustomized + ", platform: " + cache.platformId)
        KMPSharedPreferenceUtil.setString(spKey + "_ui_config", KMPSharedPreferenceUtil.config.encodeToString(KMPSingleConfigCache.serializer(), cache))
    }

    private fun getSingleConfigCache(spKey: String): KMPSingleConfigCache? {
        val cachedJson = KMPSharedPreferenceUtil.getString("${spKey}_ui_config", null as String?)
        var cache: KMPSingleConfigCache? = null
        if (cachedJson != null) {
            try {
                cache = KMPSharedPreferenceUtil.config.decodeFromString(KMPSingleConfigCache.serializer(), cachedJson)
            } catch (e: Exception) {
                // An unreadable cache is treated as missing
            }
        }
        LogUtil.d(TAG, "getSingleConfigCache() called, spKey: " + spKey + ", cache: " + (if (cache == null) "null" else "found"))
        return cache
    }

    /**
     * Default bitrate for the resolution and fps, taken from the strategy's bitrate and
     * bitrate-list providers.
     */
    private fun calculateBitrate(strategy: KMPVideoConfigStrategy, exportQualityConfigParams: KMPExportQualityConfigParams): Int {
        LogUtil.d(TAG, "calculateBitrate() called, resolution: " + exportQualityConfigParams.resolution.width + "x" + exportQualityConfigParams.resolution.height + ", fps: " + exportQualityConfigParams.fps)
        val result = KMPBitrateProcessorShareTargetFirst(null, strategy.bitrateProvider, null, strategy.bitrateListProvider, null).getExportBitrateDefault(true, exportQualityConfigParams.resolution.width, exportQualityConfigParams.resolution.height, exportQualityConfigParams.fps)
        LogUtil.d(TAG, "calculateBitrate() = " + result)
        return result
    }

    /**
     * Fire-and-forget work on the background scope; the call returns before that work finishes.
     */
    fun getPhoneCacheSize() {
        this.coroutineScope.launch {
            getPhoneCacheSizeInBackground()
        }
    }

    /**
     * Skips local platforms, and does nothing until the reward params are set. Both branches send
     * the award triple derived from the config, with an empty topic id.
     */
    fun showGrowthAwards(config: KMPShareConfigInfo, platform: KMPExportPlatform?) {
        if (platform is KMPExportPlatformLocal) {
            return
        }
        val totalParams = this.rewardTotalParams
        if (totalParams == null) {}
        else {
            val informationTopicId = totalParams.reportIdList.firstOrNull()
            if (platform is KMPExportPlatformCommunity) {
                val awards = KMPShareConstants.incentiveHasTypeAmountFromConfig(config)
                KMPShareInspireThinkingDataAnalytics.showGrowthAwards(totalParams.from, informationTopicId, hasPublishAwards = awards.first, publishAwardsType = awards.second, publishAwardsAmount = awards.third, topicId = "")
            }
            else {
                val awards = KMPShareConstants.incentiveHasTypeAmountFromConfig(config)
                KMPShareInspireThinkingDataAnalytics.showGrowthAwards(totalParams.from, informationTopicId, awards.first, awards.second, awards.third, topicId = "")
            }
        }
    }
}
