/*
 * Resolves usage strings to enum entries. Each entry has a lowercase canonical value and a set of
 * accepted alias spellings. fromValue trims its input and returns null for null input or when
 * nothing matches.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

public enum class WorkUsage(
    public val value: String,
    private val aliases: Set<String> = emptySet()
) {
    MAIN("main", setOf("MAIN")),
    LRV("lrv", setOf("LRV")),
    CLOUD_PREVIEW("cloud_preview", setOf("CLOUD_PREVIEW")),
    /**
     * This entry also accepts the ANALYZE spelling as an alias.
     */
    CLOUD_ANALYSE("cloud_analyse", setOf("CLOUD_ANALYSE", "CLOUD_ANALYZE")),
    CLOUD_TIMELINE("cloud_timeline", setOf("CLOUD_TIMELINE")),
    LIVE_PHOTO_IMAGE("live_photo_image", setOf("LIVE_PHOTO_IMAGE")),
    LIVE_PHOTO_SEPARATE_VIDEO("live_photo_separate_video", setOf("LIVE_PHOTO_SEPARATE_VIDEO")),
    IMAGE_GPU_SCALE("image_gpu_scale", setOf("IMAGE_GPU_SCALE"));

    public companion object {
        public fun fromValue(value: String?): WorkUsage? {
            if (value == null) return null

            val normalizedValue = value.trim()
            // An exact match is tried first and a case-insensitive match second. For example, "
            // Main " trims to "Main", fails both exact checks, and then matches MAIN by lowercase
            // comparison.
            return entries.firstOrNull { usage ->
                usage.value == normalizedValue || normalizedValue in usage.aliases
            } ?: entries.firstOrNull { usage ->
                usage.value.lowercase() == normalizedValue.lowercase() ||
                    usage.aliases.any { it.lowercase() == normalizedValue.lowercase() }
            }
        }
    }
}
