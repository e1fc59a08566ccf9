/*
 * Derives single-lens preview settings mostly from the snapshot's function mode. VIDEO_SELFIE,
 * PHOTO_NORMAL and VIDEO_SUPER render on a sphere with FIT_10 fit, while any other mode drops to a
 * flat PLANE model with COVER fit and UNPANORAMA files. Stabilization follows
 * isFlowStateEnabledForPreview instead, and the gyro type comes from
 * resolveX3FamilyPreviewGyroType. Unlike the panorama config, fisheye-mask blending is reported as
 * unsupported.
 */
package com.melsatra.sdk.camera.support.device

import com.melsatra.sdk.bridge.shared.preview.PreviewFileType
import com.melsatra.sdk.bridge.shared.preview.PreviewFitMode
import com.melsatra.sdk.bridge.shared.preview.PreviewGyroType
import com.melsatra.sdk.bridge.shared.preview.PreviewRenderModel
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.bridge.shared.preview.PreviewStitchType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.support.CameraRuntimeSnapshot
import com.melsatra.sdk.camera.support.CaptureSupportConfig

class X6SingleLenSupportConfig(
    cameraConfig: ICameraConfig,
    snapshot: CameraRuntimeSnapshot,
) : CaptureSupportConfig(cameraConfig, snapshot) {

    /**
     * These three modes are the same ones that get sphere render models below, so keep the lists
     * in step. For example, VIDEO_SUPER gives FIT_10, FISH_EYE and SPHERE_FISHEYE_DEWARP, while an
     * unlisted mode gives COVER, UNPANORAMA and PLANE.
     */
    override val previewFitMode: PreviewFitMode
        get() = if (snapshot.functionMode == FunctionMode.VIDEO_SELFIE ||
            snapshot.functionMode == FunctionMode.PHOTO_NORMAL ||
            snapshot.functionMode == FunctionMode.VIDEO_SUPER
        ) {
            PreviewFitMode.FIT_10
        } else {
            PreviewFitMode.COVER
        }

    override val previewStitchType: PreviewStitchType
        get() = PreviewStitchType.OPTICAL_FLOW

    /**
     * Function mode plays no part here; enabling the flow state for preview turns stabilization
     * off entirely.
     */
    override val previewStabType: PreviewStabType
        get() = if (isFlowStateEnabledForPreview()) {
            PreviewStabType.STAB_OFF
        } else {
            PreviewStabType.STAB_FULL_DIRECTIONAL
        }

    override val previewGyroType: PreviewGyroType
        get() = resolveX3FamilyPreviewGyroType()

    /**
     * The else branch catches every mode not named, so a newly added FunctionMode lands on
     * UNPANORAMA without a compile error.
     */
    override val previewFileType: PreviewFileType
        get() = when (snapshot.functionMode) {
            FunctionMode.VIDEO_SELFIE -> PreviewFileType.SPECIAL_SELFIE
            FunctionMode.PHOTO_NORMAL, FunctionMode.VIDEO_SUPER -> PreviewFileType.FISH_EYE
            else -> PreviewFileType.UNPANORAMA
        }

    /**
     * VIDEO_SELFIE alone is rendered as a stitched sphere; the two fisheye modes are dewarped
     * rather than stitched.
     */
    override val previewRenderModelType: PreviewRenderModel
        get() = when (snapshot.functionMode) {
            FunctionMode.VIDEO_SELFIE -> PreviewRenderModel.SPHERE_STITCH
            FunctionMode.PHOTO_NORMAL, FunctionMode.VIDEO_SUPER -> PreviewRenderModel.SPHERE_FISHEYE_DEWARP
            else -> PreviewRenderModel.PLANE
        }

    override val isDynamicAlphaSupported: Boolean
        get() = true

    override val isBlendUsingFisheyeMaskSupported: Boolean
        get() = false

    override val isSupportUpFlowV2: Boolean
        get() = true
}
