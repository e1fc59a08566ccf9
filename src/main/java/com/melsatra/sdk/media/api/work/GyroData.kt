/*
 * An immutable sample of three acceleration axes and three rotation axes with a Long timestamp.
 */
package com.melsatra.sdk.media.api.work

data class GyroData(
    val accelerateX: Double,
    val accelerateY: Double,
    val accelerateZ: Double,
    val rotationX: Double,
    val rotationY: Double,
    val rotationZ: Double,
    val timestamp: Long,
)
