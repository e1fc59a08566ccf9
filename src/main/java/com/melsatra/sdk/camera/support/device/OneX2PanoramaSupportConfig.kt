/*
 * Supplies the preview configuration for a second camera's panorama capture, with the same
 * three-branch stream selection as the other support configs. The gyro type is a fixed constant,
 * and previewStitchType is not overridden, so the CaptureSupportConfig value applies.
 * buildPreviewParams passes a first stream, a second stream and an integer to the inherited
 * previewParams.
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

class OneX2PanoramaSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot
) : CaptureSupportConfig(cameraConfig, snapshot) {

    override val previewFitMode: PreviewFitMode = PreviewFitMode.NONE
    override val previewStabType: PreviewStabType = PreviewStabType.STAB_STILL
    /**
     * Stored once at construction and never recomputed on later reads.
     */
    override val previewGyroType = PreviewGyroType.ONE_X2
    override fun buildPreviewParams(isForLive: Boolean, isForRecord: Boolean): PreviewParams {
        // The live check comes first, so (true, true) yields the live parameters.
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

            // A null from usableRecordStream() falls back to 5760x2880 here but to 1440x720 in the
            // default branch. The second stream is 480x240 here and 1440x720 in the default
            // branch.
            isForRecord -> previewParams(
                usableRecordStream() ?: StreamResolution.STREAM_5760_2880_30FPS,
                StreamResolution.STREAM_480_240_30FPS,
                1
            )

            else -> previewParams(
                usableRecordStream() ?: StreamResolution.STREAM_1440_720_30FPS,
                StreamResolution.STREAM_1440_720_30FPS,
                1
            )
        }
    }
}
