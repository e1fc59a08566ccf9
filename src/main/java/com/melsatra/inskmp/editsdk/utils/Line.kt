/*
 * Holds a segment as its two PointF endpoints, with value equality.
 */
package com.melsatra.inskmp.editsdk.utils

data class Line(val p1: PointF, val p2: PointF)
