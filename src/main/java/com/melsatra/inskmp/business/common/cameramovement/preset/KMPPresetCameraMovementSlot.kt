/*
 * Marks whether a preset camera movement goes at the opening or the ending.
 */
package com.melsatra.inskmp.business.common.cameramovement.preset

enum class KMPPresetCameraMovementSlot {
    Opening,
    Ending
}
