package com.melsatra.sdk.camera.core.model.capture

/** The SDK's own view of a capture: idle, starting, working or stopping. */
enum class CaptureStatus { IDLE, STARTING, WORKING, STOPPING }
