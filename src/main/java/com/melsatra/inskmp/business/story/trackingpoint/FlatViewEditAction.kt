package com.melsatra.inskmp.business.story.trackingpoint

/**
 * 华丽变幻编辑操作
 * @param zoomStatus 缩放调整状态
 * @param rotateStatus 旋转调整状态
 * @param moveStatus 移动调整状态
 */
data class FlatViewEditAction(
    val zoomStatus: Boolean = false, val rotateStatus: Boolean = false, val moveStatus: Boolean = false
)
