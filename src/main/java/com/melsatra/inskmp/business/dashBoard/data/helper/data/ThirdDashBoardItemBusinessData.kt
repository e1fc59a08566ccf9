/*
 * Holds one timestamped activity sample of sensor readings such as steps, distance, heart rate and
 * position, serializable with kotlinx.serialization. Time is stored as whole seconds plus a
 * separate millisecond part `ms`, and the interface methods read, set and combine these. Dive and
 * fishing readings are body properties, so data class equality and toString ignore them.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class ThirdDashBoardItemBusinessData(
    var stepCount: Float?,
    var distanceInMeter: Float?,
    var powerInWatts: Float?,
    var latitude: Float?,
    var longtitude: Float?,
    var heartRate: Int?,
    var pace: Float?,
    var speedMetersPerSecond: Float?,
    var accelerate: Float?,
    var elevationInMeters: Float?,
    var slope: Int?,
    var direction: Float?,
    var stepsPerMinute: Float?,
    var startTimeInSeconds: Long,
    var bikeCadenceInRPM: Float?,
    private var ms: Short,
    var activityId: String?,
    var calories: Double?,
) : IDashboardInterceptData<ThirdDashBoardItemBusinessData> {
    /**
     * Declared outside the constructor, so equals, hashCode and toString skip this field and the
     * ones below it.
     */
    var depth: Float? = null
    var diveProfileIndex: Int = 0
    var duration: Int? = null
    var temperature: Float? = null
    var pressure: Float? = null
    var lineLength: Float? = null
    var wireSpeed: Float? = null
    var manualStrength: Float? = null
    var machineStrength: Float? = null
    var strength: Float? = null
    var fishingControlMode: String? = null
    var fishingDuration: Int? = null

    /**
     * Builds an empty sample: every reading is null, ms is 0, and only the timestamp and
     * activityId are set.
     */
    constructor(timestamp: Long, activityId: String?) : this(
        null, null, null, null, null, null, null, null, null, null, null, null, null, timestamp, null, 0, activityId, null
    )

    /**
     * Adds ms to whole seconds scaled by 1000, so 1700 seconds with ms 250 gives 1,700,250;
     * getUTCTimeInMs uses the same formula.
     */
    val startTimeInMillSeconds: Long
        get() = startTimeInSeconds * 1000 + ms

    /**
     * Data class copy() carries over only constructor parameters, so depth, the fishing fields and
     * the other body properties are set on the copy here.
     */
    override fun copySelf(): ThirdDashBoardItemBusinessData {
        return copy().also {
            it.depth = depth
            it.diveProfileIndex = diveProfileIndex
            it.duration = duration
            it.temperature = temperature
            it.pressure = pressure
            it.lineLength = lineLength
            it.wireSpeed = wireSpeed
            it.manualStrength = manualStrength
            it.machineStrength = machineStrength
            it.strength = strength
            it.fishingControlMode = fishingControlMode
            it.fishingDuration = fishingDuration
        }
    }

    override fun getUTCTimeInSecond(): Long = startTimeInSeconds

    /**
     * Only the seconds part changes here; the stored ms is left as it is.
     */
    override fun setUTCTimeInSecond(time: Long) {
        startTimeInSeconds = time
    }

    override fun getUTCTimeInMs(): Long = startTimeInSeconds * 1000 + ms

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    override fun getMs(): Short {
        return ms
    }

}
