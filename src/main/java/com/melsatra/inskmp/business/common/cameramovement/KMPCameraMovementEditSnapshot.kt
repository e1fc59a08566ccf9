/*
 * Captures and restores camera-movement editing state so an edit can be rolled back.
 * createEntrySnapshot stores copies of the movement, the offset and the bound MeiShe effect
 * structs, plus a deepCopy of the current effect params. restoreBoundMeiSheParams hands back
 * another deepCopy, so the stored params can be restored more than once.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

fun createEntrySnapshot(
    cameraMovement: KMPCameraMovement?,
    wholeRecordOffset: StatePointOffset?,
    currentParams: KMPMeisheEffectParams,
    showConfirmState: Boolean
): CameraMovementEditSnapshot {
    return CameraMovementEditSnapshot(
        cameraMovement = cameraMovement?.copy(),
        wholeRecordOffset = wholeRecordOffset?.copy(),
        boundMeiSheSnapshot = captureBoundMeiSheSnapshot(cameraMovement, currentParams),
        showConfirmState = showConfirmState,
    )
}

fun captureBoundMeiSheSnapshot(
    cameraMovement: KMPCameraMovement?,
    currentParams: KMPMeisheEffectParams,
): BoundMeiSheSnapshot {
    return BoundMeiSheSnapshot(
        boundEffectStructs = cameraMovement?.resource?.msEffectIds.orEmpty().map { it.copy() },
        meisheEffectParams = currentParams.deepCopy(),
    )
}

fun restoreBoundMeiSheParams(snapshot: BoundMeiSheSnapshot): KMPMeisheEffectParams {
    return snapshot.meisheEffectParams.deepCopy()
}

fun resolveRestoreSnapshot(
    isUpdateKeyFramePage: Boolean,
    panelEntrySnapshot: CameraMovementEditSnapshot?,
    keyframeEntrySnapshot: CameraMovementEditSnapshot?,
): CameraMovementEditSnapshot? {
    // When on the keyframe page, its own entry snapshot wins. If that snapshot is missing, the
    // panel entry snapshot is used, which may itself be null.
    return if (isUpdateKeyFramePage && keyframeEntrySnapshot != null) {
        keyframeEntrySnapshot
    } else {
        panelEntrySnapshot
    }
}
