/*
 * Declares the contract for editing camera movement: checking device support, checking whether a
 * movement can be added at a start time or trimmed to a range, and managing a current movement
 * plus a list of pending ones. A movement can be applied directly, or first converted with a JSON
 * template into a CameraMovementTemplateResultV2. That intermediate result is then passed, with
 * the previous movement, to apply or replace a movement. The conversion can stop at an optional
 * source end time, and deleteCameraMovement falls back to the current movement when none is given.
 * Support checks return a SupportResult, so callers can tell why a request is refused.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement

/**
 * 相机运镜
 */
interface IKMPCameraMovementEditorV2 {

    /**
     * 添加相机运镜或继续编辑相机运镜
     */
    fun setCameraMovement(cameraMovement: CameraMovement?)

    /**
     * 查询当前相机运镜
     */
    fun getCameraMovement(): CameraMovement?

    /**
     * 查询当前相机运镜作用范围
     */
    fun getCurCameraMovementRange(): Section?

    /**
     * 判断一个设备是否支持相机运镜
     */
    fun supportCameraMovement(): Boolean

    /**
     * 判断一个设备是否支持添加相机运镜
     */
    fun supportAddCameraMovement(start: Double): SupportResult

    /**
     * 判断一个相机运镜在指定时间段内是否支持裁剪
     */
    fun supportTrimCameraMovement(
        start: Double,
        end: Double
    ): SupportResult

    /**
     * 设置当前运镜作为一个待编辑运镜
     */
    fun applyCameraMovement(
        cameraMovement: CameraMovement,
        multipleRecordId: String? = null,
        shouldApplySpeedSection: Boolean = true,
        newSplitRecordId: String? = null
    ): Boolean

    /**
     * 清空运镜的待编辑列表
     */
    fun clearEditCameraMovementList()

    /**
     * 查看所有待编辑的运镜
     */
    fun getEditCameraMovementList(): List<CameraMovement>

    /**
     * 删除当前编辑运镜, cameraMovement 可不填
     */
    fun deleteCameraMovement(cameraMovement: CameraMovement? = getCameraMovement())

    /**
     * 根据 cameraMovement 和 json, 计算相机运镜中间数据
     */
    fun convertCameraMovementTemplateResult(
        cameraMovement: CameraMovement,
        jsonPath: String,
        shouldApplySpeedSection: Boolean = true,
        limitEndSrcTime: Double? = null
    ): CameraMovementTemplateResultV2?

    /**
     * 用中间数据将当前的编辑运镜更新并生成新的编辑运镜, 当前编辑运镜将会被替换
     */
    fun applyCameraMovementByTemplateResult(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement,
        templateResult: CameraMovementTemplateResultV2,
        multipleRecordId: String? = null,
        newSplitRecordId: String
    ): Boolean

    /**
     * 用中间数据替换相机运镜原本的结果
     */
    fun replaceCameraMovement(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement,
        templateResult: CameraMovementTemplateResultV2,
        newSplitRecordId: String
    )

    /**
     * 不支持的原因
     */
    enum class SupportResult {
        // SUPPORTED means the check passed; the other values tell apart a duration that is too
        // short, a conflict, a missing movement and a general error.
        SUPPORTED,
        UNSUPPORTED_FOR_LESS_THAN_MIN_DURATION,
        UNSUPPORTED_FOR_CONFLICT,
        NOT_EXIST,
        ERROR
    }
}
