package com.melsatra.inskmp.editsdk.utils

/**
 * A point with float coordinates.
 */
data class PointF(var x: Float = 0f, var y: Float = 0f)
