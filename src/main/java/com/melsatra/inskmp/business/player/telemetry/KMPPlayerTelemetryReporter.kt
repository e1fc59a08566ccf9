/*
 * Sends player telemetry events to the edit SDK's event reporter. Each event's data object is
 * first turned into a parameter map using a dependency injected through init. Reports made before
 * init or after release are logged and dropped. Each public report method builds one specific
 * report data object and passes it to report, often through overload chains that set missing
 * arguments to null. Analysis results, view frames and ratios are converted into report values by
 * KMPPictureAnalyticsParamBuilder or getShowText before they are sent, and any Exception thrown
 * while building or sending is logged instead of reaching the caller.
 */
package com.melsatra.inskmp.business.player.telemetry

import com.melsatra.inskmp.business.player.editmodule.PlayerImageEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.getShowText
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlin.jvm.JvmStatic

/**
 * KMP播放器业务数据上报服务
 */
object KMPPlayerTelemetryReporter {

    private const val TAG = "KMPPlayerTelemetryReporter"

    /**
     * Set by init and cleared by release. While it is null, every report call logs an error and
     * sends nothing.
     */
    private var dependency: IPlayerTelemetryDependency? = null

    @JvmStatic
    fun init(dependency: IPlayerTelemetryDependency) {
        // Replaces any dependency set earlier, so calling init again swaps the dependency rather
        // than failing.
        this.dependency = dependency
    }

    @JvmStatic
    fun release() {
        this.dependency = null
    }

    /**
     * A null receiver and a PovType with no mapping both give None, so callers always get a
     * non-null view.
     */
    @JvmStatic
    fun PovType?.toReportName(): KMPPlayerReportCurrentView {
        if (this == null) {
            return KMPPlayerReportCurrentView.None
        }

        return this.toPlayerReportCurrentView() ?: KMPPlayerReportCurrentView.None
    }

    @JvmStatic
    fun report(data: KMPPlayerReportData) {
        // Copied into a local before the null check, so the value passed to toParams is the same
        // one that was checked.
        val dependency = this.dependency
        if (dependency == null) {
            // The event is dropped, not queued; calling init later does not replay it.
            LogUtil.e(TAG, "report failed: dependency not initialized, event=${data.eventName}")
            return
        }

        try {
            // Both building the params and sending them sit inside the try, so an exception from
            // either one is caught below.
            val params = data.toParams(dependency)
            LogUtil.d(TAG, "reporting: event=${data.eventName}, params=$params")
            // Sending goes through the SDK manager's own dependency; the dependency set by init is
            // used only to build the params.
            INSKMPEditSDKMgr.getDependency().reportEvent(data.eventName, params)
            LogUtil.d(TAG, "report success: event=${data.eventName}")
        } catch (e: Exception) {
            // Only the exception message is logged, and the event is lost.
            LogUtil.e(TAG, "report failed: event=${data.eventName}, error=${e.message}")
        }
    }

    // ==================== 图片播放器 ====================

    @JvmStatic
    fun reportPictureCompositionStartAnalyze() {
        report(KMPPictureCompositionStartAnalyzeReportData())
    }

    @JvmStatic
    fun reportPictureCompositionFinishAnalyze(analyzedDurationMs: Long, analyzeStatus: KMPPictureAnalyzeStatus) {
        // This overload carries no error details and no analysis data, so resultNum, analyzeResult
        // and apeiResult all end up null.
        reportPictureCompositionFinishAnalyze(
            analyzedDurationMs = analyzedDurationMs,
            analyzeStatus = analyzeStatus,
            errorCode = null,
            errorMsg = null,
            result = null,
            defaultFrame = null,
            apeiResultDataReuse = null,
            apeiResultSource = null
        )
    }

    @JvmStatic
    fun reportPictureCompositionFinishAnalyze(
        analyzedDurationMs: Long,
        analyzeStatus: KMPPictureAnalyzeStatus,
        errorCode: String?,
        errorMsg: String?
    ) {
        // Adds the error code and message but still sends no result data.
        reportPictureCompositionFinishAnalyze(
            analyzedDurationMs = analyzedDurationMs,
            analyzeStatus = analyzeStatus,
            errorCode = errorCode,
            errorMsg = errorMsg,
            result = null,
            defaultFrame = null,
            apeiResultDataReuse = null,
            apeiResultSource = null
        )
    }

