package com.melsatra.sdk.camera.service.preview

/** The live stream's state as the preview reports it. */
enum class PreviewStatus { IDLE, OPENING, OPENED, PARAMS_CHANGED }
