package com.melsatra.inskmp.business.common.cameramovement.preset

/**
 * Applies preset camera movements.
 */
interface IKMPPresetCameraMovementApplier {

    /**
     * Applies the preset camera movements of the selected scene.
     */
    suspend fun applyPresetCameraMovements(
        scene: KMPPresetCameraMovementScene,
        config: KMPPresetCameraMovementConfig = KMPPresetCameraMovementConfig.default(),
    ): KMPPresetCameraMovementApplyResult

    /**
     * Cancels the ongoing preset camera movement apply, if any.
     */
    fun cancelPresetCameraMovementApply()
}
