/*
 * Holds one merged sample: absolute time, a coordinate list and optional readings. sportType is
 * the only mutable field and defaults to empty.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.strava

data class StravaRealData(
    val time: Long,
    val latLng: List<Double>,
    val distance: Float?,
    val altitude: Float?,
    val velocitySmooth: Float?,
    val heartRate: Int?,
    val cadence: Int?,
    val watts: Int?,
    val temp: Int?,
    val moving: Boolean?,
    val gradeSmooth: Float?,
    var sportType: String = ""
)