    @JvmStatic
    fun reportPictureCompositionFinishAnalyze(
        analyzedDurationMs: Long,
        analyzeStatus: KMPPictureAnalyzeStatus,
        errorCode: String?,
        errorMsg: String?,
        result: ApeiViewFrameAnalyzeResult?,
        defaultFrame: KMPApeiViewFrame?,
        apeiResultDataReuse: Boolean?,
        apeiResultSource: KMPApeiResultSource?
    ) {
        // Only a Success result provides frame groups; any other result leaves analyzeResult null.
        // resultNum is still taken from frameGroupCount on whatever result was passed.
        val successResult = result as? ApeiViewFrameAnalyzeResult.Success
        val frameGroups = successResult?.frameGroups?.map { KMPPictureAnalyticsParamBuilder.buildApeiGroupReportMap(it) }
        // apeiResult uses the explicit default frame first. If there is none, it falls back to the
        // first group of a Success result, built with the group builder. Example: with
        // defaultFrame null and groups [g1, g2], analyzeResult is [map(g1), map(g2)] and
        // apeiResult is map(g1).
        val defaultFrameReportMap = defaultFrame?.let { KMPPictureAnalyticsParamBuilder.buildApeiFrameReportMap(it) }
            ?: successResult?.frameGroups?.firstOrNull()?.let { KMPPictureAnalyticsParamBuilder.buildApeiGroupReportMap(it) }
        // The duration arrives in milliseconds and is converted by formatDurationSeconds before
        // sending.
        report(
            KMPPictureCompositionFinishAnalyzeReportData(
                analyzedDuration = KMPPictureAnalyticsParamBuilder.formatDurationSeconds(analyzedDurationMs),
                analyzeStatus = analyzeStatus,
                errorCode = errorCode,
                errorMsg = errorMsg,
                resultNum = result?.frameGroupCount(),
                analyzeResult = frameGroups,
                apeiResult = defaultFrameReportMap,
                apeiResultDataReuse = apeiResultDataReuse,
                apeiResultSource = apeiResultSource
            )
        )
    }

    @JvmStatic
    fun reportPictureCompositionFinishAnalyzeFailed(analyzedDurationMs: Long, errorCode: Int) {
        reportPictureCompositionFinishAnalyzeFailed(
            analyzedDurationMs = analyzedDurationMs,
            errorCode = errorCode,
            errorMsg = null
        )
    }

    @JvmStatic
    fun reportPictureCompositionFinishAnalyzeFailed(
        analyzedDurationMs: Long,
        errorCode: Int,
        errorMsg: String?
    ) {
        // The status is forced to Fail and the integer code is turned into a string (for example,
        // 3 becomes "3"). apeiResultDataReuse is sent as false here, not null as in the other
        // overloads.
        reportPictureCompositionFinishAnalyze(
            analyzedDurationMs = analyzedDurationMs,
            analyzeStatus = KMPPictureAnalyzeStatus.Fail,
            errorCode = errorCode.toString(),
            errorMsg = errorMsg,
            result = null,
            defaultFrame = null,
            apeiResultDataReuse = false,
            apeiResultSource = null
        )
    }

    @JvmStatic
    fun reportPictureTemplateTabShow(
        apeiTabVisible: Boolean,
        triggerMethod: KMPPictureTemplateTabTriggerMethod
    ) {
        report(
            KMPPictureTemplateTabShowReportData(
                apeiTabStatus = apeiTabVisible,
                triggerMethod = triggerMethod
            )
        )
    }

    @JvmStatic
    fun reportPictureCompositionSwitchTab(tab: KMPPictureCompositionTab) {
        report(KMPPictureCompositionSwitchTabReportData(tabName = tab))
    }

    @JvmStatic
    fun reportPictureCompositionClickViewOption(tab: KMPPictureCompositionTab) {
        // For the Movement tab the full overload still fills in Video as the file type, even
        // though null is passed here.
        reportPictureCompositionClickViewOption(
            tab = tab,
            frame = null,
            movementTemplateId = null,
            previousRatio = null,
            currentRatio = null,
            isApei = null,
            movementFileType = null
        )
    }

