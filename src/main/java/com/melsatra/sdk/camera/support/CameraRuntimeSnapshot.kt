package com.melsatra.sdk.camera.support

import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.RecordResolution

/** What a capture config reads of the camera's state, as it is at each read. */
interface CameraRuntimeSnapshot {
    val cameraType: CameraType
    val functionMode: FunctionMode
    val isSelfie: Boolean
    val currentRecordResolution: RecordResolution?
    val previewWidth: Int
    val previewHeight: Int
    val previewFps: Int
    /** Whether the preview shows the flow-state (stabilized, flat) view. */
    val isFlowStateEnabled: Boolean
}
