/*
 * One roll-angle sample, pairing a source time with its angle.
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import kotlinx.serialization.Serializable

@Serializable
data class RollAngleData(
    val srcTime: Double,
    val angle: Double,
)
