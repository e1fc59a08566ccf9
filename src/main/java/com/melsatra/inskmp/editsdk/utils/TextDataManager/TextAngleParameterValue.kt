/*
 * Mutable data holder for default, minimum and maximum Fov and distance, plus an optional Panini
 * alpha.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

data class TextAngleParameterValue(
    var defaultFov: Float,
    var defaultDistance: Float,
    var minFov: Float,
    var minDistance: Float,
    var maxFov: Float,
    var maxDistance: Float,
    var defaultPaniniAlpha: Float?,
    ): TextValue {
}
