/*
 * Declares the operations for managing a camera movement's Meishe effects on a clip. Add, trim,
 * replace and key-frame update each take a clip module id, template data and an apply mode, and
 * report their outcome as an error code instead of throwing. Delete takes the movement itself.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect

interface IKMPCameraMovementEffectEditor {
    /**
     * The nullable return lets an implementation signal no result apart from an empty list.
     */
    fun getCameraMovementMeiSheEffects(cameraMovement: KMPCameraMovement): List<IKMPMeisheEffect>?
    fun trimCameraMovementEffect(clipModuleId: String, templateData: KMPCameraMovementTemplateApplyData,
            applyMode: KMPCameraMovementApplyMode): CameraMovementEffectErrorCode
    fun addCameraMovementEffect(clipModuleId: String, templateData: KMPCameraMovementTemplateApplyData,
            applyMode: KMPCameraMovementApplyMode): CameraMovementEffectErrorCode
    fun updateKeyFrameCameraMovementEffect(clipModuleId: String, templateData: KMPCameraMovementTemplateApplyData,
            applyMode: KMPCameraMovementApplyMode): CameraMovementEffectErrorCode
    fun deleteCameraMovementEffect(clipModuleId: String, cameraMovement: KMPCameraMovement): CameraMovementEffectErrorCode
    fun replaceCameraMovementEffect(clipModuleId: String, templateData: KMPCameraMovementTemplateApplyData,
            applyMode: KMPCameraMovementApplyMode): CameraMovementEffectErrorCode
    /**
     * Takes no arguments, so it covers all main clips and reports one error code.
     */
    fun refreshAllMainClipCameraMovementMeiSheEffects(): CameraMovementEffectErrorCode
}
