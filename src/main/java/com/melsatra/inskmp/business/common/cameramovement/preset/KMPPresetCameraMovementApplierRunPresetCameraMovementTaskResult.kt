package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2

private class KMPPresetCameraMovementApplierRunPresetCameraMovementTaskResult(
    private val block: (KMPPresetCameraMovementEditDependency) -> CameraMovementEffectErrorCode,
) : IRedoUndoEditorV2.IProviderWithResult {

  override fun process(provider: IProvider): Any {
    // A null provider or edit metadata of another type yields ERROR without running the block. The
    // result is returned untyped as Any.
    val dependency = provider?.editMetaData as? KMPPresetCameraMovementEditDependency
        ?: return CameraMovementEffectErrorCode.ERROR
    return block(dependency)
  }
}
