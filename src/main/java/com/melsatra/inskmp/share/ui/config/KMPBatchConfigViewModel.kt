/*
 * Drives the batch export settings panel. It holds the user's choices (auto or custom mode, ratio,
 * resolution, frame rate, bitrate, de-noise and watermark). After each change it rebuilds a list
 * of ConfigItem rows into a readable state, and it emits one-shot events for toasts, dialogs and
 * dismissal. init must run first: it stores the strategy, callback and param builder, checks the
 * selected files, reads the watermark setting and renders. The UI actions change fields and then
 * call updateUi. export builds one SelectedBatchParams per default auto resolution, gets export
 * parameters from the builder and sorts items into local, cloud panoramic and cloud non-panoramic
 * groups. Depending on cloud support and edition, it then hands a result to the callback, reports
 * an error code with a dialog, or asks the user through a dialog whose callbacks finish the flow.
 */
package com.melsatra.inskmp.share.ui.config

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.common.utils.ReadOnlyEventBus
import com.melsatra.inskmp.share.common.utils.ReadOnlyState
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.common.utils.mutableStateOf
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.strategy.KMPBatchConfigStrategy
import com.melsatra.inskmp.share.domain.config.batch.Bitrate
import com.melsatra.inskmp.share.domain.config.batch.ConfigItemViewType
import com.melsatra.inskmp.share.domain.config.batch.ConfigRatio
import com.melsatra.inskmp.share.domain.config.batch.FrameRate
import com.melsatra.inskmp.share.domain.config.batch.IBatchConfigCallback
import com.melsatra.inskmp.share.domain.config.batch.KMPBatchConfigParamBuilder
import com.melsatra.inskmp.share.domain.config.batch.Pixel
import com.melsatra.inskmp.share.domain.config.batch.SelectedBatchParams
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * ViewModel for Batch Config functionality using pure Kotlin state management
 */
class KMPBatchConfigViewModel {

    /**
     * Receives every outcome through onConfigResult: code 0 with a result to export, or an error
     * code with null. Calls go through ?. so nothing is reported while this is null.
     */
    private var shareResultCallback: IBatchConfigCallback? = null
    /**
     * Set in init and read by nearly every method. Before init, each lookup through it gives null
     * and falls back to defaults such as Pixel.PIXEL_1080 or 30 fps.
     */
    private var batchConfigStrategy: KMPBatchConfigStrategy? = null
    /**
     * Taken from the strategy in init. It builds the export parameters and the supported
     * resolution list.
     */
    private var paramBuilder: KMPBatchConfigParamBuilder? = null

    /**
     * Each change replaces the whole value through copy, so observers always see a complete
     * snapshot.
     */
    private val _uiState = mutableStateOf(BatchConfigUiState())
    val uiState: ReadOnlyState<BatchConfigUiState> = _uiState.asReadOnly()

    /**
     * One-shot events such as toasts, dialogs and Dismiss, kept apart from the persistent UI
     * state.
     */
    private val _uiEvent = mutableEventBus<BatchConfigEvent>()
    val event: ReadOnlyEventBus<BatchConfigEvent> = _uiEvent.asReadOnly()

    /**
     * Starts from the strategy's default in init. selectTab changes it afterwards, and it decides
     * between the auto and custom params in buildSelectedBatchParamsList.
     */
    private var isAutoMode = false
    /**
     * Only affects rendering in auto mode, where it shows or hides the de-noise switch behind the
     * more-options row.
     */
    private var isMoreOptionOpened = false
    /**
     * Created once by getCustomizedConfig and then changed in place by toggleSelectBarItem.
     * Because it is kept when switching to auto mode and back, custom choices survive a tab
     * switch.
     */
    private var selectedBatchParamsCustomized: SelectedBatchParams? = null
    /**
     * Passed to the param builder and to analytics. It is flipped only by toggleSwitch.
     */
    private var deNoise = false
    private var applyWatermark: Boolean? = null // null means not initialized yet

    /**
     * Cache for the resolution bar. It is recomputed only when updateUi is asked to, or when the
     * cache is empty. This keeps a slider move from rebuilding it.
     */
    private var supportResolutionList: List<Pixel> = emptyList()

    /**
     * Read once, on first access, and fixed after that. It must not be touched before init has set
     * the strategy, or it would stay empty.
     */
    private val supportRatioList by lazy { batchConfigStrategy?.supportRatioList ?: emptyList() }

    private var originalRatio = mutableMapOf<String, IntArray>()

    /**
     * The rows of the panel, in the order updateUi adds them. The view tells rows apart by
     * subtype, and by viewType for bars and switches.
     */
    sealed class ConfigItem {
        // Auto/custom tab row. selectedIndex is 0 for auto and 1 for custom. titles pairs with
        // tabs by index: the recommend text goes under auto, and the resolution/fps summary goes
        // under custom.
        data class TabItem(
            val tabs: List<String>,
            val selectedIndex: Int,
            val titles: List<String>,
            val des: String
        ) : ConfigItem()

        // A slider-like row. selectedIndex points into options, and viewType tells
        // toggleSelectBarItem which field the index sets.
        data class SelectableBarItem(
            val title: String,
            val options: List<String>,
            val selectedIndex: Int,
            val viewType: ConfigItemViewType
        ) : ConfigItem()

        // A toggle row. viewType is passed back to toggleSwitch to pick de-noise or watermark.
        data class SwitchItem(
            val title: String,
            val isChecked: Boolean,
            val description: String,
            val viewType: ConfigItemViewType
        ) : ConfigItem()

        // The more-options row, shown only in auto mode when de-noise is supported.
        data class MoreOptionItem(
            val isOpened: Boolean
        ) : ConfigItem()

        // The export button. Its text depends on whether the strategy reports cloud export, and
        // updateUi passes an empty string for drawable.
        data class ExportBtnItem(
            val text: String,
            val drawable: String
        ) : ConfigItem()

