package com.melsatra.sdk.camera.api.preview

import com.melsatra.sdk.bridge.shared.preview.CameraPreviewOffsetData

/** New parameters of the live stream; a size or rate of 0 or less is unknown. */
class PreviewStreamParamsUpdate(
    val offsetData: CameraPreviewOffsetData?,
    val stabOffset: String?,
    val previewWidth: Int,
    val previewHeight: Int,
    val previewFps: Int,
    val windowCropInfo: Any?,
)
