/*
 * Mutable min and max Fov pair, stored as Double rather than Float.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

data class TextFovInPaniniValue(
    var minFov: Double,
    var maxFov: Double,
): TextValue {
}
