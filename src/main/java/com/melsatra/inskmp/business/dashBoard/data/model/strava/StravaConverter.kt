/*
 * Turns a list of per-sample activity records into one dashboard entity that holds per-metric time
 * series, their peaks, a GPS route and a sport theme. A first pass collects GPS points. A second
 * pass walks the same samples in order and keeps the previous distance, altitude, speed, power and
 * timestamps in local variables to derive slope, pace, speed change, step count and energy. Each
 * series then goes through fillInOnePointPerSecond, and convert adds the settlement and the widget
 * list once the entity exists.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.strava

import com.melsatra.inskmp.business.dashBoard.data.IConverter
import com.melsatra.inskmp.business.dashBoard.data.helper.data.BikeCadenceData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.DistanceData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.ElevationData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.GpsDataWrapper
import com.melsatra.inskmp.business.dashBoard.data.helper.data.HeartRateData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.MultipleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.data.PowerData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SlopeData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SpeedData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.StepData
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardMultipleRecordSettlementMapper
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.editsdk.work.data.GpsData
import kotlin.math.ceil
import kotlin.math.max

/****
 *  ---------------------------------
 *  | Stream Type            | Unit     |
 *  ---------------------------------
 *  |  time                   | second   |
 *  |  distance               | m        |
 *  |  latlng                 | degree   |
 *  |  altitude               | m        |
 *  |  smooth_grade           | %        |
 *  |  velocity_smooth        | m/s      |
 *  |  heartrate              | bpm      |
 *  |  cadence                | rpm      |
 *  |  watts                  | W        |
 *  |  moving                 |          |
 *  |  grade_smooth           |          |
 *  ---------------------------------
 */
