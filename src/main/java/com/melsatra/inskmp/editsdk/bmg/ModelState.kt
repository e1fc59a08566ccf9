/*
 * Describes one model state at a timestamp; the rectangle can be held as Double or Float lists.
 */
package com.melsatra.inskmp.editsdk.bmg

data class ModelState(
    var valueType: Int = 0,  // see ModelStateType
    var timestampMs: Double,
    var fov: Float,
    var distance: Float,
    var quat: List<Double>?,
    var preRoll: Float,
    var pitch: Float,
    var yaw: Float,
    var rect: List<Double>?,
    var floatRect: List<Float>? = null,
    var modelAlpha: Float,
    var extraInfo: String? = null
) {

    /**
     * On first read, fills floatRect from rect and caches it; if both are null, returns an empty
     * list and checks again on the next read.
     */
    val notNullFloatRect: List<Float>
        get() {
            floatRect = floatRect ?: rect?.map { it.toFloat() }
            return floatRect ?: emptyList()
        }
}
