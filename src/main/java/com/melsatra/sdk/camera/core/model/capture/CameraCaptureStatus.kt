package com.melsatra.sdk.camera.core.model.capture

/** A capture state the camera reports. */
class CameraCaptureStatus(val status: CaptureStatus, val subStatus: SubStatus) {
    enum class SubStatus { NONE, CAPTURING, PHOTO_SAVE, RECORD_SAVE }
}
