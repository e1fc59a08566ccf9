/*
 * Declares camera movement editing: support checks, applying a movement directly or through a
 * template result, replacing, reading and deleting the current movement, and a list of edited
 * movements. The template path takes two calls, because convertCameraMovementTemplateResult may
 * return null, and applyCameraMovementByTemplateResult and replaceCameraMovement accept only a
 * non-null result.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement

interface ICameraMovementEditor {

    fun supportCameraMovement(): Boolean

    fun supportAddCameraMovement(start: Double): SupportResult

    fun supportTrimCameraMovement(start: Double, end: Double): SupportResult

    /**
     * Answer type of supportAddCameraMovement and supportTrimCameraMovement, giving a reason when
     * the add or trim is not supported.
     */
    enum class SupportResult {
        SUPPORTED,

        UNSUPPORTED_FOR_LESS_THAN_MIN_DURATION,

        UNSUPPORTED_FOR_CONFLICT,

        NOT_EXIST,

        ERROR
    }

    /**
     * multipleRecordId defaults to null and shouldApplySpeedSection to true, the same default that
     * convertCameraMovementTemplateResult uses.
     */
    fun applyCameraMovement(
        cameraMovement: CameraMovement,
        multipleRecordId: String? = null,
        shouldApplySpeedSection: Boolean = true
    ): Boolean

    fun convertCameraMovementTemplateResult(
        cameraMovement: CameraMovement,
        jsonPath: String,
        shouldApplySpeedSection: Boolean = true
    ): CameraMovementEditor.CameraMovementTemplateResult?

    fun applyCameraMovementByTemplateResult(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
        templateResult: CameraMovementEditor.CameraMovementTemplateResult,
        multipleRecordId: String? = null
    ): Boolean

    fun replaceCameraMovement(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
        templateResult: CameraMovementEditor.CameraMovementTemplateResult
    )

    /**
     * 修改相机推进(镜头移动)的参数
     *
     * @param cameraMovement 待修改的运镜参数
     */
    fun setCameraMovement(cameraMovement: CameraMovement?)

    /**
     * 获取相机推进对象
     *
     * @return [CameraMovement]相机推进对象
     */
    fun getCameraMovement(): CameraMovement?

    /**
     * 获取当前相机推进的时间段
     *
     * @return [Section]相机推进的时间段
     */
    fun getCurCameraMovementRange(): Section?

    fun getEditCameraMovementList(): List<CameraMovement>

    fun clearEditCameraMovementList()

    /**
     * 删除当前相机推进
     *
     * @param cameraMovement 待删除的运镜
     */
    fun deleteCameraMovement(cameraMovement: CameraMovement? = getCameraMovement())

}
