/*
 * Joins the camera-movement effect editor and the Meishe params editor into one type, so a single
 * object can fill both roles.
 */
package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor

interface KMPPresetCameraMovementEditDependency :
    IKMPCameraMovementEffectEditor,
    IKMPMeisheParamsEditor
