/*
 * Holds one recorded point of an activity (position, elevation, heart rate, speed, distance, power
 * and cadence readings), all nullable except the start time. NormalMerger fills activityType,
 * activityId and summary after construction, then sorts and deduplicates the samples by
 * startTimeInSeconds.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.normal

class NormalSample constructor(
    // data
    var startTimeInSeconds: Long = Long.MIN_VALUE,         // required -> sorting
    val latitudeInDegree: Float? = null,
    val longitudeInDegree: Float? = null,
    val elevationInMeters: Float? = null,
    val airTemperatureCelcius: Float? = null,
    val heartRate: Int? = null,
    var speedMetersPerSecond: Float? = null,
    val stepsPerMinute: Float? = null,
    var totalDistanceInMeters: Float? = null,
    val timerDurationInSeconds: Int? = null,
    val clockDurationInSeconds: Int? = null,
    val powerInWatts: Float? = null,
    val bikeCadenceInRPM: Float? = null,
    val swimCadenceInStrokesPerMinute: Float? = null,
) {
    // filled in by NormalMerger
    var activityType: String? = null
    /**
     * Stays empty until NormalMerger assigns either the summary's id or the detail's numeric id.
     */
    var activityId: String = ""
    // add
    var depth: Float? = null
    /**
     * These three fields default to zero rather than null, so a zero cannot be told apart from a
     * missing reading.
     */
    var duration: Int = 0
    var temperature: Float = 0f
    var pressure: Float = 0f
    var summary: NormalSummary? = null

    /**
     * Lists every field in one line, including the ones NormalMerger assigns.
     */
    override fun toString(): String {
        return "GarminSample{activityType='$activityType', activityId='$activityId', startTimeInSeconds=" +
            "$startTimeInSeconds, latitudeInDegree=$latitudeInDegree, longitudeInDegree=" +
            "$longitudeInDegree, elevationInMeters=$elevationInMeters, airTemperatureCelcius=" +
            "$airTemperatureCelcius, heartRate=$heartRate, speedMetersPerSecond=$speedMetersPerSecond" +
            ", stepsPerMinute=$stepsPerMinute, totalDistanceInMeters=$totalDistanceInMeters" +
            ", timerDurationInSeconds=$timerDurationInSeconds, clockDurationInSeconds=" +
            "$clockDurationInSeconds, powerInWatts=$powerInWatts, bikeCadenceInRPM=$bikeCadenceInRPM" +
            ", swimCadenceInStrokesPerMinute=$swimCadenceInStrokesPerMinute, depth=$depth" +
            ", duration=$duration, temperature=$temperature, pressure=$pressure}"
    }
}
