package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2

/**
 * 模板预处理只需要 clip 级约束裁剪与镜头参数推导。
 */
interface KMPCameraMovementTemplatePrepareClipDependency :
    IClipEditMetaData,
    IKMPConstraintEditorV2,
    IKMPFovInterpConfigEditorV2
