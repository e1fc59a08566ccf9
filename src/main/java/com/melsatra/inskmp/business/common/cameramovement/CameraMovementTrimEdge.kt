/*
 * Tells which edge of a camera-movement area is being dragged.
 */
package com.melsatra.inskmp.business.common.cameramovement

/**
 * CameraMovementTrimEdge 描述当前拖动的是运镜域的哪一边。
 */
enum class CameraMovementTrimEdge {
    START,
    END,
}
