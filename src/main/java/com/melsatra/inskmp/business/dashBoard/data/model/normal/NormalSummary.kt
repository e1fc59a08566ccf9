/*
 * Holds one activity summary record (timing, heart rate, speed, pace, cadence, distance,
 * elevation, start position and device fields) as a kotlinx-serializable data class, with each
 * unit carried in the property name.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.normal

import kotlinx.serialization.Serializable

/**
 * Only activityId, activityName and activityType are nullable. Any field without a default must be
 * present when decoding. manufacturer is the only mutable field and defaults to -1, so it may be
 * left out of the input and set after the object is built.
 */
@Serializable
data class NormalSummary(
    val activityId: String?,
    val activityName: String?,
    val activityType: String?,
    val startTimeInSeconds: Int,
    val startTimeOffsetInSeconds: Int,
    val durationInSeconds: Int,
    val averageHeartRateInBeatsPerMinute: Int,
    val averageSpeedInMetersPerSecond: Float,
    val averagePaceInMinutesPerKilometer: Float,
    val averageBikeCadenceInRoundsPerMinute: Float,
    val averageRunCadenceInStepsPerMinute: Float,
    val averageSwimCadenceInStrokesPerMinute: Float,
    val activeKilocalories: Int,
    val deviceName: String,
    val distanceInMeters: Float,
    val maxBikeCadenceInRoundsPerMinute: Float,
    val maxRunCadenceInStepsPerMinute: Float,
    val maxHeartRateInBeatsPerMinute: Float,
    val maxPaceInMinutesPerKilometer: Float,
    val maxSpeedInMetersPerSecond: Float,
    val numberOfActiveLengths: Int,
    val startingLatitudeInDegree: Float,
    val startingLongitudeInDegree: Float,
    val steps: Int,
    val totalElevationGainInMeters: Float,
    val totalElevationLossInMeters: Float,
    val isParent: Boolean,
    val parentSummaryId: String,
    val manual: Boolean,
    var manufacturer: Int = -1
)
