/*
 * Lists every result and signal a camera movement edit can report as subclasses of one sealed
 * class, so a `when` over them can be exhaustive. Cases that carry data are data classes, and
 * fixed signals are data objects.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType

sealed class KMPCameraMovementEvent {
    data class SelectSuccess(
        val cameraMovement: KMPCameraMovement
    ) : KMPCameraMovementEvent()

    /**
     * A failed selection has no movement to return, so it carries the resource id and a message
     * instead.
     */
    data class SelectFailure(
        val resourcesId: String,
        val message: String
    ) : KMPCameraMovementEvent()

    data object Exit : KMPCameraMovementEvent()
    data object ExitUpdateKeyFrame : KMPCameraMovementEvent()
    data object ExitBoundMeiSheEdit : KMPCameraMovementEvent()

    data class ShowToast(val contentKey: String) : KMPCameraMovementEvent()

    data class DeleteSuccess(val cameraMovement: KMPCameraMovement) : KMPCameraMovementEvent()
    data class DeleteBoundMeiSheSuccess(val effectType: KMPMeisheEffectType) :
        KMPCameraMovementEvent()

    data class TrimSuccess(val cameraMovement: KMPCameraMovement) : KMPCameraMovementEvent()
    /**
     * The movement is nullable here, so a trim failure may be reported without any movement
     * attached.
     */
    data class TrimFailed(val cameraMovement: KMPCameraMovement?) : KMPCameraMovementEvent()

    data object UpdatedKeyframeSuccess : KMPCameraMovementEvent()
    data object UpdateKeyframeFailed : KMPCameraMovementEvent()
}