class StravaConverter(
    private val startTimeInS: Long,
    private val endTimeInS: Long,
): IConverter<List<StravaRealData>, MultipleRecordListBusinessEntity> {

    /**
     * The settlement is built from the finished entity and its theme type before
     * getWidgetListFromCurData runs on the same object.
     */
    override fun convert(input: List<StravaRealData>): MultipleRecordListBusinessEntity {
        val newData = buildEntityFromData(input)
        newData.settlement = DashboardMultipleRecordSettlementMapper.fromSummary(newData, newData.dashBoardThemeTypeEnum)
        newData.getWidgetListFromCurData()
        return newData
    }

    /**
     * Deltas such as slope, speed change and energy compare each sample with the previous sample
     * in list order that carried the same field. A peak stays null when no sample has its field,
     * and once set it never falls below zero because each comparison uses zero as the floor.
     */
    private fun buildEntityFromData(input: List<StravaRealData>): MultipleRecordListBusinessEntity {
        val speedDataList = arrayListOf<SpeedData>()
        val bikeCadenceList = arrayListOf<BikeCadenceData>()
        val powerDataList = arrayListOf<PowerData>()
        val elevationDataList = arrayListOf<ElevationData>()
        val heartRateDataList = arrayListOf<HeartRateData>()
        val distanceDataList = arrayListOf<DistanceData>()
        val stepDataList = arrayListOf<StepData>()
        val gpsDataList = arrayListOf<GpsData>()
        val slopeDataList = arrayListOf<SlopeData>()
        var sportTypeEnum = KMPDashBoardThemeType.GENERAL
        var maxSlope: Int? = null
        var curSlope = 0
        var maxPower: Float? = null
        var curPower = 0f
        var maxDistance: Float? = null
        var curDistance = 0f
        var latestDistance = 0f
        var maxSpeed: Float? = null
        var maxPowForFoot: Float? = null
        var maxCadence: Float? = null
        var maxAltitude: Float? = null
        var latestAltitude = 0f
        var curSpeed = 0f
        var maxSpeedRate: Float? = null
        var maxHeartRate: Int? = null
        var curEnergy: Double? = null
        var curAltitude = 0f
        var curStepCount: Float? = null
        // Minus one means there is no earlier sample, so the first speed sample derives no change;
        // the power timestamp is read only after a nonzero power sample has set it.
        var lastSpeedTimestamp = -1
        var lastPowerTimestamp = -1
        var curPowerForCycling = 0f
        // Sliding window of up to three per-sample slopes, in whole percent.
        val slopeForCompute = arrayListOf<Int>()

        // A point is added only when latLng has at least two entries; seconds become milliseconds,
        // so time 12 gives UTCTimeMs 12000.
        for (item in input) {
            val timeInS = item.time
            val latitude = item.latLng.getOrNull(0)
            val longitude = item.latLng.getOrNull(1)
            if (latitude != null && longitude != null) {
                gpsDataList.add(GpsData().apply {
                    this.UTCTimeMs = timeInS * 1000
                    this.latitude = latitude
                    this.longitude = longitude
                })
            }
        }
        for (item in input) {
            val timeInS = item.time
            item.altitude?.also {
                curAltitude = it.toFloat()
                elevationDataList.add(ElevationData(timeInS, curAltitude))
                maxAltitude = max(curAltitude, maxAltitude ?: 0f)
                // Distance is read only inside the altitude branch, so a sample with distance but
                // no altitude adds no distance point and no slope.
                item.distance?.also { distance ->
                    curDistance = distance.toFloat()
                    var slope = 0f
                    // A zero previous distance (the first sample, or a track that starts at zero)
                    // or an unchanged distance leaves slope at 0 and avoids a division by zero.
                    // Example: altitude 100 to 102 m over distance 50 to 70 m gives 2 / 20 = 0.1,
                    // stored as 10.
                    if (curDistance > 0f && latestDistance > 0f && curDistance != latestDistance) {
                        slope = (curAltitude - latestAltitude) / (curDistance - latestDistance)
                    }
                    slopeForCompute.add((slope * 100).toInt())
                    while (slopeForCompute.size > 3) {
                        slopeForCompute.removeAt(0)
                    }
                    // slope in percent, averaged over the last three samples and capped at 100
                    curSlope = if (slopeForCompute.size == 3) slopeForCompute.average().toInt() else 0
                    // The window reports 0 until it holds three slopes, and only the upper bound
                    // is clamped, so descents stay negative.
                    if (curSlope > 100) {
                        curSlope = 100
                    }
                    maxSlope = max(maxSlope ?: 0, curSlope)
                    // The slope series stores the record's smoothed grade truncated to an int; the
                    // computed curSlope feeds only maxSlope.
                    item.gradeSmooth?.toFloat()?.let { grade ->
                        slopeDataList.add(SlopeData(timeInS, grade.toInt()))
                    }
                    distanceDataList.add(DistanceData(timeInS, curDistance))
                    maxDistance = max(curDistance, maxDistance ?: 0f)
                    latestDistance = curDistance
                }
                // Altitude is kept even when distance is missing, so the next slope compares this
                // altitude with the last distance seen.
                latestAltitude = curAltitude
            }

            item.heartRate?.also {
                heartRateDataList.add(HeartRateData(timeInS, it))
                maxHeartRate = max(it, maxHeartRate ?: 0)
            }
            val cadence = item.cadence?.also {
                // Each sample adds cadence / 60 steps, one second's worth. Cadence 90 adds 1.5, so
                // after two samples the count is 3.0, and the stored count is its ceiling.
                val stepCount = (curStepCount ?: 0f) + (it / 60f)
                curStepCount = stepCount
                stepDataList.add(StepData(timeInS, it.toFloat(), ceil(stepCount).toInt()))
            }
            item.velocitySmooth?.also {
                val speed = it.toFloat()
                // Pace is seconds per kilometre: 4 m/s gives 1000 / 4 = 250. A speed of zero gives
                // a pace of 0 instead of a division by zero.
                val pace = if(speed == 0f) 0f else 1000 / speed
                var re = 0f
                // Speed change per second against the previous speed sample: 4 to 5 m/s over 2 s
                // gives 0.5. It stays 0 for the first sample or a repeated timestamp.
                if (lastSpeedTimestamp > 0f && item.time > 0f && lastSpeedTimestamp.toLong() != item.time) {
                    re = (speed - curSpeed) / (item.time - lastSpeedTimestamp)
                }
                speedDataList.add(SpeedData(timeInS, speed, pace, re))
                lastSpeedTimestamp = item.time.toInt()
                curSpeed = speed
                maxSpeed = max(curSpeed, maxSpeed ?: 0f)
                // A zero pace is skipped and a stored 0 is replaced outright, so this keeps the
                // largest nonzero pace seen.
                if (pace > 0) {
                    maxPowForFoot = if (maxPowForFoot == null || maxPowForFoot == 0f) pace else maxOf(
                        pace,
                        maxPowForFoot!!
                    )
                }
                maxSpeedRate = max(re, maxSpeedRate ?: 0f)
            }
            item.watts?.also {
                curPower = it.toFloat()
                // Energy accrues the previous sample's power over the seconds since that sample,
                // scaled by 0.2389 * 3.6, so 200 W held for 1 s adds about 172.0. A zero previous
                // power adds nothing, and curEnergy stays null until the first accrual, so early
                // PowerData points carry null.
                if (curPowerForCycling != 0f) {
                    curEnergy = (curEnergy ?: 0.0) + (item.time - lastPowerTimestamp) * curPowerForCycling * 0.2389 * 3.6
                }
                powerDataList.add(PowerData(timeInS, it.toFloat(), curEnergy))
                lastPowerTimestamp = item.time.toInt()
                curPowerForCycling = curPower
                maxPower = max(curPower, maxPower ?: 0f)
            }
            cadence?.let { bikeCadenceList.add(BikeCadenceData(timeInS, cadence.toFloat())) }
            cadence?.also {
                maxCadence = max(cadence.toFloat(), maxCadence ?: 0f)
            }
            // Sorting after every sample keeps the speed series in timestamp order even when input
            // times go backwards.
            if (speedDataList.size > 1) {
                speedDataList.sortBy { it.timestamp }
            }

            // Each sample overwrites the sport type, so the last record decides it, and empty
            // input leaves GENERAL.
            sportTypeEnum = getSportType(item.sportType)
        }

        fillInOnePointPerSecond(speedDataList)
        fillInOnePointPerSecond(bikeCadenceList)
        fillInOnePointPerSecond(powerDataList)
        fillInOnePointPerSecond(elevationDataList)
        fillInOnePointPerSecond(heartRateDataList)
        fillInOnePointPerSecond(distanceDataList)
        fillInOnePointPerSecond(stepDataList)
        fillInOnePointPerSecond(slopeDataList)

        val position = getGpsRoute(gpsDataList)
        val gpsDataWrapper = arrayListOf<GpsDataWrapper>()
        for (gpsData in gpsDataList) {
            gpsDataWrapper.add(GpsDataWrapper(gpsData))
        }

        val newData = MultipleRecordListBusinessEntity(
            speedDataList,
            bikeCadenceList,
            powerDataList,
            elevationDataList,
            heartRateDataList,
            distanceDataList,
            stepDataList,
            gpsDataWrapper,
            slopeDataList,
            maxSpeed,
            maxAltitude,
            curStepCount?.let { ceil(it).toInt() },
            maxSlope,
            maxHeartRate,
            maxSpeedRate,
            maxPower,
            maxPowForFoot,
            curEnergy?.toFloat(),
            maxDistance,
            maxCadence,
            sportTypeEnum
        )
        newData.gpsRoute = position
        // These are copied only after construction, because the first and last times are read from
        // the built entity.
        newData.allDataFirstDataTime = newData.firstDataTime
        newData.allDataLastDataTime = newData.lastDataTime

        return newData
    }

    /**
     * Matching is exact and case-sensitive, and any unlisted type string falls back to GENERAL.
     */
    private fun getSportType(sportType: String): KMPDashBoardThemeType {
        return when (sportType) {
            "Ride",
            "MountainBikeRide",
            "Velomobile",
            "VirtualRide",
            "EBikeRide",
            "GravelRide",
            "EMountainBikeRide"
                -> {
                KMPDashBoardThemeType.CYCLING
            }
            "Run",
            "Walk",
            "Hike",
            "VirtualRun",
            "TrailRun"
                -> {
                KMPDashBoardThemeType.RUNNING
            }
            "IceSkate",
            "BackcountrySki",
            "AlpineSki",
            "Snowboard",
            "NordicSki"
                -> {
                KMPDashBoardThemeType.SKIING
            }
            else -> KMPDashBoardThemeType.GENERAL
        }
    }
}