    @JvmStatic
    fun reportPictureCompositionClickViewOption(
        tab: KMPPictureCompositionTab,
        frame: KMPApeiViewFrame?,
        previousRatio: Ratio?,
        currentRatio: Ratio?
    ) {
        // Sends the frame and the ratio change, with no movement template, isApei flag or file
        // type.
        reportPictureCompositionClickViewOption(
            tab = tab,
            frame = frame,
            movementTemplateId = null,
            previousRatio = previousRatio,
            currentRatio = currentRatio,
            isApei = null,
            movementFileType = null
        )
    }

    @JvmStatic
    fun reportPictureCompositionClickViewOption(
        tab: KMPPictureCompositionTab,
        frame: KMPApeiViewFrame?,
        movementTemplateId: String?,
        previousRatio: Ratio?,
        currentRatio: Ratio?,
        isApei: Boolean?,
        movementFileType: KMPPictureMovementFileType?
    ) {
        // An explicit file type wins. Otherwise the Movement tab defaults to Video and every other
        // tab gets null.
        val resolvedMovementFileType = movementFileType
            ?: if (tab == KMPPictureCompositionTab.Movement) {
                KMPPictureMovementFileType.Video
            } else {
                null
            }
        // A label is set only for the Apei tab with a non-null frame. The file type is sent only
        // for the Movement tab, so a type passed with any other tab is dropped. Ratios are sent as
        // their display text.
        report(
            KMPPictureCompositionClickViewOptionReportData(
                tabName = tab,
                apeiResult = frame?.let { KMPPictureAnalyticsParamBuilder.buildApeiFrameReportMap(it) },
                label = if (tab == KMPPictureCompositionTab.Apei && frame != null) {
                    KMPPictureAnalyticsParamBuilder.frameToApeiLabel(frame)
                } else {
                    null
                },
                movementTemplateId = movementTemplateId,
                previousRatio = previousRatio?.getShowText(),
                currentRatio = currentRatio?.getShowText(),
                isApei = isApei,
                movementFileType = if (tab == KMPPictureCompositionTab.Movement) resolvedMovementFileType else null
            )
        )
    }

    @JvmStatic
    fun reportPictureClickBottomTab(tab: KMPPictureBottomTab, action: KMPPicturePanelAction) {
        report(KMPPictureClickBottomTabReportData(tabName = tab, action = action))
    }

    @JvmStatic
    fun reportPictureEditSwitchTab(tabId: String) {
        // If toEditTab cannot map the id, no event is sent.
        val tab = KMPPictureAnalyticsParamBuilder.toEditTab(tabId) ?: return
        report(KMPPictureEditSwitchTabReportData(tabName = tab))
    }

    @JvmStatic
    fun reportPictureClickResetButton() {
        report(KMPPictureClickResetButtonReportData())
    }

    @JvmStatic
    fun reportPictureClickResetSaveButton(confirmed: Boolean) {
        report(KMPPictureClickResetSaveButtonReportData(saveStatus = confirmed))
    }

    @JvmStatic
    fun reportPictureClickFileTypeIcon(movementFileType: KMPPictureMovementFileType) {
        report(KMPPictureClickFileTypeIconReportData(movementFileType = movementFileType))
    }

    @JvmStatic
    fun reportPictureClickSwitchFileType(movementFileType: KMPPictureMovementFileType) {
        report(KMPPictureClickSwitchFileTypeReportData(movementFileType = movementFileType))
    }

    @JvmStatic
    fun reportPictureColorClickEditTab(tabId: String) {
        // Ids that toColorTab cannot map are ignored without sending an event.
        val tab = KMPPictureAnalyticsParamBuilder.toColorTab(tabId) ?: return
        report(KMPPictureColorClickEditTabReportData(tabName = tab))
    }

    @JvmStatic
    fun reportPictureColorClickFilterTab(tabId: String, tabName: String) {
        // The arguments are positional, so their order must match the report data constructor:
        // tabId first, then tabName.
        report(
            KMPPictureColorClickFilterTabReportData(
                tabId,
                tabName
            )
        )
    }

