package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

/**
 * 描述从主 Preview 进入 CameraMovement 子 Preview 时保存的上下文。
 */
data class CameraMovementWindowContext(
    val clipId: String,
    val rectInfo: RectInfo?
)
