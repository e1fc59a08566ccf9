package com.melsatra.sdk.media.player.preview

/**
 * How the viewer takes part in a live preview; WATCH only shows the stream.
 */
enum class InteractiveModes {
    WATCH
}
