/*
 * Merges a list of HuaweiDetailData records into one MultipleRecordListBusinessEntity for the
 * dashboard. Each record holds sample points of one data type, and the type is judged by its first
 * point; sample times are in nanoseconds. buildEntityFromData runs in a fixed order. It finds
 * pauses in the GPS records and shifts the other records' points past them, which changes the
 * input points in place. It then builds the GPS track and a running distance, splits every record
 * into per-metric series with running maxima and totals while settling on one theme, and sorts and
 * fills each series to one point per second. convert then attaches a settlement when all records
 * share one id.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

import com.melsatra.inskmp.business.dashBoard.data.IConverter
import com.melsatra.inskmp.business.dashBoard.data.helper.data.BikeCadenceData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.DistanceData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.DivingDepthData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.DivingEventData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.ElevationData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.GpsDataWrapper
import com.melsatra.inskmp.business.dashBoard.data.helper.data.HeartRateData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.MultipleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.data.PowerData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SlopeData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SpeedData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.StepData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.WaterTemperatureData
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardMultipleRecordSettlementMapper
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.max

/**
 * startTimeInS and endTimeInS are used only for the depth trim range and as the zero point of dive
 * profile times.
 */
class HuaweiHealthConverter(
    private val startTimeInS: Long,
    private val endTimeInS: Long,
) : IConverter<List<HuaweiDetailData>, MultipleRecordListBusinessEntity> {

    /**
     * Log tag used when a non-GPS record finds no matching GPS pause data.
     */
    private val tag = "HuaweiHealthConverter"

    /**
     * The string constants are compared against a record's first sample point's dataTypeName to
     * decide how the whole record is read.
     */
    companion object {
        /**
         * Public, unlike the other data type names; its records feed the power series and the
         * calorie total.
         */
        const val CALORIES = "com.huawei.continuous.calories.burnt"
        /**
         * Sample times are in nanoseconds, so dividing by this gives whole seconds, truncated.
         */
        private const val NANO_TO_SECOND = 1_000_000_000
        private const val GPS_LOCATION = "com.huawei.instantaneous.location.sample"
        private const val SPEED = "com.huawei.instantaneous.speed"
        private const val ALTITUDE = "com.huawei.instantaneous.altitude"
        private const val HEART_RATE = "com.huawei.instantaneous.exercise_heart_rate"
        private const val BIKE_CADENCE = "com.huawei.instantaneous.pedaling_rate"
        private const val STEP_RATE = "com.huawei.instantaneous.steps.rate" // units: step/min
        private const val DEPTH = "com.huawei.diving_depth"
        private const val WATER_TEMPERATURE = "com.huawei.water_temperature"
        private const val DIVING_EVENT = "com.huawei.diving_event"

        /**
         * Maps an activity type code to a dashboard theme by fixed lists of codes; any code not
         * listed falls to GENERAL. buildEntityFromData calls it once per non-empty record to
         * decide the overall theme.
         */
        fun mapHuaweiActivityTypeToTheme(activityType: Int): KMPDashBoardThemeType {
            return when (activityType) {
                13, 96, 109, 124 -> KMPDashBoardThemeType.CYCLING
                30, 45, 55, 56, 90, 125, 127, 129 ->
                    KMPDashBoardThemeType.RUNNING
                59, 154 ->
                    KMPDashBoardThemeType.DIVING
                6, 63, 70, 71, 72, 141 ->
                    KMPDashBoardThemeType.SKIING
                else -> KMPDashBoardThemeType.GENERAL
            }
        }
    }

    /**
     * Empty input reaches the settlement check with zero distinct ids, so the settlement is null.
     */
    override fun convert(input: List<HuaweiDetailData>): MultipleRecordListBusinessEntity {

        val entity = buildEntityFromData(input)

        // Settlement is only computed when all records share a single id.
        val uniqueIds = input.map { it.id }.distinct()
        // Two records with different ids leave settlement null even though their series are
        // merged. One id shared by every record enables the summary-based settlement for the
        // chosen theme.
        entity.settlement = if (uniqueIds.size == 1) {
            DashboardMultipleRecordSettlementMapper.fromSummary(
                entity,
                entity.dashBoardThemeTypeEnum
            )
        } else null
        // buildEntityFromData already called this once before adding its extra widgets; this
        // second call comes after the settlement is set.
        entity.getWidgetListFromCurData()

        return entity
    }

    /**
     * The steps must run in this order. Pause shifting must finish before any series reads the
     * sample times. The distance list must be built and sorted before the altitude branch looks up
     * distance by time. Every series is sorted before the per-second fill calls.
     */
    private fun buildEntityFromData(input: List<HuaweiDetailData>): MultipleRecordListBusinessEntity {

        // ================================= Main logic process, start =================================

        val resSpeedList = ArrayList<SpeedData>()
        val resCadenceList = ArrayList<BikeCadenceData>()
        val resPowerList = ArrayList<PowerData>()
        val resElevationList = ArrayList<ElevationData>()
        val resHeartRateList = ArrayList<HeartRateData>()
        val resDistanceList = ArrayList<DistanceData>()
        val resStepList = ArrayList<StepData>()
        val resGpsDataList = ArrayList<GpsData>()
        val resSlopeList = ArrayList<SlopeData>()
        // Starts as GENERAL and becomes the first specific theme seen; a later disagreement resets
        // it to GENERAL for good.
        var result = KMPDashBoardThemeType.GENERAL
        // Holds at most the last three integer slope percentages for the rolling average.
        val slopeRateBuffer = ArrayList<Int>()
        val resDivingDepthList = ArrayList<DivingDepthData>()
        val resWaterTemperatureList = ArrayList<WaterTemperatureData>()
        val resDiveProfiles = ArrayList<DashBoardInitDataBean.DiveProfile>()
        val resDiveEvents = ArrayList<DivingEventData>()

        // The summary comes from the first record only; an empty input gives null.
        val normalSummary = input.getOrNull(0)?.normalSummary

        // Datum time: earliest start time in seconds, used as the reference for the depth time offset.
        val resFirstStartTimeInS = run {
            // An empty input gives 0 here, and the fold then returns 0. Example: records starting
            // at 100 s and 90 s give 90.
            val startTimeInS = input.firstOrNull()?.startTime?.let { it / NANO_TO_SECOND } ?: 0L
            // Keeps the smaller value at each step, so the result is the earliest start second
            // over all records, whatever their order.
            input.fold(startTimeInS) { acc, n ->
                val nStartTime = n.startTime / NANO_TO_SECOND
                if (acc > nStartTime) nStartTime else acc
            }
        }


        // Some records contain pauses, so find the pause gaps from the GPS points first.
        // startEndTime: the start and end times of the GPS record in seconds
        // 运动时间[0]和结束时间[1]
        val resPauseSectionsList = ArrayList<PauseSectionStruct>()
        // One PauseSectionStruct is added per GPS record, in input order. The firstOrNull check
        // also ensures samplePoints is not empty before indexing.
        input.forEach {
            // Use GPS coordinates to calculate pause time.
            if (it.samplePoints.firstOrNull()?.dataTypeName == GPS_LOCATION) {
                // Pause pairs here stay in nanoseconds, unlike startEndTime, which is in seconds.
                val resById = ArrayList<LongArray>()

                // Start and end time for all gps points
                val startEndTime = longArrayOf(
                    it.samplePoints[0].startTime / NANO_TO_SECOND,
                    it.samplePoints[it.samplePoints.lastIndex].endTime / NANO_TO_SECOND
                )
                // Gaps of more than 5 seconds between coordinates count as pauses.
                for (i in 1..<it.samplePoints.size) {
                    // The loop starts at 1, so a GPS record with a single point yields no pauses.
                    val currPoint = it.samplePoints[i]
                    val prevPoint = it.samplePoints[i - 1]
                    // The nanosecond difference is truncated to whole seconds before the
                    // comparison. A 5.9 s gap gives 5 and is not a pause; a 6 s gap is.
                    if ((currPoint.startTime - prevPoint.startTime) / NANO_TO_SECOND > 5) {
                        // Stores the start times of the two points around the gap, in nanoseconds,
                        // as [pause start, pause end].
                        resById.add(longArrayOf(prevPoint.startTime, currPoint.startTime))
                    }
                }
                // startEndTime runs from the first point's start to the last point's end, so a
                // non-GPS record can be matched to this GPS record by time.
                resPauseSectionsList.add(PauseSectionStruct(startEndTime, resById))
            }
        }


        // Shift the points of the other data types past each pause of the matching GPS record.
        input.forEach {
            // Empty records and GPS records are skipped; only other data types are shifted.
            if (it.samplePoints.isNotEmpty() && it.samplePoints[0].dataTypeName != GPS_LOCATION) {
                // The middle point (index lastIndex / 2) stands for the record's time, so the
                // match does not depend on its first or last points alone.
                val curPoint = it.samplePoints[it.samplePoints.lastIndex / 2]
                // Takes the first GPS record whose start and end seconds include that middle
                // point's start second, inclusive at both ends.
                val matchedPauseSection =
                    resPauseSectionsList.firstOrNull { e -> e.startEndTime[0] <= curPoint.startTime / NANO_TO_SECOND && e.startEndTime[1] >= curPoint.startTime / NANO_TO_SECOND }?.pauseSections
                if (null == matchedPauseSection) {
                    LogUtil.i(
                        tag,
                        "No matching pauseSections data!! This may cause issues with some dashboard data."
                    )
                }
                // When no GPS record matches, nothing is shifted and only the log line above
                // records it.
                matchedPauseSection?.forEach { startEndTime ->
                    var shift: Long = -1
                    // Reset for each pause, so every pause computes its own shift from its first
                    // later point.
                    var aligned = false
                    // Pauses are applied in list order. A later pause compares against times that
                    // earlier pauses have already shifted, and the changes are written into the
                    // input sample points.
                    it.samplePoints.forEach { e ->
                        if (e.startTime > startEndTime[0]) {
                            // Example: for a pause from 100 s to 160 s, points at 105 s and 110 s
                            // move to 160 s (shift 55 s) and 165 s.
                            if (!aligned) {
                                // Only the first point after the pause performs alignment.
                                shift = startEndTime[1] - e.startTime
                                aligned = true
                                // The first point keeps its duration, so its end time moves by the
                                // same amount as its start.
                                val duration = e.endTime - e.startTime
                                e.startTime = startEndTime[1]
                                e.endTime = startEndTime[1] + duration
                            } else {
                                // Subsequent points only need to use the same translation as the previous point.
                                e.startTime += shift
                                e.endTime += shift
                            }
                        }
                    }
                }
            }
        }

        // Running distance over all GPS records; it also becomes the entity's total distance.
        var currTotalDistance = 0f
        // 处理各个单项数据
        run {
            // These three values live outside the record loop, so distance continues from the last
            // point of one GPS record to the first of the next, in input order.
            var hasProcessedGpsPoint = false
            var lastGpsPointLat = 0.0
            var lastGpsPointLng = 0.0
            input.forEach {
                // Only records whose first point is a GPS sample are read, and all of their points
                // are read as GPS.
                if (it.samplePoints.isNotEmpty() &&
                    it.samplePoints.firstOrNull()?.dataTypeName == GPS_LOCATION
                ) {
                    for (samplePoint in it.samplePoints) {
                        // Nanoseconds divided by 1,000,000 give milliseconds for
                        // GpsData.UTCTimeMs.
                        val convertTime = samplePoint.startTime / 1000000

                        // A missing latitude or longitude field falls back to 0.0, so such a point
                        // is still added with that coordinate.
                        val tempData = GpsData()
                        tempData.UTCTimeMs = convertTime
                        // 纬度
                        tempData.latitude =
                            samplePoint.value.firstOrNull { v -> v.fieldName == "latitude" }?.floatValue?.toDouble() ?: 0.0
                        // 经度
                        tempData.longitude =
                            samplePoint.value.firstOrNull { v -> v.fieldName == "longitude" }?.floatValue?.toDouble() ?: 0.0
                        // Skip points at latitude 90 and longitude -80.
                        if (tempData.latitude == 90.0 && tempData.longitude == -80.0) {
                            // A skipped point adds no GPS point and no distance, and the last
                            // coordinates stay on the previous kept point.
                            continue
                        }
                        resGpsDataList.add(tempData)


                        // Accumulate distance
                        if (it.samplePoints.isNotEmpty()) {
                            // The first kept point adds 0 distance; each later point adds
                            // GpsData.distanceBetween from the previous kept point.
                            val lat = tempData.latitude
                            val lng = tempData.longitude
                            val dis = if (!hasProcessedGpsPoint) {
                                0.0
                            } else {
                                GpsData.distanceBetween(
                                    lastGpsPointLat,
                                    lastGpsPointLng,
                                    lat,
                                    lng
                                )
                            }.also {
                                // The also block runs in both branches, so the first point still
                                // becomes the reference for the next.
                                lastGpsPointLat = lat
                                lastGpsPointLng = lng
                                hasProcessedGpsPoint = true
                            }
                            currTotalDistance += dis.toFloat()
                            // Milliseconds divided by 1000 give the whole second for DistanceData,
                            // paired with the running total so far.
                            resDistanceList.add(
                                DistanceData(convertTime / 1000, currTotalDistance)
                            )
                        }
                    }
                }
            }
        }
        // resDistanceList is the overall distance array and needs to be sorted in advance to obtain the instantaneous slope.
        resDistanceList.sortBy { a -> a.getUTCTimeInMs() }



        // 0 means no step point yet, so the first step point adds no steps.
        var prevStepTime = 0L
        // True until the first altitude point has been handled.
        var hasCurrentSlopeCalc = true
        // Theme mode has been reset to general because records disagree.
        var themeChanged = false
        // Starts at -1, so the first speed point fails the greater-than-0 check and gets
        // acceleration 0.
        var prevSpeedConvertDataTime = -1L
        // Altitude of the previous altitude point; set to 0 when that point had no altitude field.
        var lastAltitude = 0f
        // Distance value at the previous altitude point; each new altitude point's delta distance
        // is measured from it.
        var totalDistance = 0f
        // The nullable maxima and totals stay null when no point of that kind appears, and the
        // entity receives them as null.
        var maxSpeed: Float? = null
        var maxAltitude: Float? = null
        var maxSlope: Int? = null
        var maxHeartRate: Int? = null
        var maxAcceleration: Float? = null
        var maxPower: Float? = null
        var bestPace: Float? = null
        var maxBikeCadence: Float? = null
        var maxDepth: Float? = null
        // Holds the largest seconds-since-earliest-start among the kept depth points.
        var maxDepthTime: Int? = null
        var maxWaterTemperature: Float? = null
        // A float total, truncated to Int only when stored in StepData or the entity.
        var totalStep: Float? = null
        // Sum of the scaled calorie values (value × 1000) over all calorie points.
        var totalCal: Double? = null
        // Previous speed, used for acceleration
        var prevSpeed = 0f

        // Records are read in input order, and the running state above carries over from one
        // record to the next of the same type.
        input.forEach {
            if (it.samplePoints.isNotEmpty()) {
                // A record whose first point's type matches no branch adds no samples, but it
                // still takes part in the theme check below.
                when (it.samplePoints[0].dataTypeName) {
                    SPEED -> {
                        // Example: 3 m/s at 100 s, then 5 m/s at 102 s gives paces of about 333
                        // and 200 s/km and acceleration (5 − 3) / 2 = 1.
                        for (samplePoint in it.samplePoints) {
                            val convertDataTime = samplePoint.startTime / NANO_TO_SECOND
                            // Only the first value of each point is read; points without it are
                            // skipped.
                            val odValue = samplePoint.value.firstOrNull()?.floatValue
                            if (odValue != null) {

                                // speed:m/s -> pace:sec/km
                                val pace = if (odValue != 0f) 1000 / odValue else 0f

                                // accelerateSpeed -> m/s delta per second
                                val delta = if (prevSpeedConvertDataTime > 0
                                    && convertDataTime > 0
                                    && prevSpeedConvertDataTime != convertDataTime) {
                                    (odValue - prevSpeed) / (convertDataTime - prevSpeedConvertDataTime)
                                } else 0f

                                resSpeedList.add(
                                    SpeedData(
                                        convertDataTime,
                                        odValue,
                                        pace, delta
                                    )
                                )

                                // update
                                prevSpeed = odValue
                                // Maxima begin from 0, so negative values never become the
                                // maximum.
                                maxSpeed = max(odValue, maxSpeed ?: 0f)
                                // Zero paces (from zero speed) are ignored; among positive paces,
                                // the largest value is kept.
                                if (pace > 0) bestPace =
                                    if (bestPace != null && bestPace != 0f) max(
                                        pace,
                                        bestPace!!
                                    ) else pace
                                // The first delta is compared with 0, so the acceleration maximum
                                // is never below 0.
                                maxAcceleration = max(delta, maxAcceleration ?: 0f)
                                // Updated only for points with a value, so the next delta spans
                                // back to the last usable speed point.
                                prevSpeedConvertDataTime = convertDataTime
                            }
                        }
                    }

                    // Each point with a value becomes a series entry; the maximum starts from 0.
                    WATER_TEMPERATURE -> {
                        for (samplePoint in it.samplePoints) {
                            val convertDataTime = samplePoint.startTime / NANO_TO_SECOND
                            val odValue = samplePoint.value.firstOrNull()?.floatValue
                            if (odValue != null) {
                                val temperatureData = WaterTemperatureData(convertDataTime, odValue)
                                resWaterTemperatureList.add(temperatureData)
                                // The maximum is floored at 0, so sub-zero readings alone leave it
                                // at 0.
                                maxWaterTemperature = max(odValue, maxWaterTemperature ?: 0f)
                            }
                        }
                    }

                    // Example: a 2 m rise over 40 m of new distance gives 0.05, so 5 %. With 4, 5
                    // and 6 in the buffer, the average is 5.
                    ALTITUDE -> {
                        for (samplePoint in it.samplePoints) {
                            val convertDataTime = samplePoint.startTime / NANO_TO_SECOND
                            // Reads the field named altitude, unlike most branches, which take the
                            // first value.
                            val odValue = samplePoint.value.firstOrNull { v -> v.fieldName == "altitude" }?.floatValue
                            // The elevation series and its maximum take only points with an
                            // altitude. The slope below is still computed and added for every
                            // point.
                            if (odValue != null) {
                                resElevationList.add(
                                    ElevationData(
                                        convertDataTime,
                                        odValue
                                    )
                                )
                                // Calculate max elevation
                                maxAltitude = max(odValue, maxAltitude ?: 0f)
                            }

                            // Calculate instantaneous slope.
                            val curDeltaDistance = if (!hasCurrentSlopeCalc) {
                                // resDistanceList is sorted by time, so lastOrNull gives the
                                // latest running distance at or before this second; with none, 0
                                // is used.
                                val tempDis = resDistanceList.lastOrNull { e ->
                                    e.getUTCTimeInSecond() <= convertDataTime
                                }?.distance ?: 0f
                                (tempDis - totalDistance).also {
                                    // The stored distance moves forward with each lookup, so the
                                    // next delta covers only the new stretch.
                                    totalDistance = tempDis
                                }
                            } else {
                                // After the first altitude point, every later point takes the
                                // distance-delta branch.
                                hasCurrentSlopeCalc = false
                                0f
                            }
                            // Zero new distance, as when there is no GPS or no new GPS point,
                            // gives slope 0 and avoids dividing by zero.
                            val curSlopeRate = if (curDeltaDistance == 0f) {
                                0f
                            } else {
                                ((odValue ?: 0f) - lastAltitude) / curDeltaDistance
                            }
                            // Slope as an integer percentage
                            val curSlopePercentage = (curSlopeRate * 100).toInt()
                            // Rolling average over the last three values.
                            slopeRateBuffer.add(curSlopePercentage)
                            // Drops from the front, so the buffer keeps the three newest values in
                            // arrival order.
                            while (slopeRateBuffer.size > 3) {
                                slopeRateBuffer.removeAt(0) // Remove the oldest value at the front.
                            }

                            // The first two slope points after the buffer starts always get 0,
                            // because fewer than three values are held.
                            val avgSlope = if (slopeRateBuffer.size == 3) {
                                slopeRateBuffer.average().toInt()
                            } else 0


                            // Only the upper end is capped at 100; negative averages pass through
                            // unchanged.
                            val finalAvgSlope = if (avgSlope > 100) 100 else avgSlope

                            // Starts from 0, so downhill slopes never become the maximum.
                            maxSlope = max(finalAvgSlope, maxSlope ?: 0)
                            resSlopeList.add(SlopeData(convertDataTime, finalAvgSlope))

                            // A point with no altitude resets the previous altitude to 0 for the
                            // next slope.
                            lastAltitude = odValue ?: 0f
                        }
                    }

                    // Example: earliest record start 1000 s, trim start 1010 s, depth point at
                    // 1030 s. DivingDepthData gets t = 30 and the dive profile gets t = 20.
                    DEPTH -> {
                        for (samplePoint in it.samplePoints) {
                            val convertDataTime = samplePoint.startTime / NANO_TO_SECOND

                            // Only depth points within the trim range are kept.
                            if (!isInTrimRange(convertDataTime)) {
                                continue
                            }

                            // A missing value still adds a profile and a depth entry with depth 0,
                            // but does not touch the depth maximum.
                            val odValue = samplePoint.value.firstOrNull()?.floatValue

                            // Seconds since the earliest record start
                            val t = (convertDataTime - resFirstStartTimeInS).toInt()

                            // The profile's time is relative to the constructor's trim start, not
                            // to the earliest record start.
                            resDiveProfiles.add(DashBoardInitDataBean.DiveProfile().apply {
                                d = odValue ?: 0f
                                this.t = (convertDataTime - startTimeInS).toInt()
                            })
                            odValue?.let { f ->
                                maxDepth = max(f, maxDepth ?: 0f)
                            }
                            // Takes the largest offset, which is the latest kept point, not the
                            // time of the deepest point.
                            maxDepthTime = max(t, maxDepthTime ?: 0)
                            // resDiveProfiles.lastIndex is the index of the profile just added,
                            // tying this depth entry to it.
                            resDivingDepthList.add(
                                DivingDepthData(
                                    convertDataTime,
                                    odValue ?: 0f,
                                    resDiveProfiles.lastIndex,
                                    t
                                )
                            )
                        }
                    }

                    // Points missing category, urgency or id are skipped through continue;
                    // messageType and messageId may be null.
                    DIVING_EVENT -> {
                        for (samplePoint in it.samplePoints) {
                            // Unlike the other data types, divided by 1000 only.
                            val convertDataTime = samplePoint.startTime / 1000
                            // The integer fields are looked up by name, so their order within the
                            // point does not matter.
                            val category = samplePoint.value.firstOrNull { v -> v.fieldName == "category" }?.integerValue ?: continue
                            val urgency = samplePoint.value.firstOrNull { v -> v.fieldName == "urgency" }?.integerValue ?: continue
                            val id = samplePoint.value.firstOrNull { v -> v.fieldName == "id" }?.integerValue ?: continue
                            // Only events with id 26 or 27 are kept.
                            if (id != 26 && id != 27) {
                                continue
                            }

                            val messageType = samplePoint.value.firstOrNull { v -> v.fieldName == "messageType" }?.stringValue

                            val messageId = samplePoint.value.firstOrNull { v -> v.fieldName == "messageId" }?.stringValue

                            // Events are not limited by the trim range and are kept in input
                            // order; they are not sorted or filled later.
                            resDiveEvents.add(
                                DivingEventData(convertDataTime, category, urgency, id, messageType, messageId)
                            )
                        }
                    }

                    // Each record adds one extra point at its first sample's start, so the calorie
                    // curve starts from 0.
                    CALORIES -> {
                        // Reset per record, so every calorie record gets its own starting point.
                        var isFirst = true
                        for (samplePoint in it.samplePoints) {
                            // These divisions truncate to whole seconds, so the interval below
                            // counts whole seconds.
                            val realStartTime = samplePoint.startTime / 1000000000
                            val realEndTime = samplePoint.endTime / 1000000000
                            // The first value is multiplied by 1000 before it is used for power or
                            // the total.
                            val odValue = samplePoint.value.firstOrNull()?.floatValue?.let { num -> num * 1000 }
                            // Power of this interval: value / 0.2389 / 3.6 / interval
                            if (odValue != null) {
                                // Example: a value of 0.5 gives 500; over a 10 s interval, 500 /
                                // 0.2389 / 3.6 / 10 ≈ 58.1.
                                val levelData = odValue / 0.2389f / 3.6f / (realEndTime - realStartTime)
                                // The total is updated before the end point is added, so the end
                                // point carries the total including this interval.
                                totalCal = (totalCal ?: 0.0) + odValue
                                if (isFirst) {
                                    resPowerList.add(
                                        PowerData(
                                            realStartTime,
                                            levelData,
                                            0.0
                                        )
                                    )
                                    isFirst = false
                                }
                                // Each interval adds an end-time point with the same power value
                                // and the running total.
                                resPowerList.add(
                                    PowerData(
                                        realEndTime,
                                        levelData,
                                        totalCal ?: 0.0
                                    )
                                )
                                // Calculate max power
                                maxPower = max(levelData, maxPower ?: 0f)
                            }
                        }
                    }

                    // Values are truncated to Int before they are stored and compared.
                    HEART_RATE -> {
                        for (samplePoint in it.samplePoints) {
                            val convertDataTime = samplePoint.startTime / NANO_TO_SECOND
                            val odValue = samplePoint.value.firstOrNull()?.floatValue?.toInt()
                            if (odValue != null) {
                                resHeartRateList.add(
                                    HeartRateData(
                                        convertDataTime,
                                        odValue
                                    )
                                )

                                // Calculate max heart rate
                                maxHeartRate = max(odValue, maxHeartRate ?: 0)
                            }
                        }
                    }

                    // Each point with a value becomes a cadence entry, and the maximum starts from
                    // 0.
                    BIKE_CADENCE -> {
                        for (samplePoint in it.samplePoints) {
                            val convertDataTime = samplePoint.startTime / NANO_TO_SECOND
                            val odValue = samplePoint.value.firstOrNull()?.floatValue
                            if (odValue != null) {
                                resCadenceList.add(
                                    BikeCadenceData(
                                        convertDataTime, odValue
                                    )
                                )

                                maxBikeCadence = max(odValue, maxBikeCadence ?: 0f)
                            }
                        }
                    }

                    // Example: 120 steps/min at 100 s, then 120 steps/min at 105 s adds 5 × 2 = 10
                    // steps.
                    STEP_RATE -> {
                        for (samplePoint in it.samplePoints) {
                            val convertDataTime = samplePoint.startTime / NANO_TO_SECOND
                            val odValue = samplePoint.value.firstOrNull()?.floatValue // unit: step/min
                            if (odValue != null) {
                                // Uses the current point's rate for the whole span back to the
                                // previous step point, and that span carries across records.
                                val times =
                                    if (prevStepTime != 0L) (convertDataTime - prevStepTime) * (odValue / 60) else 0f
                                // Accumulated as a float, truncated only for each StepData.
                                totalStep = (totalStep ?: 0f) + times

                                // Each StepData stores the running total truncated to Int.
                                resStepList.add(
                                    StepData(
                                        convertDataTime,
                                        odValue,
                                        totalStep?.toInt() ?: 0
                                    )
                                )
                                // Set only for points with a value, so missing values lengthen the
                                // next span.
                                prevStepTime = convertDataTime
                            }
                        }
                    }
                }

                // Keep the sport theme only while all imported records agree on it.
                if (!themeChanged) {
                    // Example: CYCLING and CYCLING keep CYCLING. CYCLING then RUNNING, or CYCLING
                    // then a GENERAL code, resets the theme to GENERAL and stops all later checks.
                    val mappedTheme = mapHuaweiActivityTypeToTheme(it.activityType)
                    // While the theme is still GENERAL, a GENERAL record changes nothing, and the
                    // next specific theme can still take over.
                    if (mappedTheme != result) {
                        if (result == KMPDashBoardThemeType.GENERAL) {
                            result = mappedTheme
                        } else {
                            result = KMPDashBoardThemeType.GENERAL
                            themeChanged = true
                        }
                    }
                }
            }
        }

        // ================================= Main logic process, end =================================

        // 不同类型的数据，统一采样率为1
        resGpsDataList.sortBy { e -> e.UTCTimeMs }
        // Each series is sorted by time before its fill call, because the fill walks neighbouring
        // points in order.
        fillGPSInOnePointPerSecond(resGpsDataList)
        resSpeedList.sortBy { e -> e.getUTCTimeInMs() }
        fillInOnePointPerSecond(resSpeedList, 5)
        resCadenceList.sortBy { e -> e.getUTCTimeInMs() }
        fillInOnePointPerSecond(resCadenceList, 5)
        // The first GPS second, or null without GPS, sets the lower bound for power interpolation
        // and trimming.
        resPowerList.sortBy { e -> e.getUTCTimeInMs() }
        fillPowerInOnePointPerSecondInterpolate(
            resPowerList,
            resGpsDataList.getOrNull(0)?.let { it.UTCTimeMs / 1000 }
        )
        resElevationList.sortBy { e -> e.getUTCTimeInMs() }
        fillInOnePointPerSecond(resElevationList)
        resHeartRateList.sortBy { e -> e.getUTCTimeInMs() }
        fillInOnePointPerSecond(resHeartRateList)
        // The distance list was already sorted before the altitude branch; nothing added to it
        // since.
        resDistanceList.sortBy { e -> e.getUTCTimeInMs() }
        fillInOnePointPerSecond(resDistanceList)
        resStepList.sortBy { e -> e.getUTCTimeInMs() }
        fillStepInOnePointPerSecondInterpolate(resStepList)
        // Slope is filled twice, first with the argument 5 and then without it.
        resSlopeList.sortBy { e -> e.getUTCTimeInMs() }
        fillInOnePointPerSecond(resSlopeList, 5)
        fillInOnePointPerSecond(resSlopeList)
        resDivingDepthList.sortBy { e -> e.getUTCTimeInMs() }
        fillInOnePointPerSecond(resDivingDepthList)

        // Built from the GPS list after it has been filled to one point per second.
        val gpsRoute = getGpsRoute(resGpsDataList)
        val gpsDataHashMap = resGpsDataList.map { GpsDataWrapper(it) }

        // The arguments are positional, so their order must match the entity's constructor.
        val entity = MultipleRecordListBusinessEntity(
            resSpeedList,
            resCadenceList,
            resPowerList,
            resElevationList,
            resHeartRateList,
            resDistanceList,
            resStepList,
            gpsDataHashMap,
            resSlopeList,
            maxSpeed,
            maxAltitude,
            totalStep?.toInt(),
            maxSlope,
            maxHeartRate,
            maxAcceleration,
            maxPower,
            bestPace,
            totalCal?.toFloat(),
            currTotalDistance,
            maxBikeCadence,
            result,
            resDivingDepthList,
            resDiveEvents,
            resWaterTemperatureList,
            resDiveProfiles,
            maxDepth,
            maxDepthTime,
            maxWaterTemperature,
            input.firstOrNull()?.modelNum ?: "",
        )

        // Summary and route are set after construction; the all-data bounds copy the entity's
        // first and last data times at this point.
        entity.summary = normalSummary
        entity.gpsRoute = gpsRoute
        entity.allDataFirstDataTime = entity.firstDataTime
        entity.allDataLastDataTime = entity.lastDataTime
        // LOGO and DIVING_EVENT are appended after the list is built from the data, so they are
        // added whatever the data holds.
        entity.getWidgetListFromCurData()
        val widgetEnumItems = entity.widgetEnumItems
        widgetEnumItems.add(KMPDashboardWidgetEnum.LOGO)
        widgetEnumItems.add(KMPDashboardWidgetEnum.DIVING_EVENT)
        // For the DIVING theme, every HEART_RATE entry is removed from the widget list.
        if (result == KMPDashBoardThemeType.DIVING) {
            widgetEnumItems.removeAll { w -> w == KMPDashboardWidgetEnum.HEART_RATE }
        }
        return entity
    }

    /**
     * Whether the given time in seconds lies within the trimming time range.
     */
    private fun isInTrimRange(convertDataTime: Long): Boolean {
        // Both ends are inclusive. Example: a range from 100 to 200 keeps 100 and 200 and drops
        // 201.
        return convertDataTime <= endTimeInS && convertDataTime >= startTimeInS
    }

    /**
     * Inserts a copy of the left point at each missing whole second. Example: points at 10.2 s and
     * 13.7 s fall in seconds 10 and 13, so copies at 11000 ms and 12000 ms are inserted.
     */
    private fun fillGPSInOnePointPerSecond(resGpsDataList: MutableList<GpsData>) {
        // 处理数据采样率不统一
        var i = 0
        // The size is re-read on each pass because insertions grow the list in place.
        while (i < resGpsDataList.size) {
            if (i != 0) {
                val curPoint = resGpsDataList[i]
                val curConvertTime = curPoint.UTCTimeMs / 1000
                val prevConvertTime = resGpsDataList[i - 1].UTCTimeMs / 1000
                // Gaps are judged on whole seconds, so two points within the same second or in
                // adjacent seconds get nothing inserted.
                if (curConvertTime - prevConvertTime > 1) {

                    val left = resGpsDataList[i - 1]
                    val right = resGpsDataList[i]
                    var step = 0
                    for (j in left.UTCTimeMs / 1000 + 1..<right.UTCTimeMs / 1000) {
                        // Copies keep the left point's coordinates, so the track holds still
                        // through the gap.
                        val pt = left.copySelf()
                        pt.UTCTimeMs = j * 1000
                        // Inserts land before index i in ascending time; i then moves onto them
                        // one by one, and their gaps of 1 s insert nothing.
                        resGpsDataList.add(i + step, pt)
                        step++
                    }


                }
            }
            i++
        }
    }

    /**
     * Fills gaps with one point per second, interpolating the accumulated calories,
     * then drops points before the first GPS time if one is given.
     */
    private fun fillPowerInOnePointPerSecondInterpolate(
        dataList: MutableList<PowerData>,
        firstGpsUTCTimeInSecond: Long? = null,
    ) {
        var i = 0
        // Walks the sorted list and checks each point against the one before it.
        while (i < dataList.size) {
            if (i != 0) {
                if (dataList[i].getUTCTimeInSecond() - dataList[i - 1].getUTCTimeInSecond() > 1) {
                    val left = dataList[i - 1]
                    val right = dataList[i]
                    // Interpolation starts no earlier than the first GPS second. Example: left at
                    // 10 s with 0 and right at 14 s with 40 gives 10, 20 and 30 at 11–13 s. With
                    // the first GPS second at 12 s, only 13 s is added, with 30.
                    val fromTime = max(left.getUTCTimeInSecond(), firstGpsUTCTimeInSecond ?: -1L)
                    var t = fromTime + 1
                    // Missing calorie values on either side count as 0.
                    val deltaCal = (right.calories ?: 0.0) - (left.calories ?: 0.0)
                    var step = 0
                    while (t < right.getUTCTimeInSecond()) {
                        val pt = left.copySelf()
                        pt.setUTCTimeInSecond(t)
                        // The ratio is measured from the left point even when filling starts
                        // later, so inserted values stay on the line between the two points.
                        val ratio = (t - left.getUTCTimeInSecond()).toFloat() / (right.getUTCTimeInSecond() - left.getUTCTimeInSecond())
                        pt.calories = (left.calories ?: 0.0) + ratio * deltaCal
                        // The inserted copies keep the left point's power value; only time and
                        // calories change.
                        dataList.add(i + step, pt)
                        t++
                        step++
                    }
                }
            }
            i++
        }
        // Trimming runs after filling, so points before the first GPS second are dropped whether
        // recorded or inserted.
        firstGpsUTCTimeInSecond?.let { first ->
            dataList.removeAll { e -> e.getUTCTimeInSecond() < first }
        }
    }

    /**
     * Fills gaps with one point per second, interpolating the accumulated step count.
     */
    private fun fillStepInOnePointPerSecondInterpolate(dataList: MutableList<StepData>) {
        // Example: left at 10 s with 100 steps and right at 14 s with 140 gives 110, 120 and 130
        // at 11, 12 and 13 s.
        var i = 0
        while (i < dataList.size) {
            if (i != 0) {
                val gap = dataList[i].getUTCTimeInSecond() - dataList[i - 1].getUTCTimeInSecond()
                if (gap > 1) {
                    val left = dataList[i - 1]
                    val right = dataList[i]
                    var t = left.getUTCTimeInSecond() + 1
                    // stepCount values are whole numbers, so the interpolated counts are truncated
                    // by toInt.
                    val deltaStep = right.stepCount - left.stepCount
                    var step = 0
                    while (t < right.getUTCTimeInSecond()) {
                        val pt = left.copySelf()
                        pt.setUTCTimeInSecond(t)
                        // The gap is taken before any insertions, so the ratio runs from 1/gap up
                        // to (gap − 1)/gap.
                        val ratio = (t - left.getUTCTimeInSecond()).toFloat() / gap
                        pt.stepCount = left.stepCount + (deltaStep * ratio).toInt()
                        dataList.add(i + step, pt)
                        t++
                        step++
                    }
                }
            }
            i++
        }
    }

    /**
     * startEndTime holds the GPS record's [start, end] in seconds, while each pauseSections pair
     * is [pause start, pause end] in nanoseconds.
     */
    private class PauseSectionStruct(
        val startEndTime: LongArray,
        val pauseSections: List<LongArray>,
    )
}
