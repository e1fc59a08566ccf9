/*
 * Immutable four-side insets, scalable by a factor, summable per axis, applied to a RectF by
 * rectWithMargin.
 */
package com.melsatra.inskmp.editsdk.utils

data class EdgeInsetsF(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
) {
    constructor(margin: Float) : this(margin, margin, margin, margin)

    operator fun times(times: Float) = EdgeInsetsF(
        left = left * times,
        top = top * times,
        right = right * times,
        bottom = bottom * times,
    )

    val horizontal: Float get() = left + right

    val vertical: Float get() = top + bottom

    companion object {
        val zero: EdgeInsetsF get() = EdgeInsetsF(0f, 0f, 0f, 0f)
    }
}

/**
 * Result is in the rect's local space: RectF(0, 0, 100, 50) with EdgeInsetsF(10f) gives RectF(10,
 * 10, 90, 40); a non-positive remaining size gives an empty RectF.
 */
fun RectF.rectWithMargin(margin: EdgeInsetsF): RectF {
    val width = width() - margin.right
    if (width <= 0f) {
        return RectF()
    }
    val height = height() - margin.bottom
    if (height <= 0f) {
        return RectF()
    }
    return RectF(
        margin.left,
        margin.top,
        width,
        height,
    )
}
