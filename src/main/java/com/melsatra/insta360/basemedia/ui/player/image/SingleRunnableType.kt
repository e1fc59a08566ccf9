/*
 * Kinds of single update task; NORMAL is what type() returns by default.
 */
package com.melsatra.insta360.basemedia.ui.player.image

enum class SingleRunnableType {
    NORMAL,
    CROP,
    UNDERWATER3
}
