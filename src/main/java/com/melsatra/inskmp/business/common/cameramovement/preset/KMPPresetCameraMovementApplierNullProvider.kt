package com.melsatra.inskmp.business.common.cameramovement.preset

/**
 * Provider that always returns null; the Nothing? type allows no other value.
 */
private object KMPPresetCameraMovementApplierNullProvider : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
