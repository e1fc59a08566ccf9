/*
 * Supplies this model's preview settings on top of CaptureSupportConfig, built from the camera
 * configuration and a runtime snapshot. Only file type and fit mode depend on state: they follow
 * isFlowStateEnabledForPreview each time they are read. Gyro, stitch and stabilization types and
 * the rotate and gesture flags are constants, and buildPreviewParams returns the same stream pair
 * for every call.
 */
package com.melsatra.sdk.camera.support.device

import com.melsatra.sdk.bridge.shared.preview.PreviewFileType
import com.melsatra.sdk.bridge.shared.preview.PreviewFitMode
import com.melsatra.sdk.bridge.shared.preview.PreviewGyroType
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.bridge.shared.preview.PreviewStitchType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.photography.StreamResolution
import com.melsatra.sdk.camera.service.preview.PreviewParams
import com.melsatra.sdk.camera.support.CameraRuntimeSnapshot
import com.melsatra.sdk.camera.support.CaptureSupportConfig

class AceProSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot
) : CaptureSupportConfig(cameraConfig, snapshot) {
    /**
     * The getter reruns isFlowStateEnabledForPreview on each access, so the file type tracks the
     * current state instead of the state at construction.
     */
    override val previewFileType: PreviewFileType
        get() = if (isFlowStateEnabledForPreview()) PreviewFileType.UNPANORAMA else PreviewFileType.WIDE_ANGLE
    /**
     * FILL pairs with UNPANORAMA and CONTAIN pairs with WIDE_ANGLE, because both getters branch on
     * the same check.
     */
    override val previewFitMode: PreviewFitMode
        get() = if (isFlowStateEnabledForPreview()) PreviewFitMode.FILL else PreviewFitMode.CONTAIN
    override val previewGyroType: PreviewGyroType = PreviewGyroType.ONE_RS_WIDEANGLE
    override val previewStitchType: PreviewStitchType = PreviewStitchType.NORMAL
    override val previewStabType: PreviewStabType = PreviewStabType.STAB_FREE_FOOTAGE
    override val isRotateEnabled: Boolean = false
    override val isRotateScreenRatioEnabled: Boolean = true
    override val isGestureEnabledByMode: Boolean = false

    /**
     * Both flags are ignored: the origin stream is 1280x960 at 30fps, the preview stream is
     * 424x240 at 15fps, and audio scale mode is 0.
     */
    override fun buildPreviewParams(isForLive: Boolean, isForRecord: Boolean): PreviewParams =
        previewParams(
            originStreamResolution = StreamResolution.STREAM_1280_960_30FPS,
            previewStreamResolution = StreamResolution.STREAM_424_240_15FPS,
            scaleAudioMode = 0
        )
}
