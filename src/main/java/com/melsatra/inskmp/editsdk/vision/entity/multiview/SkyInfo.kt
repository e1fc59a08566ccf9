/*
 * Mutable sky settings whose defaults are move up and down 0.1, blend 0.2 and blend position Y
 * 0.5.
 */
package com.melsatra.inskmp.editsdk.vision.entity.multiview

data class SkyInfo(
    var moveUpRatio: Float = 0.1f,
    var moveDownRatio: Float = 0.1f,
    var blendRatio: Float = 0.2f,
    var blendPositionY: Float = 0.5f
)
