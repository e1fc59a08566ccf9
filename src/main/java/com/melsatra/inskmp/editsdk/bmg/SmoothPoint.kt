/*
 * Immutable view sample at one time: fov, distance, angles, pre-roll.
 */
package com.melsatra.inskmp.editsdk.bmg

data class SmoothPoint(
    val time: Double,
    val fov: Float,
    val distance: Float,
    val yaw: Float,
    val pitch: Float,
    val roll: Float,
    val preRoll: Float
)
