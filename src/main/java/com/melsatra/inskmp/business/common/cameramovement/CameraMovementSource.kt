/*
 * Origin of a camera-movement call; each source string matches its constant name.
 */
package com.melsatra.inskmp.business.common.cameramovement

/**
 * CameraMovement 调用链路来源。
 */
enum class CameraMovementSource(val source: String) {
    Story("Story"),
    QuickEdit("QuickEdit"),
    ImagePlayer("ImagePlayer"),
}
