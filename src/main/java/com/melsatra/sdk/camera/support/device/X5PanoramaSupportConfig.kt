/*
 * Supplies the X5 panorama preview settings. Only stabilization and file type depend on the
 * snapshot, switching on VIDEO_BULLET_TIME. Fit mode, stitch type and gyro type are constant, and
 * the three capability flags are always true. buildPreviewParams returns identical parameters for
 * every call.
 */
package com.melsatra.sdk.camera.support.device

import com.melsatra.sdk.bridge.shared.preview.PreviewFileType
import com.melsatra.sdk.bridge.shared.preview.PreviewFitMode
import com.melsatra.sdk.bridge.shared.preview.PreviewGyroType
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.bridge.shared.preview.PreviewStitchType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.StreamResolution
import com.melsatra.sdk.camera.service.preview.PreviewParams
import com.melsatra.sdk.camera.support.CameraRuntimeSnapshot
import com.melsatra.sdk.camera.support.CaptureSupportConfig

class X5PanoramaSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot,
) : CaptureSupportConfig(cameraConfig, snapshot) {
    override val previewFitMode: PreviewFitMode
        get() = PreviewFitMode.FIT_10

    override val previewStitchType: PreviewStitchType
        get() = PreviewStitchType.OPTICAL_FLOW

    /**
     * VIDEO_BULLET_TIME is the only function mode that gets full-directional stabilization. Every
     * other mode uses STAB_STILL.
     */
    override val previewStabType: PreviewStabType
        get() = if (snapshot.functionMode == FunctionMode.VIDEO_BULLET_TIME) {
            PreviewStabType.STAB_FULL_DIRECTIONAL
        } else {
            PreviewStabType.STAB_STILL
        }

    /**
     * Uses the same mode check as previewStabType, so bullet time pairs STAB_FULL_DIRECTIONAL with
     * SPECIAL_SELFIE, and every other mode pairs STAB_STILL with VR360.
     */
    override val previewFileType: PreviewFileType
        get() = if (snapshot.functionMode == FunctionMode.VIDEO_BULLET_TIME) {
            PreviewFileType.SPECIAL_SELFIE
        } else {
            PreviewFileType.VR360
        }

    override val previewGyroType: PreviewGyroType
        get() = PreviewGyroType.X3_FISHEYE

    /**
     * These three capability flags are unconditional and do not read the snapshot or the camera
     * config.
     */
    override val isDynamicAlphaSupported: Boolean
        get() = true

    override val isBlendUsingFisheyeMaskSupported: Boolean
        get() = true

    override val isSupportUpFlowV2: Boolean
        get() = true

    /**
     * Both flags are ignored: live, record and plain preview all request 1152x1152, fall back to
     * 368x368 and use audio mode 0.
     */
    override fun buildPreviewParams(
        isForLive: Boolean,
        isForRecord: Boolean
    ): PreviewParams {
        // The origin stream is always 1152x1152 and the preview stream 368x368. No
        // usableRecordStream() lookup is made, so the current record resolution and function mode
        // never change these values.
        return previewParams(
            originStreamResolution = StreamResolution.STREAM_1152_1152_30FPS,
            previewStreamResolution = StreamResolution.STREAM_368_368_30FPS,
            scaleAudioMode = 0,
        )
    }
}
