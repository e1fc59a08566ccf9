/*
 * Collects counts and flags describing an edit session in one scene, and flattens them into a
 * string-keyed map of parameters.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * Every field except scene is a var, so callers can fill in counts after construction; the
 * defaults give zero counts and a "local" asset location.
 */
data class EditContext(
    val scene: EditScene,
    var clipCount: Int = 0,
    var totalClipDurationMs: Long = 0,
    var effectCount: Int = 0,
    var hasPictureInPicture: Boolean = false,
    var hasRemoteAsset: Boolean = false,
    var assetLocationType: String = "local",
    var hasFileCache: Boolean = false,
    var deviceModel: String = "",
    var transitionCount: Int = 0,
    var previewMode: String = "",
    var clipFiles: List<Map<String, Any>> = emptyList()
) {
    /**
     * Builds a new read-only map from the current field values under snake_case keys; clipFiles is
     * left out, so per-file data never appears here.
     */
    fun toParams(): Map<String, Any> = mapOf(
        "scene" to scene.value,
        "clip_count" to clipCount,
        "total_clip_duration_ms" to totalClipDurationMs,
        "effect_count" to effectCount,
        "has_pip" to hasPictureInPicture,
        "has_remote_asset" to hasRemoteAsset,
        "asset_location_type" to assetLocationType,
        "has_file_cache" to hasFileCache,
        "device_model" to deviceModel,
        "transition_count" to transitionCount,
        "preview_mode" to previewMode
    )
}
