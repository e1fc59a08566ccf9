package com.melsatra.sdk.camera.support

import com.melsatra.graphicpath.render.source.AssetInfo
import com.melsatra.sdk.bridge.shared.preview.CameraPreviewOffsetData
import com.melsatra.sdk.bridge.shared.preview.ICaptureSupportConfig
import com.melsatra.sdk.bridge.shared.preview.PreviewConstraintData
import com.melsatra.sdk.bridge.shared.preview.PreviewFileType
import com.melsatra.sdk.bridge.shared.preview.PreviewFitMode
import com.melsatra.sdk.bridge.shared.preview.PreviewGyroType
import com.melsatra.sdk.bridge.shared.preview.PreviewRenderModel
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.bridge.shared.preview.PreviewStitchType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.photography.StreamResolution
import com.melsatra.sdk.camera.service.preview.PreviewParams

/**
 * A camera model's preview settings. The defaults suit a stitched 360° preview; each model's
 * config overrides what differs, reading [snapshot] for the current mode.
 */
abstract class CaptureSupportConfig(
    protected val cameraConfig: ICameraConfig,
    protected val snapshot: CameraRuntimeSnapshot,
) : ICaptureSupportConfig {
    override val previewWidth: Int get() = snapshot.previewWidth
    override val previewHeight: Int get() = snapshot.previewHeight
    override val previewFps: Int get() = snapshot.previewFps

    /** The preview's width:height in lowest terms; 0:0 while the size is unknown. */
    override val previewScreenRatio: Pair<Int, Int>
        get() {
            tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
            val divisor = gcd(previewWidth, previewHeight).takeIf { it > 0 } ?: return 0 to 0
            return previewWidth / divisor to previewHeight / divisor
        }

    override val previewCameraType: String get() = snapshot.cameraType.type
    override val mediaOffset: CameraPreviewOffsetData get() = CameraPreviewOffsetData()
    override val stabOffset: String get() = ""

    /** The preview stream: its size, the camera and its lens offset; the gyro comes with it. */
    override val previewAssetInfo: AssetInfo?
        get() = AssetInfo().apply {
            width = previewWidth
            height = previewHeight
            captureCameraName = previewCameraType
            offset = mediaOffset.offsetV1
        }
    override val stabAssetInfo: AssetInfo? get() = previewAssetInfo
    override val constraintData: PreviewConstraintData get() = PreviewConstraintData()
    override val previewFitMode: PreviewFitMode get() = PreviewFitMode.CONTAIN
    override val previewStitchType: PreviewStitchType get() = PreviewStitchType.NORMAL
    override val previewStabType: PreviewStabType get() = PreviewStabType.STAB_OFF
    override val previewGyroType: PreviewGyroType get() = PreviewGyroType.X3_FISHEYE
    override val previewFileType: PreviewFileType get() = PreviewFileType.VR360
    override val previewRenderModelType: PreviewRenderModel get() = PreviewRenderModel.SPHERE_STITCH
    override val isRotateEnabled: Boolean get() = false
    override val isRotateScreenRatioEnabled: Boolean get() = false
    override val isStabilizeEnabled: Boolean get() = previewStabType != PreviewStabType.STAB_OFF
    override val isGestureEnabledByMode: Boolean get() = previewFileType == PreviewFileType.VR360
    override val isImageFusionEnabled: Boolean get() = false
    override val isFishEyeEdgePaddingEnabled: Boolean get() = false
    override val isBlendAngleOptimizeEnabled: Boolean get() = false
    override val isPowerPanoEnabled: Boolean get() = false
    override val isDynamicAlphaSupported: Boolean get() = false
    override val isBlendUsingFisheyeMaskSupported: Boolean get() = false
    override val isSupportUpFlowV2: Boolean get() = false
    override val isSelfie: Boolean get() = snapshot.isSelfie
    override val isDualStream: Boolean
        get() = snapshot.currentRecordResolution?.let(cameraConfig::isDualStream) ?: false
    override val previewDeltaNs: Long get() = 0L

    /** The time between preview frames, e.g. 33 ms at 30 fps; 0 while the rate is unknown. */
    override val frameDurationMs: Int get() = if (previewFps > 0) 1000 / previewFps else 0

    /** The streams this model's preview asks for; null where the model keeps the camera's own. */
    open fun buildPreviewParams(isForLive: Boolean, isForRecord: Boolean): PreviewParams? = null

    protected fun previewParams(
        originStreamResolution: StreamResolution,
        previewStreamResolution: StreamResolution,
        scaleAudioMode: Int,
    ): PreviewParams = PreviewParams(originStreamResolution, previewStreamResolution, scaleAudioMode)

    /** The stream of the current record size, if the camera can stream that size. */
    protected fun usableRecordStream(): StreamResolution? =
        snapshot.currentRecordResolution?.let { record ->
            StreamResolution.entries.firstOrNull { it.width == record.width && it.height == record.height }
        }

    /** The first stream for a record preview is the record size when usable; else [defaultResolution]. */
    protected fun configuredFirstStream(
        isForLive: Boolean,
        isForRecord: Boolean,
        defaultResolution: StreamResolution,
    ): StreamResolution = (if (isForRecord && !isForLive) usableRecordStream() else null) ?: defaultResolution

    protected fun isFlowStateEnabledForPreview(): Boolean = snapshot.isFlowStateEnabled

    /** The X3 family's fisheye gyro, turned 180° about Z for a selfie. */
    protected fun resolveX3FamilyPreviewGyroType(): PreviewGyroType =
        if (snapshot.isSelfie) PreviewGyroType.X3_Z180 else PreviewGyroType.X3_FISHEYE

    /** The ONE R/RS 360 lenses keep the dual-fisheye gyro layout of the ONE X2. */
    protected fun resolveOneRFisheyePreviewGyroType(): PreviewGyroType = PreviewGyroType.ONE_X2

    protected fun resolveOneRs283PanoramaPreviewGyroType(): PreviewGyroType = resolveOneRFisheyePreviewGyroType()
}
