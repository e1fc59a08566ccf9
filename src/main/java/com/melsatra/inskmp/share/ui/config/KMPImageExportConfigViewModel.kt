/*
 * Runs a panorama image's export dialog: it keeps the flat-or-panorama choice as observable state
 * and sends export and dialog requests as events for the UI. initialize must be called first,
 * since the export actions return early while no strategy is set. Clicking export in flat mode, or
 * in panorama mode below the pixel threshold, builds a local-export config from the processor's
 * resolution list. A large panorama first emits a dialog event unless a saved preference
 * suppresses it, and on72MPDialogConfirmed then continues the export.
 */
package com.melsatra.inskmp.share.ui.config

import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.common.utils.KMPState
import com.melsatra.inskmp.share.common.utils.ReadOnlyEventBus
import com.melsatra.inskmp.share.common.utils.ReadOnlyState
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.strategy.KMPImageConfigStrategy
import com.melsatra.inskmp.share.domain.config.ISingleConfigCallback
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

class KMPImageExportConfigViewModel {
    private var strategy: KMPImageConfigStrategy? = null
    private var configCallback: ISingleConfigCallback? = null

    // UI 状态
    data class UiState(
        val isToFlat: Boolean = true
    )

    // UI 事件
    sealed class UiEvent {
        data class StartExport(val singleConfig: KMPSingleConfigResult) : UiEvent()
        data class ExportError(val errorCode: Int) : UiEvent()
        data class Show72MPDialog(val description: String) : UiEvent()
        object DismissDialog : UiEvent()
    }

    /**
     * State starts with isToFlat true, so exports are flat until onPanoButtonClicked changes it.
     */
    private val _uiState = KMPState(UiState())
    val uiState: ReadOnlyState<UiState> = _uiState.asReadOnly()

    /**
     * Dialog and export requests are emitted here, while only the flat or panorama choice is kept
     * in state.
     */
    private val _uiEvent = KMPEventBus<UiEvent>()
    val uiEvent: ReadOnlyEventBus<UiEvent> = _uiEvent.asReadOnly()

    /**
     * 初始化参数
     */
    fun initialize(strategy: KMPImageConfigStrategy, configCallback: ISingleConfigCallback?) {
        this.strategy = strategy
        this.configCallback = configCallback
        // The popup is reported as shown as soon as the strategy is set.
        strategy.analyticsHelper.exportPopupShow(false, "panophoto")
    }

    /**
     * 平面按钮点击
     */
    fun onFlatButtonClicked() {
        _uiState.value = _uiState.value.copy(isToFlat = true)
    }

    /**
     * 全景按钮点击
     */
    fun onPanoButtonClicked() {
        _uiState.value = _uiState.value.copy(isToFlat = false)
    }

    /**
     * 导出按钮点击
     */
    fun onExportButtonClicked() {
        val currentState = _uiState.value
        // Before initialize or after onCleared the click does nothing, including the analytics
        // call at the end.
        val strategy = strategy ?: return

        if (currentState.isToFlat) {
            // 平面导出，直接导出
            startExport(strategy, true)
        } else {
            // 全景导出，检查是否需要显示72MP+弹窗
            if (shouldShow72MPOrHigherDialog(strategy)) {
                val description = get72MPDialogDescription()
                // Only the 8K and 6K levels give a description; any other level skips the dialog
                // and exports straight away.
                if (description.isNotEmpty()) {
                    _uiEvent.emit(UiEvent.Show72MPDialog(description))
                } else {
                    // 无法确定描述，直接导出
                    startExport(strategy, false)
                }
            } else {
                startExport(strategy, false)
            }
        }

        // The analytics call runs after the export or dialog event, using the choice read at the
        // start of the click.
        strategy.analyticsHelper.clickExportPopupForSinglePanoImage(currentState.isToFlat)
    }

    /**
     * 用户点击弹窗继续
     */
    fun on72MPDialogConfirmed(doNotShowAgain: Boolean) {
        val strategy = strategy ?: return

        // Saving the flag makes shouldShow72MPOrHigherDialog return false on later panorama
        // exports, so the dialog is not shown again.
        if (doNotShowAgain) {
            KMPSharedPreferenceUtil.setBoolean(
                KMPExportShareConstant.SharePreferenceKey.EXPORT_72_MP_PIC_DIALOG_CHECK_BOX,
                true
            )
        }

        // Dismiss is emitted before StartExport, so the UI receives the dialog close first.
        _uiEvent.emit(UiEvent.DismissDialog)
        startExport(strategy, false)
    }

    // 是否显示72MP+弹窗（全景）
    private fun shouldShow72MPOrHigherDialog(strategy: KMPImageConfigStrategy): Boolean {
        return is72MPOrHigher(strategy) &&
               !KMPSharedPreferenceUtil.getBoolean(
                   KMPExportShareConstant.SharePreferenceKey.EXPORT_72_MP_PIC_DIALOG_CHECK_BOX,
                   false
               )
    }

    // 获取72MP+弹窗描述
    private fun get72MPDialogDescription(): String {
        // If the dependency gives no resolution, 8000 by 4000 is used, and its level picks the
        // dialog text.
        val exportRecommendResolution: IntArray = KMPExportShareCenter.dependency.export72MPResolution
            ?: intArrayOf(8000, 4000)

        val resolutionLevel: KMPResolutionLevel = KMPResolutionLevel.Companion.getResolutionLevel(
            exportRecommendResolution[0], exportRecommendResolution[1]
        )

        return when (resolutionLevel) {
            KMPResolutionLevel.RESOLUTION_8K -> {
                KMPExportShareCenter.dependency.getString("editor_72mp_pic_export_dialog_desc")
            }

            KMPResolutionLevel.RESOLUTION_6K -> {
                KMPExportShareCenter.dependency.getString("editor_72mp_pic_export_to_6k_dialog_desc")
            }

            else -> ""
        }
    }

    // 是否为72MP+分辨率
    private fun is72MPOrHigher(strategy: KMPImageConfigStrategy): Boolean {
        // Width is widened to Long before multiplying, so large sizes cannot overflow Int; for
        // example 12000 by 6000 gives 72,000,000, which meets the 70,852,608 threshold.
        return strategy.originWidth.toLong() * strategy.originHeight >= 70852608L
    }

    // 开始导出
    private fun startExport(strategy: KMPImageConfigStrategy, isToFlat: Boolean) {
        try {
            val resolutionList = strategy.processor.getResolutionList(isToFlat)

            // An empty list and any thrown exception both end in the same error code, -12056, with
            // no StartExport.
            if (resolutionList.isEmpty()) {
                _uiEvent.emit(UiEvent.ExportError(-12056))
                return
            }

            // The last entry of the list is exported, and the other two quality values are passed
            // as zero.
            val resolution = resolutionList.last()
            val exportConfigParams = KMPExportQualityConfigParams(
                resolution,
                0,
                0.0
            )
            val singleConfig = KMPSingleConfigResult(
                KMPExportPlatformLocal(),  // 导出到本机
                isToFlat,  // 平面或全景
                exportConfigParams,  // 导出分辨率相关配置
                false,
                false
            )

            _uiEvent.emit(UiEvent.StartExport(singleConfig))
        } catch (e: Exception) {
            _uiEvent.emit(UiEvent.ExportError(-12056))
        }
    }

    /**
     * 清理资源
     */
    fun onCleared() {
        strategy = null
        configCallback = null
        // Listeners are cleared through the read-only views, so the UI stops getting state and
        // events after cleanup.
        uiEvent.clearListener()
        uiState.clearListener()
    }
}
