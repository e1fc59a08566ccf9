package com.melsatra.sdk.bridge.shared.preview

// How a camera's live preview is rendered. nativeValue is the player engine's constant for each
// (stabilization, stitch, render model and fit values as the engine's own tables give them).

enum class PreviewFileType { UNPANORAMA, VR360, FISH_EYE, WIDE_ANGLE, SPECIAL_SELFIE }

enum class PreviewFitMode(val nativeValue: Int) { NONE(0), CONTAIN(1), FILL(2), COVER(3), FIT_10(10) }

enum class PreviewGyroType(val nativeValue: Int) { ONE_X2(0), ONE_R_WIDE(1), ONE_RS_WIDEANGLE(2), X3_FISHEYE(3), X3_Z180(4) }

enum class PreviewRenderModel(val nativeValue: Int) {
    SPHERE_STITCH(2),
    SPHERE_FISHEYE_DEWARP(4),
    PLANE_STITCH(11),
    PLANE(20),
}

enum class PreviewStabType(val nativeValue: Int) {
    STAB_OFF(-1),
    STAB_STILL(0),
    STAB_Z_DIRECTIONAL(1),
    STAB_FULL_DIRECTIONAL(2),
    STAB_FREE_FOOTAGE(4),
}

enum class PreviewStitchType(val nativeValue: Int) { NORMAL(0), OPTICAL_FLOW(2) }

/** The view limits of the preview: its ratio, field of view and distance ranges. */
data class PreviewConstraintData(
    val widthRatio: Int = 2,
    val heightRatio: Int = 1,
    val minFov: Float = 60f,
    val maxFov: Float = 120f,
    val defaultFov: Float = 90f,
    val minDistance: Float = 0f,
    val maxDistance: Float = 1f,
    val defaultDistance: Float = 0f,
)
