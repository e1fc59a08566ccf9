/*
 * Picks the preview settings for a panorama capture mode: still stabilization, no fit mode, a gyro
 * type from an inherited helper, and a pair of streams for previewParams. buildPreviewParams
 * chooses between live, record and plain preview. Only the live branch passes 0 as the last
 * argument, and only the plain branch uses a second stream other than 480x240.
 */
package com.melsatra.sdk.camera.support.device

import com.melsatra.sdk.bridge.shared.preview.PreviewFitMode
import com.melsatra.sdk.bridge.shared.preview.PreviewGyroType
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.photography.StreamResolution
import com.melsatra.sdk.camera.service.preview.PreviewParams
import com.melsatra.sdk.camera.support.CameraRuntimeSnapshot
import com.melsatra.sdk.camera.support.CaptureSupportConfig

class OneRS283PanoramaSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot
) : CaptureSupportConfig(cameraConfig, snapshot) {
    override val previewStabType: PreviewStabType
        get() = PreviewStabType.STAB_STILL

    override val previewFitMode: PreviewFitMode
        get() = PreviewFitMode.NONE

    /**
     * Worked out again on each read by the inherited helper, unlike the two fixed settings above.
     */
    override val previewGyroType: PreviewGyroType
        get() = resolveOneRs283PanoramaPreviewGyroType()

    override fun buildPreviewParams(isForLive: Boolean, isForRecord: Boolean): PreviewParams {
        // Branches are tested in order, so a call with both flags true takes the live branch.
        return when {
            isForLive -> previewParams(
                configuredFirstStream(
                    true,
                    false,
                    StreamResolution.STREAM_1920_960_30FPS
                ),
                StreamResolution.STREAM_480_240_30FPS,
                0
            )

            // When usableRecordStream returns null, this branch falls back to 6400x3200 at 25 fps.
            // The plain branch below falls back to 1440x720 instead.
            isForRecord -> previewParams(
                usableRecordStream()
                    ?: StreamResolution.STREAM_6400_3200_25FPS,
                StreamResolution.STREAM_480_240_30FPS,
                1
            )

            else -> previewParams(
                usableRecordStream()
                    ?: StreamResolution.STREAM_1440_720_30FPS,
                StreamResolution.STREAM_1440_720_30FPS,
                1
            )
        }
    }
}
