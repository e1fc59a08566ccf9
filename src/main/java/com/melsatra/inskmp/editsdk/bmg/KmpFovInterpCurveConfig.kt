/*
 * Holds the mutable settings that the Android extensions turn into a FovInterpCurve through
 * toPlatform; the start and end real vertical field of view are in degrees.
 */
package com.melsatra.inskmp.editsdk.bmg

data class KmpFovInterpCurveConfig(var deDistort: Boolean,
                                   var debug: Boolean = false,
                                   var aspect: Float,
                                   var startRealYFovDegree: Double,
                                   var endRealYFovDegree: Double,
                                   var eyePointArrayList: MutableList<EyePoint>)
