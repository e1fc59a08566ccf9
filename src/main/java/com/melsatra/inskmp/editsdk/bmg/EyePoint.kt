/*
 * Mutable holder for one eye point, with all four values starting at zero.
 */
package com.melsatra.inskmp.editsdk.bmg

data class EyePoint(
    var fov: Double = 0.0,
    var distance: Double = 0.0,
    var ratio: Double = 0.0,
    var modelAlpha: Double = 0.0,
)
