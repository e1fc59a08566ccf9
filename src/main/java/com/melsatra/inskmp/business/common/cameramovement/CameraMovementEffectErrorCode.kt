/*
 * Maps an effect outcome to an integer code, 0 for success and -1 for error.
 */
package com.melsatra.inskmp.business.common.cameramovement

enum class CameraMovementEffectErrorCode(val code: Int) {
    SUCCESS(0),
    ERROR(-1),
}
