/*
 * Picks the preview settings for a single-lens capture mode with fixed stitch, stabilization and
 * gyro types. Fit mode, file type and the idle preview stream all depend on the same inherited
 * isFlowStateEnabledForPreview check. When it is true the result is FILL, UNPANORAMA and 1760x990;
 * when it is false the result is CONTAIN, WIDE_ANGLE and 1152x768. buildPreviewParams gives
 * previewParams a first stream, the 424x240 15 fps second stream in all four branches, and a last
 * argument that is 1 only when recording.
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

class OneRS283SingleLenSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot
) : CaptureSupportConfig(cameraConfig, snapshot) {
    override val previewStitchType: PreviewStitchType
        get() = PreviewStitchType.NORMAL

    /**
     * Each read calls the flow-state check again, so the result is never cached.
     */
    override val previewFitMode: PreviewFitMode
        get() = if (isFlowStateEnabledForPreview()) {
            PreviewFitMode.FILL
        } else {
            PreviewFitMode.CONTAIN
        }

    override val previewFileType: PreviewFileType
        get() = if (isFlowStateEnabledForPreview()) {
            PreviewFileType.UNPANORAMA
        } else {
            PreviewFileType.WIDE_ANGLE
        }

    override val previewStabType: PreviewStabType
        get() = PreviewStabType.STAB_FREE_FOOTAGE

    override val previewGyroType: PreviewGyroType
        get() = PreviewGyroType.ONE_R_WIDE

    override fun buildPreviewParams(isForLive: Boolean, isForRecord: Boolean): PreviewParams {
        // Live wins over record when both flags are true. The flow-state check is reached only
        // when neither flag is set.
        return when {
            isForLive -> previewParams(
                configuredFirstStream(
                    true,
                    false,
                    StreamResolution.STREAM_1920_1080_30FPS
                ),
                StreamResolution.STREAM_424_240_15FPS,
                0
            )

            // This branch passes false then true to configuredFirstStream, the reverse of the live
            // branch, along with its own 5312x2988 constant.
            isForRecord -> previewParams(
                configuredFirstStream(
                    false,
                    true,
                    StreamResolution.STREAM_5312_2988_30FPS
                ),
                StreamResolution.STREAM_424_240_15FPS,
                1
            )

            // Without live or record, the first stream is a fixed constant and
            // configuredFirstStream is not called.
            isFlowStateEnabledForPreview() -> previewParams(
                StreamResolution.STREAM_1760_990_30FPS,
                StreamResolution.STREAM_424_240_15FPS,
                0
            )

            else -> previewParams(
                StreamResolution.STREAM_1152_768_30FPS,
                StreamResolution.STREAM_424_240_15FPS,
                0
            )
        }
    }
}