    @JvmStatic
    fun reportPictureColorClickFilter(
        filterId: String,
        filterClassificationId: String,
        tabId: String,
        tabName: String,
        filterNameCn: String
    ) {
        report(
            KMPPictureColorClickFilterReportData(
                filterId = filterId,
                filterClassificationId = filterClassificationId,
                tabId = tabId,
                tabName = tabName,
                filterNameCn = filterNameCn
            )
        )
    }

    @JvmStatic
    fun reportPictureDisableFilter() {
        report(KMPPictureDisableFilterReportData())
    }

    @JvmStatic
    fun reportPicturePanophotoScreenshotClickSaveButton(method: String, buttonName: String) {
        // method and buttonName are passed in that order to the positional constructor.
        report(KMPPicturePanophotoScreenshotClickSaveButtonReportData(method, buttonName))
    }

    @JvmStatic
    fun reportPhotoClickFovAdjust(iconName: String) {
        report(KMPPhotoClickFovAdjustReportData(iconName = iconName))
    }

    @JvmStatic
    fun reportPictureMoreClickSaveIcon() {
        report(KMPPictureMoreClickSaveIconReportData())
    }

    @JvmStatic
    fun reportPictureSaveDeleteIcon(saveStatus: Boolean) {
        report(KMPPictureSaveDeleteIconReportData(saveStatus = saveStatus))
    }

    @JvmStatic
    fun reportPictureRatioClickEditIcon(currentRatio: String) {
        report(KMPPictureRatioClickEditIconReportData(currentRatio = currentRatio))
    }

    @JvmStatic
    fun reportPictureClickExportIcon(
        editModule: PlayerImageEditModule,
        exportId: String
    ) {
        // Passes no file type override, so the export params rely on the modules alone.
        reportPictureClickExportIcon(editModule, exportId, null)
    }

    @JvmStatic
    fun reportPictureClickExportIcon(
        editModule: PlayerImageEditModule,
        exportId: String,
        movementFileTypeOverride: KMPPictureMovementFileType?
    ) {
        // If the edit module has no clip edit module, no event is sent, because the export params
        // need it.
        val clipEditModule = editModule.getClipEditModule() ?: return
        report(
            KMPPictureClickExportIconReportData(
                extraParams = com.melsatra.inskmp.business.player.telemetry.picture.KMPPictureAnalyticsParamBuilder.buildExportClickParams(
                    clipEditModule,
                    editModule,
                    exportId,
                    movementFileTypeOverride
                )
            )
        )
    }

    @JvmStatic
    fun reportPictureFavoriteClickEditIcon(favoriteStatus: Boolean) {
        // The picture favourite click is sent as the media-player favourite report data.
        report(KMPPictureFavoriteClickEditIconMediaPlayerReportData(favoriteStatus = favoriteStatus))
    }

    @JvmStatic
    fun reportPictureDoubleClickClose(
        orientation: KMPPlayerReportOrientation,
        triggerMethod: KMPDoubleClickCloseIconMediaPlayerReportData.TriggerMethod
    ) {
        // The trigger method type belongs to the media-player double-click report data but is sent
        // here with the picture event.
        report(
            KMPPictureDoubleClickCloseReportData(
                orientation = orientation,
                triggerMethod = triggerMethod
            )
        )
    }

    @JvmStatic
    fun mapPictureAnalyzeErrorCode(code: Int): KMPPictureAnalyzeStatus {
        // Delegates directly to the builder, which holds the code-to-status mapping rules.
        return KMPPictureAnalyticsParamBuilder.mapAnalyzeErrorCode(code)
    }

    @JvmStatic
    fun mapPictureAnalyzeErrorCodeToString(code: Int): String {
        // Gives the string form of an analysis error code, taken from the same builder as the
        // status mapping.
        return KMPPictureAnalyticsParamBuilder.mapAnalyzeErrorCodeToString(code)
    }

    @JvmStatic
    fun reportPictureFilterFloraGuideShow() {
        report(KMPPictureFilterFloraGuideReportData())
    }

    @JvmStatic
    fun reportPictureFilterFloraGuideClick(action: String) {
        report(KMPPictureFilterFloraGuideClickReportData(action = action))
    }
}
