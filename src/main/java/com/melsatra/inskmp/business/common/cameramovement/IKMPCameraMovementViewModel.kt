/*
 * Defines the camera-movement view model contract, in which input and output travel by separate
 * routes. Input arrives as KMPCameraMovementIntent values through onIntent, and output is observed
 * through two SharedFlows for one-off events and a StateFlow for UI state. Direct query methods
 * expose the movement being edited, its StatePoint for an optional window ratio, and the list of
 * active movements. A templateParseRecordId is kept for reporting until reset.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent
import com.melsatra.inskmp.business.playerevent.KMPCommonPlayerEvent
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IKMPCameraMovementViewModel {

    /**
     * Camera movement events only. Player events come separately from playerEvent.
     */
    val event: SharedFlow<KMPCameraMovementEvent>

    /**
     * 获取播放器事件流。
     */
    val playerEvent: SharedFlow<KMPCommonPlayerEvent>

    /**
     * 当前编辑页的 UI 状态。
     */
    val uiState: StateFlow<KMPCameraMovementUiState>

    /**
     * 获取所选运镜模板的 StatePoint 时间
     */
    fun getSelectTemplateStatePointTime(template: KMPCameraMovementTemplate): Double?

    /**
     * 当前正在编辑的运镜
     */
    val currentEditCameraMovement: KMPCameraMovement?

    /**
     * 获取当前编辑运镜的 StatePoint
     *
     * @param windowRatio 需要获取的窗口比例
     */
    fun getCurrentEditCameraMovementStatePoint(windowRatio: Ratio? = null): StatePoint?

    /**
     * 记录当前生效的所有运镜
     */
    fun getEditCameraMovementList(): List<KMPCameraMovement>

    /**
     * 清空当前编辑的运镜列表
     */
    fun clearEditCameraMovementList()

    /** 模板解析上报用的 template_parse_record_id */
    val templateParseRecordId: String

    /** 重置 templateParseRecordId */
    fun resetTemplateParseRecordId()

    /**
     * Returns nothing, so callers learn the result of an intent only by collecting event,
     * playerEvent or uiState.
     */
    fun onIntent(intent: KMPCameraMovementIntent)
}
