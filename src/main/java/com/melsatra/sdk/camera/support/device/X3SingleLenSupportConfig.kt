/*
 * Supplies the single-lens X3 preview settings by reading the runtime snapshot's function mode,
 * selfie flag and current record resolution, plus whether flow state is enabled for preview.
 * Stitch and stabilization are fixed. Fit mode and file type follow the same three-way choice:
 * VIDEO_SELFIE first, then flow state, then a default. buildPreviewParams chooses the origin
 * stream, preview stream and audio scale mode in a fixed order: live, record, VIDEO_SELFIE, then
 * by flow state and orientation.
 */
package com.melsatra.sdk.camera.support.device

import com.melsatra.sdk.bridge.shared.preview.PreviewFileType
import com.melsatra.sdk.bridge.shared.preview.PreviewFitMode
import com.melsatra.sdk.bridge.shared.preview.PreviewGyroType
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.bridge.shared.preview.PreviewStitchType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.RecordResolution
import com.melsatra.sdk.camera.core.model.photography.StreamResolution
import com.melsatra.sdk.camera.service.preview.PreviewParams
import com.melsatra.sdk.camera.support.CameraRuntimeSnapshot
import com.melsatra.sdk.camera.support.CaptureSupportConfig

class X3SingleLenSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot,
) : CaptureSupportConfig(cameraConfig, snapshot) {
    override val previewStitchType: PreviewStitchType
        get() = PreviewStitchType.OPTICAL_FLOW

    override val previewStabType: PreviewStabType
        get() = PreviewStabType.STAB_FULL_DIRECTIONAL

    /**
     * VIDEO_SELFIE is checked before flow state, so selfie video gets NONE even when flow state is
     * enabled. Otherwise flow state gives FILL, and every other case gets CONTAIN.
     */
    override val previewFitMode: PreviewFitMode
        get() = if (snapshot.functionMode == FunctionMode.VIDEO_SELFIE) {
            PreviewFitMode.NONE
        } else if (isFlowStateEnabledForPreview()) {
            PreviewFitMode.FILL
        } else {
            PreviewFitMode.CONTAIN
        }

    /**
     * Uses the same order of checks as previewFitMode, so the two stay paired: NONE with
     * SPECIAL_SELFIE, FILL with UNPANORAMA, CONTAIN with FISH_EYE.
     */
    override val previewFileType: PreviewFileType
        get() = if (snapshot.functionMode == FunctionMode.VIDEO_SELFIE) {
            PreviewFileType.SPECIAL_SELFIE
        } else if (isFlowStateEnabledForPreview()) {
            PreviewFileType.UNPANORAMA
        } else {
            PreviewFileType.FISH_EYE
        }

    override val previewGyroType: PreviewGyroType
        get() = if (snapshot.functionMode == FunctionMode.VIDEO_SELFIE) {
            PreviewGyroType.X3_FISHEYE
        } else if (snapshot.isSelfie) {
            PreviewGyroType.X3_Z180
        } else {
            PreviewGyroType.X3_FISHEYE
        }

    override fun buildPreviewParams(
        isForLive: Boolean,
        isForRecord: Boolean
    ): PreviewParams {
        // Read once so that the preview size chosen below and the later branch both see the same
        // value.
        val isNewFlowStateEnabled = isFlowStateEnabledForPreview()
        val record = snapshot.currentRecordResolution
        // Portrait means strictly taller than wide, so a square resolution or a null record
        // resolution counts as landscape. For example, 1080x1920 is portrait and 1920x1080 is not.
        val isPortrait = record?.let { it.width < it.height } ?: false
        // Only the live and record branches use this value: 368x368 without flow state, otherwise
        // 360x640 or 640x360 depending on orientation.
        val standardResolution = if (!isNewFlowStateEnabled) {
            StreamResolution.STREAM_368_368_30FPS
        } else {
            if (isPortrait) {
                StreamResolution.STREAM_360_640_30FPS
            } else {
                StreamResolution.STREAM_640_360_30FPS
            }
        }
        // Branch order matters. Live wins over record, and both are checked before VIDEO_SELFIE,
        // so a selfie-video live or record request still takes the record stream and
        // standardResolution.
        return if (isForLive) {
            // When usableRecordStream() yields null, live falls back to 1920x1080 and record to
            // 3840x2160. Live is the only one of these two that uses audio mode 0.
            previewParams(
                originStreamResolution = usableRecordStream() ?: StreamResolution.STREAM_1920_1080_30FPS,
                previewStreamResolution = standardResolution,
                scaleAudioMode = 0,
            )
        } else if (isForRecord) {
            previewParams(
                originStreamResolution = usableRecordStream() ?: StreamResolution.STREAM_3840_2160_30FPS,
                previewStreamResolution = standardResolution,
                scaleAudioMode = 1,
            )
        } else if (snapshot.functionMode == FunctionMode.VIDEO_SELFIE) {
            // Plain selfie-video preview ignores the record stream and always uses a 2880x720
            // origin with a 480x240 preview.
            previewParams(
                originStreamResolution = StreamResolution.STREAM_2880_720_30FPS,
                previewStreamResolution = StreamResolution.STREAM_480_240_30FPS,
                scaleAudioMode = 0,
            )
        } else if (!isNewFlowStateEnabled) {
            // In the remaining plain-preview branches, the preview size equals the fallback origin
            // size. It is square 1152x1152 when flow state is off.
            previewParams(
                originStreamResolution = usableRecordStream() ?: StreamResolution.STREAM_1152_1152_30FPS,
                previewStreamResolution = StreamResolution.STREAM_1152_1152_30FPS,
                scaleAudioMode = 1,
            )
        } else if (isPortrait) {
            // A portrait record resolution such as 1080x1920 lands here with 648x1152. A landscape
            // one such as 1920x1080 falls through to 1152x648 below.
            previewParams(
                originStreamResolution = usableRecordStream() ?: StreamResolution.STREAM_648_1152_30FPS,
                previewStreamResolution = StreamResolution.STREAM_648_1152_30FPS,
                scaleAudioMode = 1,
            )
        } else {
            previewParams(
                originStreamResolution = usableRecordStream() ?: StreamResolution.STREAM_1152_648_30FPS,
                previewStreamResolution = StreamResolution.STREAM_1152_648_30FPS,
                scaleAudioMode = 1,
            )
        }
    }
}
