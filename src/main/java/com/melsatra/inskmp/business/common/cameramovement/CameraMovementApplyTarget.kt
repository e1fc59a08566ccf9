/*
 * Locates the clip a movement is applied to, main track or picture-in-picture, with an optional
 * sub-rectangle.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

internal data class CameraMovementApplyTarget(
    val clipIndex: Int,
    val isPip: Boolean,
    val subRectInfo: RectInfo?,
)
