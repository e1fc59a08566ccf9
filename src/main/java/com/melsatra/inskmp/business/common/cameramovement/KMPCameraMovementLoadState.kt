/*
 * Models the load status of camera movement data as four states, and only Failure carries a
 * message.
 */
package com.melsatra.inskmp.business.common.cameramovement

sealed class KMPCameraMovementLoadState {
    data object Loading : KMPCameraMovementLoadState()
    data object Success : KMPCameraMovementLoadState()
    data class Failure(val message: String) : KMPCameraMovementLoadState()
    data object Initial : KMPCameraMovementLoadState()
}
