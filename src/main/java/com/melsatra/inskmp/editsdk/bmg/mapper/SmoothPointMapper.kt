/*
 * Converts smoothing points both ways by passing seven fields positionally, so both constructors
 * must keep the same parameter order.
 */
package com.melsatra.inskmp.editsdk.bmg.mapper

import com.melsatra.algorithm.SmoothPoints
import com.melsatra.inskmp.editsdk.bmg.SmoothPoint

// region BMG(bmgsdk) <-> BMG(kmp)
fun SmoothPoint.toPlatform(): SmoothPoints.Point = SmoothPoints.Point(
    time, fov, distance, yaw, pitch, roll, preRoll
)

fun SmoothPoints.Point.toKMP(): SmoothPoint = SmoothPoint(
    time, fov, distance, yaw, pitch, roll, preRoll
)
// endregion
