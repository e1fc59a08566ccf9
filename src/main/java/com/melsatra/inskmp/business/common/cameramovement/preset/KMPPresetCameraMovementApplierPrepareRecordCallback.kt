package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData

private fun KMPPresetCameraMovementApplier.prepareRecordCallback(
    applyData: KMPCameraMovementApplyData,
) {
  // Hands the record callback the transform params resolved at this moment.
  applyData.recordCallback.prepare(resolvePrepareTransformParams())
}
