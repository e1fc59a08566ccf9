package com.melsatra.sdk.camera.core

import insta360.messages.OptionType
import kotlin.Result

/**
 * Fetches the CAMERA_TYPE option from the camera.
 */
internal suspend fun DeviceCoreImpl.fetchCameraTypeOptions(): Result<Unit> {
    // The fetchOptions result is returned unchanged, so its failure reaches the caller.
    return fetchOptions(
        listOf(OptionType.CAMERA_TYPE),
        2,
        8000
    )
}
