package com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2

/**
 * 中间层想要提供的特性
 */
interface IKMPCameraMovementMediatorDependencyV2 :
    IKMPCameraMovementDependencyV2,
    IKMPCameraMovementEditorV2,
    IKMPFovInterpConfigEditorV2