        // Added last, only when the strategy asks for the cloud publicity view.
        object CloudPublicityItem : ConfigItem()
    }

    /**
     * A snapshot rendered by the view. resolutionText and fpsText are empty in auto mode, because
     * there is no custom config then.
     */
    data class BatchConfigUiState(
        val configItems: List<ConfigItem> = emptyList(),
        val resolutionText: String = "",
        val fpsText: String = "",
        val isMoreOptionOpened: Boolean = false,
        val isLoading: Boolean = false
    )

    /**
     * Events for the host view, emitted through sendAction so each one is logged.
     */
    sealed class BatchConfigEvent {
        data class ShowToast(val str: String) : BatchConfigEvent()

        /**
         * Show unified dialog for cloud export with benefit
         * @param isExpired true when cloud share is not supported
         */
        data class ShowBenefitDialog(val isExpired: Boolean) : BatchConfigEvent()

        object ShowUltimateEditionUpgradeDialog : BatchConfigEvent()

        /**
         * Show dialog when some cloud items can't be exported with the current version.
         * User can choose to continue exporting the exportable items or cancel.
         *
         * @param onContinueExport Callback when user chooses to continue export
         * @param onCancel Callback when user cancels
         */
        data class ShowSwitchCloudUpgradeOrExportDialog(
            val onContinueExport: () -> Unit,
            val onCancel: () -> Unit
        ) : BatchConfigEvent()

        /**
         * Tells the host to close the panel. It is sent after a final result or when there is
         * nothing to export.
         */
        object Dismiss : BatchConfigEvent()
    }

    /**
     * Looks up a localized string by key through the shared dependency.
     */
    fun getKeyString(keyString: String): String {
        return KMPExportShareCenter.dependency.getString(keyString)
    }

    /**
     * Must be called before any other method. The later steps depend on the strategy, callback and
     * builder set here.
     */
    fun init(batchConfigStrategy: KMPBatchConfigStrategy, shareResultCallback: IBatchConfigCallback?) {
        LogUtil.i(TAG, "init: shareResultCallback=$shareResultCallback, batchConfigStrategy=$batchConfigStrategy")

        this.shareResultCallback = shareResultCallback
        this.batchConfigStrategy = batchConfigStrategy
        this.paramBuilder = batchConfigStrategy.paramsBuilder
        // Auto mode must be known before validateFiles, which builds the selected params according
        // to the current mode.
        this.isAutoMode = batchConfigStrategy.shouldDefaultUseAutoMode

        // Validate the selected files
        if (!validateFiles()) {
            LogUtil.e(TAG, "init: validateFiles failed")
            return
        }

        // Reached only when validation passed. Watermark settings are read after validation, so
        // validateFiles passes a still-null applyWatermark to the builder.
        initWatermarkSettings()

        batchConfigStrategy.analyticsHelper.exportPopupShowForBatch()

        // 最后更新UI
        updateUi(needUpdateResolutionList = true)
        LogUtil.i(TAG, "init: ViewModel initialized successfully")
    }

    /**
     * Builds export params once, for the current selection, to find problem files early. It
     * returns false only when the builder returns an empty config list; in that case the callback
     * gets SHARE_BATCH_NO_FILES_TO_EXPORT and Dismiss is emitted.
     */
    private fun validateFiles(): Boolean {
        LogUtil.d(TAG, "validateFiles: start")
        // A null builder gives a null result. That skips both checks, so validation passes.
        val result = paramBuilder?.getBuildExportParamsResult(buildSelectedBatchParamsList(), applyWatermark, deNoise)

        // 检查不支持的文件
        val errorFileNum = result?.errorFileResult?.second ?: 0
        LogUtil.d(TAG, "validateFiles: errorFileNum=$errorFileNum")
        // errorFileResult pairs the first bad file's name with the bad-file count. For example,
        // ("a.mp4", 3) gives a toast naming a.mp4 and the count 3, and the check continues.
        if (errorFileNum > 0) {
            val fileName = result?.errorFileResult?.first ?: ""
            LogUtil.w(TAG, "validateFiles: Found unsupported files. Count=$errorFileNum, First error file=$fileName")
            val errorMsg = KMPExportShareCenter.dependency.getString(
                "kmp_export_share_unsupport_file_batch",
                fileName,
                errorFileNum
            )
            sendAction(BatchConfigEvent.ShowToast(errorMsg))
        }

        val configResultList = result?.configResultList
        // A null list is accepted. Only a non-null empty list stops init.
        if (configResultList != null && configResultList.isEmpty()) {
            LogUtil.e(TAG, "validateFiles: configResultList is empty")
            shareResultCallback?.onConfigResult(
                KMPExportShareConstant.ErrorCode.SHARE_BATCH_NO_FILES_TO_EXPORT,
                null
            )
            sendAction(BatchConfigEvent.Dismiss)
            return false
        }
        return true
    }

    /**
     * Sets applyWatermark from three inputs that must all be true: the stored panel switch
     * (default false), the strategy's isWatermarkEnabled and the global video watermark setting.
     */
    private fun initWatermarkSettings() {
        val applyWatermarkSwitch = KMPSharedPreferenceUtil.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.SWITCH_BATCH_EXPORT_WATERMARK_OPTION,
            false
        )

        // 仅当偏好、策略和设置均开启时才添加水印
        val canAddWatermark = batchConfigStrategy?.isWatermarkEnabled == true
        val settingsWatermarkEnabled = KMPExportShareCenter.dependency.isVideoWaterMarkEnabled()
        // For example, pref=true, strategy=true and settings=false give false. After this,
        // applyWatermark is never null again, which unlocks the watermark toggle in toggleSwitch.
        applyWatermark = applyWatermarkSwitch && canAddWatermark && settingsWatermarkEnabled

