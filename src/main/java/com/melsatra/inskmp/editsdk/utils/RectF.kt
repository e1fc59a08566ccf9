/*
 * Holds an axis-aligned rectangle as four mutable edges. Width, height and center are worked out
 * from the edges on each call, and the companion builds a rectangle from a center or a top-left
 * corner plus a SizeF.
 */
package com.melsatra.inskmp.editsdk.utils

/**
 * A rectangle given by its four edges (left <= right, top <= bottom for a normal rect).
 */
data class RectF(
    var left: Float = 0f,
    var top: Float = 0f,
    var right: Float = 0f,
    var bottom: Float = 0f,
) {
    constructor(rect: RectF) : this(rect.left, rect.top, rect.right, rect.bottom)

    fun width(): Float = right - left

    fun height(): Float = bottom - top

    fun centerX(): Float = (left + right) / 2

    fun centerY(): Float = (top + bottom) / 2

    fun center(): PointF = PointF(centerX(), centerY())

    companion object {
        // Half the size goes to each side of the center: center (10, 10) with size 4 x 2 gives
        // left 8, top 9, right 12, bottom 11.
        fun initWithCenter(center: PointF, size: SizeF): RectF = RectF(
            center.x - size.width / 2,
            center.y - size.height / 2,
            center.x + size.width / 2,
            center.y + size.height / 2,
        )

        fun initWithTopLeft(topLeft: PointF, size: SizeF): RectF =
            RectF(topLeft.x, topLeft.y, topLeft.x + size.width, topLeft.y + size.height)
    }
}

fun RectF.getSize(): SizeF = size
