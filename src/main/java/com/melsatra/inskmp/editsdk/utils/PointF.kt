package com.melsatra.inskmp.editsdk.utils

/**
 * A point with float coordinates; as a vector it adds, subtracts and scales by components.
 */
data class PointF(var x: Float = 0f, var y: Float = 0f) {
    operator fun plus(other: PointF): PointF = PointF(x + other.x, y + other.y)

    operator fun minus(other: PointF): PointF = PointF(x - other.x, y - other.y)

    operator fun times(factor: Float): PointF = PointF(x * factor, y * factor)
}
