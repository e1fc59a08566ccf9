/*
 * Lists the known result sources with their wire strings and parses loosely written raw values
 * into them.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPApeiResultSource(
    val value: String,
) {
    InCameraData("in_camera_data"),
    ApeiModelCache("apei_model_cache"),
    FeedFrame("feed_frame");
    companion object {
        fun fromRaw(raw: String?): KMPApeiResultSource? {
            // Trims, rejects blank input, turns hyphens into underscores and lowercases, so "
            // Media-Player " becomes "media_player" and maps to FeedFrame; null, blank or unknown
            // text gives null.
            val normalized = raw?.trim()?.takeIf { it.isNotEmpty() }
                ?.replace("-", "_")
                ?.lowercase()
                ?: return null
            return when (normalized) {
                "in_camera_data", "incameradata", "camera" -> InCameraData
                "apei_model_cache", "model_cache", "apeimodelcache", "cache", "cover" -> ApeiModelCache
                "feed_frame", "mediaplayer", "media_player", "feedframe" -> FeedFrame
                else -> null
            }
        }
    }
}
