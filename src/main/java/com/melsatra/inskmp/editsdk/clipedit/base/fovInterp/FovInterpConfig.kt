package com.melsatra.inskmp.editsdk.clipedit.base.fovInterp

/**
 * fov插值配置
 */
data class FovInterpConfig(
    val widthRatio: Int, // 实际图片显示区域vs原始视频分辨率，宽度占比
    val heightRatio: Int, // 实际图片显示区域vs原始视频分辨率，高度占比
    val startYPaniniFov: Float,
    val endYPaniniFov: Float,
    val isDewarp: Boolean, // 是否应用于展开功能
    val keyPoints: List<KeyPoint> // 关键帧列表
)
