/*
 * Logs the snapshot movement's resource id, then writes the movement's animation to a file when a
 * snapshot is given.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.writeAnimationToFile
import com.melsatra.inskmp.foundation.log.LogUtil

internal suspend fun KMPCameraMovementEditViewModel.saveSnapshotMovement(
    snapshotMovement: KMPCameraMovement?
) {
    // movementName is null when the snapshot or its resource is null, and the log then shows name
    // = null.
    val movementName = snapshotMovement?.resource?.id
    LogUtil.d("KMPCameraMovementEditVM", "save current camera movement file, name = $movementName")
    // A null snapshot is only logged, and no file is written.
    if (snapshotMovement != null) {
        snapshotMovement.writeAnimationToFile()
    }
}
