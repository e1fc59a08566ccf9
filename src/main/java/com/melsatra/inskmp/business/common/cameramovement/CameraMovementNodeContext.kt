/*
 * Groups a clip index, an optional main clip id and its picture-in-picture window contexts.
 */
package com.melsatra.inskmp.business.common.cameramovement

internal data class CameraMovementNodeContext(
    val clipIndex: Int,
    val mainClipId: String?,
    val pipWindows: List<CameraMovementWindowContext>,
)
