/*
 * Immutable list of eye points that EyePointManager hands to the platform manager.
 */
package com.melsatra.inskmp.editsdk.bmg

data class EyePointConfig(
    val eyePoints: List<EyePoint>,
)
