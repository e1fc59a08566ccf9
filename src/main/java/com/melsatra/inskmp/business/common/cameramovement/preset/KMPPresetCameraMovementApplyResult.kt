/*
 * Pairs a result code with optional opening and ending movements, which are both null unless
 * given.
 */
package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement

data class KMPPresetCameraMovementApplyResult(
    val code: KMPPresetCameraMovementApplyCode,
    val openingCameraMovement: KMPCameraMovement? = null,
    val endingCameraMovement: KMPCameraMovement? = null,
) {
  /**
   * Recomputed on each read, it holds zero to two movements, opening first, with nulls dropped;
   * for example, setting only the ending gives one item.
   */
  val cameraMovements: List<KMPCameraMovement>
    get() = listOfNotNull(openingCameraMovement, endingCameraMovement)
}