        LogUtil.i(
            TAG,
            "initWatermarkSettings: applyWatermark=$applyWatermark " +
                "(pref=$applyWatermarkSwitch, strategy=$canAddWatermark, settings=$settingsWatermarkEnabled)"
        )
    }

    /**
     * The only path to the event bus, so every event is logged before it is emitted.
     */
    private fun sendAction(action: BatchConfigEvent) {
        LogUtil.d(TAG, "sendAction: $action")
        _uiEvent.emit(action)
    }

    /**
     * Shows the benefit dialog. isExpired is true exactly when the dependency reports no cloud
     * share support, and the analytics calls depend on the same flag.
     */
    fun toggleCloudAds() {
        LogUtil.i(TAG, "cloudAdsBtnClicked")
        // 埋点：广告+入口点击
        batchConfigStrategy?.analyticsHelper?.clickExportAdsPlus()

        // 判断是否支持云分享
        val isSubscribed = KMPExportShareCenter.dependency.isSupportCloudShare()
        // A subscribed user sees the dialog with isExpired=false.
        sendAction(BatchConfigEvent.ShowBenefitDialog(isExpired = !isSubscribed))

        if (isSubscribed) {
            batchConfigStrategy?.analyticsHelper?.exportAdsErrorPlus("not_in_cloud")
        }
    }

    /**
     * Handle export button click
     * Build export parameters and handle cloud export checks
     */
    fun export() {
        // Rebuilds params from the current mode and choices, asks the builder for export params
        // and routes them through handleExport. The panel is dismissed here unless a choice dialog
        // was shown, whose callbacks dismiss it later.
        LogUtil.i(TAG, "exportBtnClicked: isAutoMode=$isAutoMode")

        // In custom mode, every entry is the same shared customized object.
        val selectedBatchParams = buildSelectedBatchParamsList()
        LogUtil.d(TAG, "exportBtnClicked: selectedBatchParams size=${selectedBatchParams.size}")

        // Build export params
        val result = paramBuilder?.getBuildExportParamsResult(selectedBatchParams, applyWatermark, deNoise)
        // With no builder or no config list, nothing further runs: no analytics and no Dismiss.
        result?.configResultList?.let {
            // Only non-null configs that carry quality params count as exportable. An empty result
            // means nothing can be exported.
            val resolutionRowList = it.mapNotNull { config -> config?.exportQualityConfigParams }
            LogUtil.d(TAG, "exportBtnClicked: resolutionRowList size=${resolutionRowList.size}")

            // Fills the same placeholders that validateFiles passes as format args. For example,
            // ("b.mov", 2) replaces %1$s with b.mov and %2$d with 2.
            val toastMsg = if (result.errorFileResult.second > 0) {
                getKeyString("kmp_export_share_unsupport_file_batch")
                    .replace("%1\$s", result.errorFileResult.first)
                    .replace("%2\$d", result.errorFileResult.second.toString())
            } else null

            if (toastMsg != null) {
                LogUtil.w(TAG, "exportBtnClicked: toastMsg=$toastMsg")
            }

            // true means the panel should close now, false means a dialog will close it. With no
            // exportable rows, the toast is shown, if one was built, and the panel closes.
            val shouldDismiss = if (resolutionRowList.isNotEmpty()) {
                handleExport(
                    result = result,
                    selectedBatchParams = selectedBatchParams
                )
            } else {
                LogUtil.e(TAG, "exportBtnClicked: resolutionRowList is empty")
                // In the non-empty branch, the message is only logged, not shown.
                toastMsg?.let { sendAction(BatchConfigEvent.ShowToast(it)) }
                true
            }

            // 批量导出埋点：点击导出
            batchConfigStrategy?.analyticsHelper?.clickExportPopupForBatch()

            // Sent after the analytics call, so the click is recorded even when the panel stays
            // open.
            if (shouldDismiss) {
                sendAction(BatchConfigEvent.Dismiss)
            }
        }
    }

    /**
     * Handle export logic with classification and different handling for different export types
     */
    private fun handleExport(
        result: KMPBatchConfigParamBuilder.BatchConfigResult,
        selectedBatchParams: List<SelectedBatchParams>
    ): Boolean {
        LogUtil.i(TAG, "handleExport: result size=${result.configResultList.size}")

        // Classification must come before processing. The groups keep each config next to its
        // stream params.
        val classified = classifyExportResult(result)

        // Process export based on classification and user permissions
        val shouldDismiss = processExportByClassification(result, classified)

        // Logged on every path, including those that end in an upgrade or benefit dialog.
        batchConfigStrategy?.analyticsHelper?.clickBatchExport(
            selectedBatchParams,
            deNoise,
            isAutoMode
        )

        return shouldDismiss
    }

    /**
     * Classify export results into different groups based on export type and camera type.
     * Returns ClassifiedExportResult with 4 groups:
     * - Local group (can export immediately)
     * - Cloud group (all cloud export items)
     * - Cloud Pano group (cloud items from supported panoramic cameras)
     * - Cloud Non-Pano group (other cloud items)
     */
    private fun classifyExportResult(
        result: KMPBatchConfigParamBuilder.BatchConfigResult
    ): ClassifiedExportResult {
        // Step 1: Split by export type (Local vs Cloud)
        val localConfigList = mutableListOf<KMPSingleConfigResult?>()
        // The local lists take a null stream params entry, while the cloud lists only take
        // non-null ones. A null entry counts as local.
        val localStreamParamsList = mutableListOf<KMPProjectStreamParams?>()
        val cloudConfigList = mutableListOf<KMPSingleConfigResult?>()
        val cloudStreamParamsList = mutableListOf<KMPProjectStreamParams>()

        // configResultList and streamParamsList are matched by index. A missing config at an index
        // is added as null, so the group lists keep equal length.
        result.streamParamsList.forEachIndexed { index, streamParams ->
            if (streamParams != null && KMPExportStreamParamsUtils.useCloudExport(streamParams)) {
                // For example, cloud flags [no, yes, yes] give local=[c0] and cloud=[c1,c2], each
                // with its params.
                cloudConfigList.add(result.configResultList.getOrNull(index))
                cloudStreamParamsList.add(streamParams)
            } else {
                localConfigList.add(result.configResultList.getOrNull(index))
                localStreamParamsList.add(streamParams)
            }
        }

        LogUtil.d(TAG, "classifyExportResult: local=${localConfigList.size}, cloud=${cloudConfigList.size}")

        // Step 2: Further split cloud group by camera type (Panorama vs Non-Panorama)
        val cloudPanoConfigList = mutableListOf<KMPSingleConfigResult?>()
        val cloudPanoStreamParamsList = mutableListOf<KMPProjectStreamParams>()
        val cloudNonPanoConfigList = mutableListOf<KMPSingleConfigResult?>()
        val cloudNonPanoStreamParamsList = mutableListOf<KMPProjectStreamParams>()

        // The index here points into the cloud lists, which were filled in step, so
        // cloudConfigList[index] belongs to this streamParams.
        cloudStreamParamsList.forEachIndexed { index, streamParams ->
            val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
            // With no first work, an empty camera type is passed to the dependency, which decides
            // whether it counts as panoramic.
            val cameraType = firstWork?.cameraType ?: ""

            if (KMPExportShareCenter.dependency.isSupportCloudPanoCamera(cameraType)) {
                cloudPanoConfigList.add(cloudConfigList.getOrNull(index))
                cloudPanoStreamParamsList.add(streamParams)
            } else {
                cloudNonPanoConfigList.add(cloudConfigList.getOrNull(index))
                cloudNonPanoStreamParamsList.add(streamParams)
            }
        }

        LogUtil.d(
            TAG,
            "classifyExportResult: cloudPano=${cloudPanoConfigList.size}, cloudNonPano=${cloudNonPanoConfigList.size}"
        )

        // cloudPano and cloudNonPano together split cloud exactly, keeping cloud order within each
        // part.
        return ClassifiedExportResult(
            local = ClassifiedExportResult.ExportGroup(localConfigList, localStreamParamsList),
            cloud = ClassifiedExportResult.ExportGroup(cloudConfigList, cloudStreamParamsList),
            cloudPano = ClassifiedExportResult.ExportGroup(cloudPanoConfigList, cloudPanoStreamParamsList),
            cloudNonPano = ClassifiedExportResult.ExportGroup(cloudNonPanoConfigList, cloudNonPanoStreamParamsList)
        )
    }

    /**
     * Process export based on classification result and user permissions.
     * Handles these scenarios:
     * 1. There are local items
     * 2. All cloud but cloud share is not supported
     * 3. All cloud and user is standard version
     * 4. All cloud and user is not standard version
     *
     * @return true if dialog should be dismissed, false otherwise
     */
    private fun processExportByClassification(
        originalResult: KMPBatchConfigParamBuilder.BatchConfigResult,
        classified: ClassifiedExportResult
    ): Boolean {
        // The checks run in order, and the first match wins. Any local item takes the local path
        // even if cloud share is unsupported; only an all-cloud batch is checked against support
        // and then edition.
        val dependency = KMPExportShareCenter.dependency
        // Counts null configs too. A group holding only nulls still counts as having local items.
        val hasLocalItems = !classified.local.configResults.isEmpty()
        val isStandardVersion = dependency.isCloudStandardVersion()
        val isSupportCloudShare = dependency.isSupportCloudShare()

        return when {
            // Case 1: has local items (can export immediately, optionally exclude panoramic cloud items)
            hasLocalItems -> {
                handleExportWithLocalItems(
                    originalResult,
                    classified,
                    isSupportCloudShare,
                    isStandardVersion
                )
            }

            // Case 2: all cloud but cloud share is not supported
            !isSupportCloudShare -> {
                LogUtil.i(TAG, "processExportByClassification: All cloud but not support, show benefit dialog")
                // The error code is reported before the dialog, and the method returns true so
                // export dismisses the panel.
                shareResultCallback?.onConfigResult(
                    KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_CLOUD_BENEFIT_INVALID,
                    null
                )
                sendAction(BatchConfigEvent.ShowBenefitDialog(isExpired = true))
                true
            }

            // Case 3: all cloud and user is standard version
            isStandardVersion -> {
                handleStandardVersionCloudExport(originalResult, classified)
            }

            // Case 4: all cloud and user is not standard version (export all cloud items)
            else -> {
                // Full edition: every cloud item is exported along with the original result's
                // other fields.
                exportDirectly(originalResult, classified.cloud)
                true
            }
        }
    }

    /**
     * Asks the user only when a standard-edition user with cloud support has panoramic cloud
     * items. Otherwise, it exports local and all cloud items together at once.
     */
    private fun handleExportWithLocalItems(
        originalResult: KMPBatchConfigParamBuilder.BatchConfigResult,
        classified: ClassifiedExportResult,
        isSupportCloudShare: Boolean,
        isStandardVersion: Boolean
    ): Boolean {
        // Standard version with support: show dialog about panoramic items (filter out panoramic from local export)
        return if (isSupportCloudShare &&
            isStandardVersion &&
            classified.cloudPano.configResults.isNotEmpty()
        ) {
            // Filter out panoramic items, only export local + non-panoramic cloud
            val localAndCloudNonPano = createMergedResult(
                originalResult,
                classified.local,
                classified.cloudNonPano
            )
            // false keeps the panel open. The dialog's continue or cancel callback reports the
            // result and emits Dismiss.
            showSwitchCloudUpgradeOrExportDialog(localAndCloudNonPano)
            false
        } else {
            // Include all local and cloud items
            val allItems = createMergedResult(originalResult, classified.local, classified.cloud)
            // This also covers the case without cloud support. The cloud items stay in the batch,
            // unfiltered here.
            exportDirectly(allItems)
            true
        }
    }

    /**
     * Handle standard version export with cloud items
     * @return true if dialog should be dismissed, false otherwise
     */
    private fun handleStandardVersionCloudExport(
        originalResult: KMPBatchConfigParamBuilder.BatchConfigResult,
        classified: ClassifiedExportResult
    ): Boolean {
        // Reached only with no local items, so cloud holds every item. Equal sizes mean every item
        // is panoramic.
        return when {
            // Only panoramic: show ultimate upgrade dialog
            classified.cloudPano.configResults.size == classified.cloud.configResults.size -> {
                LogUtil.i(TAG, "handleStandardVersionCloudExport: All pano camera, show upgrade dialog")
                shareResultCallback?.onConfigResult(
                    KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_CLOUD_STANDARD_VERSION_LIMIT,
                    null
                )
                sendAction(BatchConfigEvent.ShowUltimateEditionUpgradeDialog)
                true
            }

            // Cloud mixed with panoramic: export non-panoramic only, show dialog
            classified.cloudPano.configResults.isNotEmpty() -> {
                // For example, cloud=3 and cloudPano=1: the 2 non-panoramic items are offered for
                // export through the dialog.
                val exportableItems = createMergedResult(originalResult, classified.cloudNonPano)
                showSwitchCloudUpgradeOrExportDialog(exportableItems)
                false
            }

            // All non-panoramic: export directly
            else -> {
                exportDirectly(originalResult, classified.cloud)
                true
            }
        }
    }

    /**
     * Unified dialog for user to choose between continuing export or cancelling
     */
    private fun showSwitchCloudUpgradeOrExportDialog(exportableItemsResult: KMPBatchConfigParamBuilder.BatchConfigResult) {
        // The dialog's two callbacks finish the flow. Continue sends code 0 with the reduced
        // result; cancel sends SHARE_EXPORT_FAIL_FOR_EXIT_FROM_USER. Each then emits Dismiss.
        sendAction(
            BatchConfigEvent.ShowSwitchCloudUpgradeOrExportDialog(
                onContinueExport = {
                    LogUtil.i(TAG, "showSwitchCloudUpgradeOrExportDialog: User chose to continue export")
                    shareResultCallback?.onConfigResult(0, exportableItemsResult)
                    sendAction(BatchConfigEvent.Dismiss)
                },
                onCancel = {
                    LogUtil.i(TAG, "showSwitchCloudUpgradeOrExportDialog: User cancelled")
                    shareResultCallback?.onConfigResult(
                        KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_EXIT_FROM_USER,
                        null
                    )
                    sendAction(BatchConfigEvent.Dismiss)
                }
            )
        )
    }

    /**
     * Export directly without dialog
     */
    private fun exportDirectly(
        originalResult: KMPBatchConfigParamBuilder.BatchConfigResult,
        exportGroup: ClassifiedExportResult.ExportGroup
    ) {
        // Keeps every other field of the original result and swaps in one group's matched lists.
        val filteredResult = originalResult.copy(
            configResultList = exportGroup.configResults,
            streamParamsList = exportGroup.streamParams
        )
        exportDirectly(filteredResult)
    }

    /**
     * Export directly without dialog (overload for pre-created result)
     */
    private fun exportDirectly(result: KMPBatchConfigParamBuilder.BatchConfigResult) {
        // Code 0 signals success to the callback.
        LogUtil.i(TAG, "exportDirectly: Exporting ${result.configResultList.size} items")
        shareResultCallback?.onConfigResult(0, result)
    }

    /**
     * Helper to create merged result with custom configResultList and streamParamsList
     * Used when merging multiple groups (e.g., local + cloudNonPano for dialog)
     */
    private fun createMergedResult(
        originalResult: KMPBatchConfigParamBuilder.BatchConfigResult,
        vararg groups: ClassifiedExportResult.ExportGroup
    ): KMPBatchConfigParamBuilder.BatchConfigResult {
        // Joins groups in argument order, configs and params alike, so indexes still match. For
        // example, local [a,b] plus cloudNonPano [c] gives configs [a,b,c] with params [pa,pb,pc].
        val mergedConfigList = mutableListOf<KMPSingleConfigResult?>()
        groups.forEach { mergedConfigList.addAll(it.configResults) }

        val mergedStreamParamsList = mutableListOf<KMPProjectStreamParams?>()
        groups.forEach { mergedStreamParamsList.addAll(it.streamParams) }

        return originalResult.copy(
            configResultList = mergedConfigList,
            streamParamsList = mergedStreamParamsList
        )
    }

    /**
     * Each group holds two lists matched by index, one config result and one stream params entry
     * per item.
     */
    private data class ClassifiedExportResult(
        val local: ExportGroup,  // 本地导出项
        val cloud: ExportGroup,  // 全部云导出项
        val cloudPano: ExportGroup,    // 云导出项 - 全景相机
        val cloudNonPano: ExportGroup  // 云导出项 - 非全景相机
    ) {
        data class ExportGroup(
            val configResults: List<KMPSingleConfigResult?>,
            val streamParams: List<KMPProjectStreamParams?>
        )
    }

    /**
     * Yields one entry per default auto resolution, or an empty list without a strategy. With 3
     * auto resolutions, auto mode gives 3 distinct params, one per pixel, while custom mode gives
     * the same customized object 3 times.
     */
    private fun buildSelectedBatchParamsList(): List<SelectedBatchParams> =
        batchConfigStrategy?.defaultAutoResolution?.map {
            if (isAutoMode) {
                getAutoConfig(pixel = it)
            } else {
                getCustomizedConfig()
            }
        } ?: emptyList()

    /**
     * Update UI state based on current config
     * @param needUpdateResolutionList Whether to update the supported resolution list (default: false)
     *
     * Resolution list should be updated when:
     * - User manually switches ratio (ratio change affects available resolutions)
     *
     * Resolution list should NOT be updated when:
     * - User drags resolution slider (resolution change doesn't affect list)
     * - User drags frame rate slider (frame rate change doesn't affect list)
     */
    private fun updateUi(needUpdateResolutionList: Boolean = false) {
        LogUtil.d(
            TAG,
            "updateUi: start. isAutoMode=$isAutoMode, deNoise=$deNoise, " +
                "applyWatermark=$applyWatermark, needUpdateResolutionList=$needUpdateResolutionList"
        )
        // Auto mode has no customized config. That hides the selectable bars and leaves
        // resolutionText and fpsText empty.
        val customizedConfig = if (isAutoMode) null else getCustomizedConfig()

        val configItems = mutableListOf<ConfigItem>()

        // The summary under the custom tab is pixel, then "/", then frame rate, with an "FPS"
        // suffix unless the frame rate is the origin one. Auto mode shows the fixed "1080P/30FPS".
        val resolutionFpsText: String =
            if (customizedConfig != null) {
                val resolution = customizedConfig.pixel
                val fps = customizedConfig.frameRate
                val displayFpsUnit =
                    if (!FrameRate.isOrigin(customizedConfig.frameRate)) "FPS" else ""
                "${resolution}/$fps${displayFpsUnit}"
            } else {
                "1080P/30FPS"
            }

        // Tab bar
        val strRecommend =
            getKeyString("kmp_export_share_batch_export_recommend")
        // Tab titles pair with tabs by index: recommend goes under auto, and the resolution/fps
        // summary goes under custom.
        configItems.add(
            ConfigItem.TabItem(
                arrayListOf(
                    getKeyString("kmp_export_share_auto_tab"),
                    getKeyString("kmp_export_share_customized_tab")
                ),
                selectedIndex = if (isAutoMode) 0 else 1,
                listOf(strRecommend, resolutionFpsText),
                getKeyString("kmp_export_share_batch_export_sharetab_desc"))
        )

        // Selectable bars (if not auto mode)
        if (!isAutoMode && customizedConfig != null) {
            // Update supported resolution list only when explicitly requested
            if (needUpdateResolutionList || supportResolutionList.isEmpty()) {
                // The list depends on the current custom config, including its ratio, which is why
                // a ratio change asks for a refresh.
                val newResolutionList = paramBuilder?.getSupportedResolutionList(getCustomizedConfig()) ?: emptyList()
                supportResolutionList = newResolutionList

                // The bar always has at least one option: the strategy's default custom
                // resolution, or 1080 without one.
                if (supportResolutionList.isEmpty()) {
                    supportResolutionList = listOf(
                        batchConfigStrategy?.defaultCustomResolution ?: Pixel.PIXEL_1080
                    )
                }
                LogUtil.d(TAG, "updateUi: Updated supportResolutionList size=${supportResolutionList.size}")
            }
            addSelectableBars(customizedConfig, configItems)
        }

        // De-noise item
        if (needShowDeNoiseItem() && (!isAutoMode || isMoreOptionOpened)) {
            // Shown when the strategy supports de-noise, and in auto mode only once more options
            // is opened.
            configItems.add(
                ConfigItem.SwitchItem(
                    title = getKeyString("kmp_export_share_akiko_config_super_night"),
                    isChecked = deNoise,
                    description = getKeyString("kmp_export_share_noise_reduction_description_android"),
                    viewType = ConfigItemViewType.SWITCH_ITEM_DENOISE
                )
            )
        }

        // Watermark switch
        configItems.add(
            ConfigItem.SwitchItem(
                title = getKeyString("kmp_export_share_export_panel_watermark_setting"),
                isChecked = applyWatermark == true,
                description = if (batchConfigStrategy?.isWatermarkEnabled == false) {
                    // The tip text reflects whether the strategy allows a watermark. The switch
                    // state comes from applyWatermark, with null shown as off.
                    getKeyString("kmp_export_share_batch_export_panel_tips_two")
                } else {
                    getKeyString("kmp_export_share_batch_export_panel_tips_one")
                },
                viewType = ConfigItemViewType.SWITCH_ITEM_WATERMARK
            )
        )

        // More option item (if auto mode)
        if (isAutoMode && needShowDeNoiseItem()) {
            // Always sync _uiState with latest isMoreOptionOpened value
            _uiState.value = _uiState.value.copy(
                isMoreOptionOpened = isMoreOptionOpened
            )
            // The state's isMoreOptionOpened is refreshed just before the row is added, so the row
            // and the state flag agree.
            configItems.add(
                ConfigItem.MoreOptionItem(isOpened = isMoreOptionOpened)
            )
        }

        // Export Button
        configItems.add(
            ConfigItem.ExportBtnItem(
                text = getKeyString(
                    if (isContainCloudExport()) "kmp_export_share_cloud_flat_save_title"
                    else "kmp_export_share_export_bt"
                ),
                drawable = "" // Placeholder
            )
        )

        // Cloud Publicity
        checkAddCloudPublicityView(configItems)

        // Same pieces as the tab summary, stored separately, and empty in auto mode.
        val resolutionDisplay = "${customizedConfig?.pixel?.toString() ?: ""}"
        val fpsDisplay =
            customizedConfig?.frameRate?.let { frameRate ->
                "${frameRate}${
                    if (FrameRate.isOrigin(
                            frameRate
                        )
                    ) ""
                    else "FPS"
                }"
            } ?: ""

        LogUtil.d(
            TAG,
            "updateUi: Updating state. configItems size=${configItems.size}, " +
                "resolutionText=$resolutionDisplay, fpsText=$fpsDisplay"
        )
        // configItems, resolutionText and fpsText are replaced in one copy. isMoreOptionOpened and
        // isLoading keep their current values.
        _uiState.value = _uiState.value.copy(
            configItems = configItems,
            resolutionText = resolutionDisplay,
            fpsText = fpsDisplay
        )
    }

    /**
     * Appends the publicity row only when the strategy explicitly returns true; null counts as
     * false.
     */
    private fun checkAddCloudPublicityView(configItems: MutableList<ConfigItem>) {
        if (batchConfigStrategy?.showCloudPublicityView == true) {
            configItems.add(ConfigItem.CloudPublicityItem)
        }
    }

    /**
     * Picks the export button label. Without a strategy, the plain export label is used.
     */
    private fun isContainCloudExport(): Boolean {
        return batchConfigStrategy?.containCloudExport == true
    }

    /**
     * Auto-mode params: original ratio and frame rate, the recommended bitrate and the given
     * pixel. A new object is made on each call.
     */
    private fun getAutoConfig(pixel: Pixel): SelectedBatchParams {
        return SelectedBatchParams().apply {
            ratio = ConfigRatio.RATIO_ORIGIN
            this.pixel = pixel
            frameRate = FrameRate.createOrigin()
            bitrate = Bitrate.BITRATE_RECOMMEND
        }
    }

    /**
     * Adds the ratio bar when there are supported ratios, then the resolution and fps bars, then
     * the bitrate bar if the strategy allows it. A choice missing from its list shows the first
     * option, since indexOf returns -1 and that is replaced by 0.
     */
    private fun addSelectableBars(
        selectedBatchParams: SelectedBatchParams,
        configItems: MutableList<ConfigItem>
    ) {
        // Ratio selectable bar
        if (needShowRatioSelectableBar()) {
            // Equality with supportRatioList entries decides the highlight. For example, a ratio
            // not in the list shows index 0.
            val ratioIndex = supportRatioList.indexOf(selectedBatchParams.ratio)
            configItems.add(
                ConfigItem.SelectableBarItem(
                    title = getKeyString("kmp_export_share_config_ratio"),
                    options = supportRatioList.map { it.toString() },
                    selectedIndex = if (ratioIndex == -1) 0 else ratioIndex,
                    viewType = ConfigItemViewType.SELECTABLE_ITEM_RATIO
                )
            )
        }
        // Resolution selectable bar
        val resolutionIndex = supportResolutionList.indexOf(selectedBatchParams.pixel)
        // Reads the cached supportResolutionList, so updateUi must fill it before calling this
        // method.
        configItems.add(
            ConfigItem.SelectableBarItem(
                title = getKeyString("kmp_export_share_batch_config_pixel"),
                options = supportResolutionList.map { it.toString() },
                selectedIndex = if (resolutionIndex == -1) 0 else resolutionIndex,
                viewType = ConfigItemViewType.SELECTABLE_ITEM_RESOLUTION
            )
        )

        // FPS selectable bar
        val fpsIndex = frameRateList.indexOf(selectedBatchParams.frameRate)
        configItems.add(
            ConfigItem.SelectableBarItem(
                title = getKeyString("kmp_export_share_batch_config_frame_rate"),
                options = frameRateList.map { it.toString() },
                selectedIndex = if (fpsIndex == -1) 0 else fpsIndex,
                viewType = ConfigItemViewType.SELECTABLE_ITEM_FPS
            )
        )

        // Bitrate selectable bar
        if (batchConfigStrategy?.supportBitrateSelected == true) {
            // Positions match BITRATE_DATA order, which toggleSelectBarItem uses to map an index
            // back to a bitrate.
            val bitrateIndex = BITRATE_DATA.indexOf(selectedBatchParams.bitrate)
            configItems.add(
                ConfigItem.SelectableBarItem(
                    title = getKeyString("kmp_export_share_batch_config_bitrate"),
                    options = BITRATE_DATA.map { it.toString() },
                    selectedIndex = if (bitrateIndex == -1) 0 else bitrateIndex,
                    viewType = ConfigItemViewType.SELECTABLE_ITEM_BITRATE
                )
            )
        }
    }

    /**
     * Creates the custom params on first use and returns the same instance afterwards. Every
     * caller therefore shares one mutable object that toggleSelectBarItem edits.
     */
    private fun getCustomizedConfig(): SelectedBatchParams {
        if (selectedBatchParamsCustomized == null) {
            selectedBatchParamsCustomized = SelectedBatchParams().apply {
                // The default ratio is 16:9 when a ratio bar is shown, and the original ratio
                // otherwise.
                ratio =
                    if (needShowRatioSelectableBar()) ConfigRatio.RATIO_16_9 else ConfigRatio.RATIO_ORIGIN
                pixel = batchConfigStrategy?.defaultCustomResolution ?: Pixel.PIXEL_1080
                frameRate = defaultFrameRate
                bitrate = Bitrate.BITRATE_25
            }
        }
        // Not null here, since the block above assigned it if it was missing.
        return selectedBatchParamsCustomized!!
    }

    private fun needShowDeNoiseItem(): Boolean {
        return batchConfigStrategy?.supportDenoise == true
    }

    private fun needShowRatioSelectableBar(): Boolean {
        return batchConfigStrategy?.supportRatioList?.isNotEmpty() == true
    }

    /**
     * Maps a bar index back into the matching list and writes it into the shared custom params.
     * Only a ratio change refreshes the resolution list. Invalid resolution, fps or bitrate
     * indexes are logged and the method returns without re-rendering.
     */
    fun toggleSelectBarItem(viewType: ConfigItemViewType, index: Int) {
        LogUtil.d(TAG, "toggleSelectBarItem: viewType=$viewType, index=$index")

        batchConfigStrategy?.analyticsHelper?.adjustPopupParameters(viewType)

        // This call creates the custom config if it does not exist yet, even when the view type is
        // ignored below.
        val selectedBatchParams: SelectedBatchParams = this.getCustomizedConfig()
        when (viewType) {
            // The index is used directly on supportRatioList, which has the same order as the
            // ratio bar options.
            ConfigItemViewType.SELECTABLE_ITEM_RATIO -> {
                // 改变比例 - 需要更新分辨率列表（不同比例支持不同的分辨率和起始分辨率）
                selectedBatchParams.ratio = supportRatioList[index]
                updateUi(needUpdateResolutionList = true)
            }
            ConfigItemViewType.SELECTABLE_ITEM_RESOLUTION -> {
                // 改变分辨率 - 不需要更新支持的分辨率列表（分辨率改变不影响列表）
                val resolutionList = supportResolutionList
                // getOrNull gives null for an out-of-range index. The return then leaves the old
                // pixel and skips updateUi.
                selectedBatchParams.pixel = resolutionList.getOrNull(index) ?: run {
                    LogUtil.w(TAG, "toggleSelectBarItem: invalid resolution index=$index, size=${resolutionList.size}")
                    return
                }
                updateUi(needUpdateResolutionList = false)
            }
            ConfigItemViewType.SELECTABLE_ITEM_FPS -> {
                // 改变帧率 - 不需要更新支持的分辨率列表（帧率改变不影响列表）
                val frameRateList = this.frameRateList
                selectedBatchParams.frameRate = frameRateList.getOrNull(index) ?: run {
                    LogUtil.w(TAG, "toggleSelectBarItem: invalid fps index=$index, size=${frameRateList.size}")
                    return
                }
                updateUi(needUpdateResolutionList = false)
            }
            ConfigItemViewType.SELECTABLE_ITEM_BITRATE -> {
                // 改变码率 - 不需要更新支持的分辨率列表（码率改变不影响列表）
                selectedBatchParams.bitrate = BITRATE_DATA.getOrNull(index) ?: run {
                    // Same guard as resolution and fps: an out-of-range index keeps the old
                    // bitrate.
                    LogUtil.w(TAG, "toggleSelectBarItem: invalid bitrate index=$index, size=${BITRATE_DATA.size}")
                    return
                }
                updateUi(needUpdateResolutionList = false)
            }
            else -> {
                // Ignore other types
            }
        }
    }

    /**
     * Flips de-noise or watermark and re-renders. Other view types are ignored.
     */
    fun toggleSwitch(viewType: ConfigItemViewType) {
        LogUtil.d(TAG, "onSwitchItemClick: viewType=$viewType")
        when (viewType) {
            ConfigItemViewType.SWITCH_ITEM_DENOISE -> {
                deNoise = !deNoise
                updateUi()
            }

            ConfigItemViewType.SWITCH_ITEM_WATERMARK -> {
                // Null until initWatermarkSettings has run, so the watermark toggle does nothing
                // before then.
                if (applyWatermark != null) {
                    val watermarkEnabled = applyWatermark!!
                    KMPSharedPreferenceUtil.setBoolean(KMPExportShareConstant.SharePreferenceKey.SWITCH_BATCH_EXPORT_WATERMARK_OPTION, true)
                    applyWatermark = !watermarkEnabled

                    // 当前是否含水印
                    if (batchConfigStrategy?.isWatermarkEnabled == true) {
                        // The global video watermark setting follows the new value only when the
                        // strategy allows a watermark.
                        KMPExportShareCenter.dependency.videoWaterMarkOpen = !watermarkEnabled
                    }

                    updateUi()
                }
            }

            else -> {
                // Ignore other types
            }
        }
    }

    fun selectTab(value: Int) {
        LogUtil.d(TAG, "onShareTabItemClick: value=$value")
        // 0 selects auto, and any other value selects custom. The resolution list is kept unless
        // it is still empty.
        val newIsAutoMode = (value == 0)
        isAutoMode = newIsAutoMode
        updateUi()
    }

    /**
     * Only changes what auto mode shows. In custom mode, de-noise is visible anyway.
     */
    fun toggleMoreOptions() {
        LogUtil.d(TAG, "onMoreOptionItemClicked")
        isMoreOptionOpened = !isMoreOptionOpened
        updateUi()
    }

    /**
     * Computed on every read from the strategy's provider. An empty or missing list becomes a
     * single 30 fps entry, so the fps bar is never empty.
     */
    private val frameRateList: List<FrameRate>
        get() = batchConfigStrategy?.frameRateProvider?.getSupportedFrameRateList()?.map {
            FrameRate.of(it)
        }?.takeIf { it.isNotEmpty() } ?: listOf(FrameRate.of(30))

    /**
     * Used only when the custom params are first created. A missing provider or default gives 30.
     */
    private val defaultFrameRate: FrameRate
        get() {
            return FrameRate.of(batchConfigStrategy?.frameRateProvider?.getExportFrameRateDefault() ?: 30)
        }

    /**
     * Drops listeners from both the event bus and the state holder. The held fields are left as
     * they are.
     */
    fun onCleared() {
        LogUtil.d(TAG, "onCleared")
        event.clearListener()
        uiState.clearListener()
    }

    companion object {
        private val TAG = "KMPBatchConfigViewModel"
        /**
         * Order is the bitrate bar's option order. Indexes from the view map into this list.
         */
        private val BITRATE_DATA = listOf(
            Bitrate.BITRATE_10,
            Bitrate.BITRATE_25,
            Bitrate.BITRATE_50,
            Bitrate.BITRATE_75,
            Bitrate.BITRATE_100,
            Bitrate.BITRATE_125,
            Bitrate.BITRATE_ORIGIN
        )
    }
}
