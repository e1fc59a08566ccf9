/*
 * Combines four capability interfaces into one type, so a single object can be passed wherever
 * camera-movement V2 dependency, V3 editor, FOV interpolation editor and clip dependency are
 * needed.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3

interface IKMPCameraMovementMediatorDependencyV3 : IKMPCameraMovementDependencyV2, IKMPCameraMovementEditorV3, IKMPFovInterpConfigEditorV2, KMPCameraMovementViewModelClipDependency
