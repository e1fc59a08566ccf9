package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.writeAnimationToFile
import com.melsatra.inskmp.foundation.log.LogUtil

private fun KMPPresetCameraMovementApplier.persistAnimationFile(
    cameraMovement: KMPCameraMovement,
    slot: KMPPresetCameraMovementSlot,
): Result<Unit> {
  val persistResult = cameraMovement.writeAnimationToFile()
  // A failed write is only logged here. The same Result is returned so the caller decides whether
  // to stop.
  persistResult.onFailure { throwable ->
    LogUtil.w(
        "KMPPresetCameraMovementApplier",
        "persistAnimationFile failed, " +
            "slot=$slot, " +
            "recordId=${cameraMovement.recordId}, " +
            "path=${cameraMovement.animationFileInfo}, " +
            "message=${throwable.message}",
    )
  }
  return persistResult
}
