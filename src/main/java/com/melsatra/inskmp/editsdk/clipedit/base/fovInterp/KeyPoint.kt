package com.melsatra.inskmp.editsdk.clipedit.base.fovInterp

/**
 * 关键帧
 */
data class KeyPoint(
    val fov: Float, // 角度
    val distance: Float,
    val modelAlpha: Float, // Model alpha
)
