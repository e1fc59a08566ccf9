/*
 * Captures one camera movement edit state as an immutable value: the movement and offset may be
 * null, and the confirm flag is included.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

data class CameraMovementEditSnapshot(
    val cameraMovement: KMPCameraMovement?,
    val wholeRecordOffset: StatePointOffset?,
    val boundMeiSheSnapshot: BoundMeiSheSnapshot,
    val showConfirmState: Boolean,
)
