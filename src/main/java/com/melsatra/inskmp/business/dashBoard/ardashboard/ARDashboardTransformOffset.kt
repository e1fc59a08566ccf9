/*
 * Serializable result of the offset mapping; every field defaults to 0, and the calculator always
 * sets offsetZ to 0.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import kotlinx.serialization.Serializable

@Serializable
data class ARDashboardTransformOffset(
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val offsetZ: Float = 0f,
    val eulerRotationX: Float = 0f,
    val eulerRotationY: Float = 0f,
)
