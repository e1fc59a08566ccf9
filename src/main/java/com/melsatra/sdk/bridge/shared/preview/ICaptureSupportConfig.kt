package com.melsatra.sdk.bridge.shared.preview

import com.melsatra.graphicpath.render.source.AssetInfo

/** How the connected camera's live preview is to be shown, in its current mode. */
interface ICaptureSupportConfig {
    val previewWidth: Int
    val previewHeight: Int
    val previewFps: Int
    val previewScreenRatio: Pair<Int, Int>
    val previewCameraType: String
    val mediaOffset: CameraPreviewOffsetData
    val stabOffset: String
    /** The preview stream as the engine reads it, and the stream the stabilizer reads its gyro from. */
    val previewAssetInfo: AssetInfo?
    val stabAssetInfo: AssetInfo?
    val constraintData: PreviewConstraintData
    val previewFitMode: PreviewFitMode
    val previewStitchType: PreviewStitchType
    val previewStabType: PreviewStabType
    val previewGyroType: PreviewGyroType
    val previewFileType: PreviewFileType
    val previewRenderModelType: PreviewRenderModel
    val isRotateEnabled: Boolean
    val isRotateScreenRatioEnabled: Boolean
    val isStabilizeEnabled: Boolean
    val isGestureEnabledByMode: Boolean
    val isImageFusionEnabled: Boolean
    val isFishEyeEdgePaddingEnabled: Boolean
    val isBlendAngleOptimizeEnabled: Boolean
    val isPowerPanoEnabled: Boolean
    val isDynamicAlphaSupported: Boolean
    val isBlendUsingFisheyeMaskSupported: Boolean
    val isSupportUpFlowV2: Boolean
    val isSelfie: Boolean
    val isDualStream: Boolean
    val previewDeltaNs: Long
    val frameDurationMs: Int
}
