/*
 * An immutable value holding an Int ratio pair plus the minimum, maximum and default field of view
 * and distance.
 */
package com.melsatra.sdk.media.player.preview

internal data class PreviewPlayerConstraintState(
    val ratio: Pair<Int, Int>,
    val minFov: Float,
    val maxFov: Float,
    val defaultFov: Float,
    val minDistance: Float,
    val maxDistance: Float,
    val defaultDistance: Float,
)
