/*
 * Serializable result that pairs dashboard camera movements with the preset scene they belong to.
 */
package com.melsatra.inskmp.business.dashBoard.bean

import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementScene
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer covering both fields.
 */
@Serializable
data class DashBoardPresetCameraMovementResult(
    val dashboardCameraMovements: List<KMPCameraMovement>,
    val scene: KMPPresetCameraMovementScene,
)
