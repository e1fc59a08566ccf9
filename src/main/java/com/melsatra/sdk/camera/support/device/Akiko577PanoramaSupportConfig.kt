/*
 * Sets up preview for this model as a panorama source. Fit mode NONE, still stabilization and
 * normal stitching are fixed, while the gyro type is resolved on each read through
 * resolveOneRFisheyePreviewGyroType. buildPreviewParams chooses streams for one of three purposes
 * (live, record or plain preview), taking stream values from base-class helpers first and falling
 * back to fixed resolutions.
 */
package com.melsatra.sdk.camera.support.device

import com.melsatra.sdk.bridge.shared.preview.PreviewFitMode
import com.melsatra.sdk.bridge.shared.preview.PreviewGyroType
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.bridge.shared.preview.PreviewStitchType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.photography.StreamResolution
import com.melsatra.sdk.camera.service.preview.PreviewParams
import com.melsatra.sdk.camera.support.CameraRuntimeSnapshot
import com.melsatra.sdk.camera.support.CaptureSupportConfig

class Akiko577PanoramaSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot
) : CaptureSupportConfig(cameraConfig, snapshot) {
    override val previewFitMode: PreviewFitMode = PreviewFitMode.NONE
    override val previewStabType: PreviewStabType = PreviewStabType.STAB_STILL
    override val previewStitchType: PreviewStitchType = PreviewStitchType.NORMAL
    /**
     * Because this is a getter, the gyro type is resolved again on every access rather than once
     * at construction.
     */
    override val previewGyroType: PreviewGyroType get() = resolveOneRFisheyePreviewGyroType()

    /**
     * Branch order matters: isForLive is tested first, so a call with both flags true takes the
     * live path with scaleAudioMode 0. With neither flag set, the origin falls back to 1440x720
     * and the preview is also 1440x720.
     */
    override fun buildPreviewParams(isForLive: Boolean, isForRecord: Boolean): PreviewParams =
        when {
            // configuredFirstStream is called with isForRecord forced to false and 1920x960 at
            // 30fps as its default, and the preview stays 480x240 at 30fps.
            isForLive -> previewParams(
                originStreamResolution = configuredFirstStream(
                    isForLive = true,
                    isForRecord = false,
                    defaultResolution = StreamResolution.STREAM_1920_960_30FPS
                ),
                previewStreamResolution = StreamResolution.STREAM_480_240_30FPS,
                scaleAudioMode = 0
            )
            // If usableRecordStream returns null, the origin falls back to 5760x2880 at 30fps, and
            // audio scale mode is 1, unlike the live path.
            isForRecord -> previewParams(
                originStreamResolution = usableRecordStream()
                    ?: StreamResolution.STREAM_5760_2880_30FPS,
                previewStreamResolution = StreamResolution.STREAM_480_240_30FPS,
                scaleAudioMode = 1
            )
            else -> previewParams(
                originStreamResolution = usableRecordStream()
                    ?: StreamResolution.STREAM_1440_720_30FPS,
                previewStreamResolution = StreamResolution.STREAM_1440_720_30FPS,
                scaleAudioMode = 1
            )
        }
}
