/*
 * Supplies preview settings for a panoramic capture setup by overriding CaptureSupportConfig. Fit
 * mode, stitch type, gyro type and the three feature flags are constants. Stabilization and file
 * type switch on the snapshot's function mode. Each property is a getter, so the mode is read
 * again on every access rather than fixed at construction.
 */
package com.melsatra.sdk.camera.support.device

import com.melsatra.sdk.bridge.shared.preview.PreviewFileType
import com.melsatra.sdk.bridge.shared.preview.PreviewFitMode
import com.melsatra.sdk.bridge.shared.preview.PreviewGyroType
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.bridge.shared.preview.PreviewStitchType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.support.CameraRuntimeSnapshot
import com.melsatra.sdk.camera.support.CaptureSupportConfig

class X6PanoramaSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot,
) : CaptureSupportConfig(cameraConfig, snapshot) {

    override val previewFitMode: PreviewFitMode
        get() = PreviewFitMode.FIT_10

    override val previewStitchType: PreviewStitchType
        get() = PreviewStitchType.OPTICAL_FLOW

    /**
     * Only bullet-time video gets full directional stabilization; every other mode, including
     * other video modes, falls back to STAB_STILL.
     */
    override val previewStabType: PreviewStabType
        get() = if (snapshot.functionMode == FunctionMode.VIDEO_BULLET_TIME) {
            PreviewStabType.STAB_FULL_DIRECTIONAL
        } else {
            PreviewStabType.STAB_STILL
        }

    override val previewGyroType: PreviewGyroType
        get() = PreviewGyroType.X3_FISHEYE

    /**
     * Uses the same bullet-time check as previewStabType, so the two switch together:
     * SPECIAL_SELFIE goes with full directional stabilization, and VR360 goes with STAB_STILL.
     */
    override val previewFileType: PreviewFileType
        get() = if (snapshot.functionMode == FunctionMode.VIDEO_BULLET_TIME) {
            PreviewFileType.SPECIAL_SELFIE
        } else {
            PreviewFileType.VR360
        }

    override val isDynamicAlphaSupported: Boolean
        get() = true

    override val isBlendUsingFisheyeMaskSupported: Boolean
        get() = true

    override val isSupportUpFlowV2: Boolean
        get() = true
}
