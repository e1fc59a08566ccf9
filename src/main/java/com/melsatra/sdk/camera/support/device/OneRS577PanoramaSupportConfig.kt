/*
 * Supplies the preview configuration for one camera's panorama capture. Fit mode, stabilization
 * and stitch types are fixed, while the gyro type is resolved when read. buildPreviewParams
 * chooses between a live branch, a record branch and a default branch. Each branch passes a first
 * stream, a second stream and an integer to the inherited previewParams.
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

class OneRS577PanoramaSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot
) : CaptureSupportConfig(cameraConfig, snapshot) {

    override val previewFitMode: PreviewFitMode = PreviewFitMode.NONE
    override val previewStabType: PreviewStabType = PreviewStabType.STAB_STILL
    /**
     * A getter rather than a stored value, so resolveOneRFisheyePreviewGyroType runs on every read
     * instead of once at construction.
     */
    override val previewGyroType: PreviewGyroType
        get() = resolveOneRFisheyePreviewGyroType()
    override val previewStitchType = PreviewStitchType.NORMAL

    override fun buildPreviewParams(isForLive: Boolean, isForRecord: Boolean): PreviewParams {
        // isForLive is tested first, so a call with both flags true takes the live branch and
        // ignores isForRecord.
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

            // If usableRecordStream() returns null, 5760x2880 is used as the first stream. In the
            // default branch the same null falls back to 1440x720 instead.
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
