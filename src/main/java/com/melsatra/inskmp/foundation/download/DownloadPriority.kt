/*
 * DownloadManager's scheduler runs higher ordinals first, so HIGH tasks run before LOW.
 */
package com.melsatra.inskmp.foundation.download

enum class DownloadPriority {
    LOW,
    NORMAL,
    HIGH
}
