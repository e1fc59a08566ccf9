package com.melsatra.inskmp.business.common.cameramovement

/**
 * CameraMovementTrimAnimationArea 表示当前选中裁剪的运镜域。
 */
internal data class CameraMovementTrimAnimationArea(
    val uniqueId: String,
    val startTime: Double,
    val endTime: Double,
)
