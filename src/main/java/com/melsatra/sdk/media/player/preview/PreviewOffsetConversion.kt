/*
 * The conversion kinds chosen for an OffsetType; each one except ORIGINAL sets one conversion
 * flag.
 */
package com.melsatra.sdk.media.player.preview

internal enum class PreviewOffsetConversion {
    ORIGINAL,
    PROTECTIVE_SHELL,
    PROTECTIVE_SHELL_SPHERE,
    DIVING_WATER,
    AVERAGE_SHELL
}
