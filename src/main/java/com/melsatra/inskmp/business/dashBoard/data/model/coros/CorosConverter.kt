/*
 * Merges a list of Coros activity detail records into one MultipleRecordListBusinessEntity for the
 * dashboard. convert calls buildEntityFromData, which walks every record once. For each record it
 * turns the optional per-metric arrays into time-stamped series and keeps running maxima and
 * totals, plus "last" values that carry over between records. After all records, every series goes
 * through fillInOnePointPerSecond and the entity is built. convert then sets a settlement only
 * when all records share one labelUuid, and calls getWidgetListFromCurData last.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.coros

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
import kotlin.math.abs

class CorosConverter(private val startTimeInS: Long, private val endTimeInS: Long) :
    IConverter<List<CorosDetailData>, MultipleRecordListBusinessEntity> {

    override fun convert(input: List<CorosDetailData>): MultipleRecordListBusinessEntity {
        val build = buildEntityFromData(input)
        val labelUuidList = input.map { it.labelUuid }.distinct()
        // Empty input or records from several labels leave settlement null; labels [a, a] give one
        // distinct id and a summary, while [a, b] give none.
        build.settlement = if (labelUuidList.size == 1) {
            DashboardMultipleRecordSettlementMapper.fromSummary(build, build.dashBoardThemeTypeEnum)
        } else {
            null
        }
        build.getWidgetListFromCurData()
        return build
    }

    private fun buildEntityFromData(originalDataList: List<CorosDetailData>): MultipleRecordListBusinessEntity {
        val speedDataList = mutableListOf<SpeedData>()
        val cadenceDataList = mutableListOf<BikeCadenceData>()
        val powerDataList = mutableListOf<PowerData>()
        val elevationDataList = mutableListOf<ElevationData>()
        val heartRateDataList = mutableListOf<HeartRateData>()
        val distanceDataList = mutableListOf<DistanceData>()
        val stepDataList = mutableListOf<StepData>()
        val gpsDataList = mutableListOf<GpsData>()
        val slopeDataList = mutableListOf<SlopeData>()
        // These last and max variables live outside the record loop, so they carry over from one
        // record to the next. Each max starts null and stays null when no record has that metric;
        // once set, coerceAtLeast with a 0 floor keeps it from going below zero.
        var lastPowerTime = -1
        var lastPower = 0f
        var maxElevation: Float? = null
        var lastElevation = 0f
        var lastStepTime = 0
        var stepNumber: Int? = null
        var maxSlope: Int? = null
        var maxHeartRate: Int? = null
        var maxAcceleration: Float? = null
        var maxPower: Float? = null
        var maxPace: Float? = null
        var maxSpeed: Float? = null
        var maxDistance: Float? = null
        var lastSpeedTime = -1
        var lastSpeed = 0f
        var maxAvgCadence: Float? = null
        var totalEnergy: Double? = null
        var themeType = KMPDashBoardThemeType.GENERAL
        val recentSlopes = mutableListOf<Int>()
        var lastSlopeTime = 0

        originalDataList.forEach { originalData ->
            val latlng = originalData.latlng
            if (latlng != null) {
                latlng.forEach {

                    // Each latlng point is read by position: [0] time in seconds, used as is
                    // rather than added to startTime, [1] latitude, [2] longitude, [3] altitude,
                    // [4] an index used for slope.
                    val time = it[0].toLong()
                    val latitude = it[1]
                    val longitude = it[2]
                    gpsDataList.add(
                        GpsData().apply {
                            UTCTimeMs = time * 1000
                            this.latitude = latitude
                            this.longitude = longitude
                        }
                    )

                    val altitude = it[3].toFloat()
                    val index = it[4].toInt()
                    val pointElevation = ElevationData(time, altitude)
                    elevationDataList.add(pointElevation)
                    // With the 0f floor, maxElevation is 0 when every altitude is negative.
                    maxElevation = altitude.coerceAtLeast(maxElevation ?: 0f)

                    // Slope is derived from GPS altitude only for records that have no slopeArray
                    // of their own.
                    if (originalData.slopeArray == null) {
                        // Rise over index gap, times 100: altitude 105 after 100 with index 20
                        // after 10 gives 0.5, then 50. The first point, an index of 0, or a
                        // repeated index give 0.
                        var currentSlope = if (index > 0 && lastSlopeTime > 0 && index != lastSlopeTime && index > 0) {
                            (altitude - lastElevation) / (index - lastSlopeTime)
                        } else {
                            0f
                        }
                        currentSlope *= 100

                        recentSlopes.add(currentSlope.toInt())

                        // Only the three most recent raw slopes are kept, as a sliding window.
                        while (recentSlopes.size > 3) {
                            recentSlopes.removeAt(0)
                        }


                        // 每 3 个点取平均值
                        val smoothedSlope = if (recentSlopes.size == 3) {
                            // A window of [20, 50, 80] averages to 50. The first two points of the
                            // whole run give 0, because the window is not yet full. The cap limits
                            // values above 100 but leaves negative slopes unbounded.
                            recentSlopes.average().toInt()
                        } else {
                            0
                        }.let {
                            if (it > 100) 100 else it
                        }
                        // 更新最大斜率
                        maxSlope = (maxSlope ?: 0).coerceAtLeast(smoothedSlope)

                        // 添加平滑后的斜率数据
                        slopeDataList.add(SlopeData(time, smoothedSlope))
                        // lastElevation and lastSlopeTime change only here, so they carry across
                        // records and skip points from records that have a slopeArray.
                        lastElevation = altitude
                        lastSlopeTime = index
                    }
                }
            }

            val heartRateArray = originalData.heartRate
            if (heartRateArray != null) {
                heartRateArray.forEach {
                    val index = it[0]
                    // Unlike latlng, these pairs hold an offset that is added to the record's
                    // startTime: offset 5 with startTime 1000 gives 1005.
                    val time = originalData.startTime + index
                    val heartRate = it[1]
                    heartRateDataList.add(HeartRateData(time, heartRate))

                    maxHeartRate = heartRate.coerceAtLeast(maxHeartRate ?: 0)

                }
            }


            val distanceArray = originalData.distanceArray
            if (distanceArray != null) {
                distanceArray.forEach {
                    val index = it[0].toInt()
                    val time = originalData.startTime + index
                    val distance = it[1]
                    distanceDataList.add(DistanceData(time, distance))
                    maxDistance = distance.coerceAtLeast(maxDistance ?: 0f)
                }
            }

            val steps = originalData.steps
            if (steps != null) {
                steps.forEach {
                    val index = it[0].toInt()
                    val time = originalData.startTime + index
                    val cadence = it[1]
                    // The running step total grows by gap times cadence per minute: lastStepTime
                    // 10, index 40 and cadence 120 add 30 * 120 / 60 = 60. The first point adds
                    // nothing, because lastStepTime is still 0.
                    val stepDataNumber =
                        (stepNumber ?: 0) + if (lastStepTime != 0) ((index - lastStepTime) * cadence.toFloat() / 60).toInt() else 0
                    stepNumber = stepDataNumber
                    stepDataList.add(StepData(time, cadence, stepDataNumber))
                    lastStepTime = index
                }
            }


            val speedInKMPHArray = originalData.speedArray
            if (speedInKMPHArray != null) {
                speedInKMPHArray.forEach {
                    val index = it[0].toInt()
                    val time = originalData.startTime + index
                    val speed = it[1]
                    // Speed 10 gives a pace of 100. Zero speed gives pace 0 instead of dividing by
                    // zero.
                    val pace = if (speed == 0f) 0f else 1000 / speed
                    // Change in speed over the index gap: speed 12 at index 15 after 10 at index
                    // 10 gives 0.4. The first point or a repeated index gives 0.
                    val acc = if (lastSpeedTime > 0 && index > 0 && lastSpeedTime != index) {
                        (speed - lastSpeed) / (index - lastSpeedTime)
                    } else {
                        0f
                    }
                    speedDataList.add(SpeedData(time, speed, pace, acc))

                    maxSpeed = speed.coerceAtLeast(maxSpeed ?: 0f)
                    // maxPace keeps the largest positive pace, which comes from the lowest nonzero
                    // speed. Zero paces are skipped, so maxPace stays null if every speed is 0.
                    if (pace > 0) maxPace = maxPace?.let { if (it == 0f) pace else it.coerceAtLeast(pace) } ?: pace
                    // 更新最大加速度
                    maxAcceleration = acc.coerceAtLeast(maxAcceleration ?: 0f)
                    lastSpeed = speed
                    lastSpeedTime = index
                }
            }

            val powerArray = originalData.powerInWattsArray
            if (powerArray != null) {
                powerArray.forEach {
                    val index = it[0].toInt()
                    val time = originalData.startTime + index
                    val power = it[1]
                    // Energy for an interval uses the previous sample's power over the gap. The
                    // first point only stores lastPower, and totalEnergy stays null until a point
                    // follows a nonzero power.
                    if (lastPower != 0f) {
                        // lastPower 200 over a gap of 1 adds 200 * 0.2389 * 3.6 = 172.008. Each
                        // PowerData gets the running total as it stands at that point.
                        totalEnergy = (totalEnergy ?: 0.0) + (index - lastPowerTime) * lastPower * 0.2389 * 3.6
                    }
                    powerDataList.add(PowerData(time, power, totalEnergy))
                    maxPower = power.coerceAtLeast(maxPower ?: 0f)
                    lastPower = power
                    lastPowerTime = index
                }
            }

            val avgCadenceArray = originalData.bikeCadenceInRPMArray
            if (avgCadenceArray != null) {
                avgCadenceArray.forEach {
                    val index = it[0].toInt()
                    val time = originalData.startTime + index
                    val cadence = it[1]
                    cadenceDataList.add(BikeCadenceData(time, cadence))
                    maxAvgCadence = cadence.coerceAtLeast(maxAvgCadence ?: 0f)
                }
            }

            val slopeArray = originalData.slopeArray
            if (slopeArray != null) {
                slopeArray.forEach {
                    val index = it[0]
                    val time = originalData.startTime + index
                    val slope = it[1]
                    slopeDataList.add(SlopeData(time, slope))
                    // Given slopes count toward maxSlope by absolute value, while the derived
                    // branch uses the signed smoothed value.
                    maxSlope = (maxSlope ?: 0).coerceAtLeast(abs(slope))
                }
            }

            val pauseArray = originalData.pause
            if (pauseArray != null) {
                pauseArray.forEach { timePair ->
                    val start = timePair[0] + originalData.startTime
                    // Each pause pair is [offset, duration]: [30, 5] with startTime 1000 gives
                    // start 1030 and end 1035.
                    val end = timePair[1] + start

                    // A negative duration makes end fall before start, and that pause is skipped.
                    if (start > end || end < start) {
                        return@forEach
                    }
                    // The inclusive range adds one zero-speed point per second: 1030..1035 gives
                    // six points.
                    for (timestamp in start.coerceAtLeast(start)..end.coerceAtMost(end)) {
                        speedDataList.add(
                            SpeedData(timestamp, 0f, 0f, 0f)
                        )
                    }
                }
            }

            if (speedDataList.size > 1) {
                // Pause points are appended after the real speed samples, so the list is sorted
                // again after each record.
                speedDataList.sortBy { it.timestamp }
            }

            // Only the last record's mode sets the theme: 8 gives running, 9 gives cycling, and
            // anything else gives general.
            themeType = when (originalData.mode) {
                8 -> KMPDashBoardThemeType.RUNNING
                9 -> KMPDashBoardThemeType.CYCLING
                else -> KMPDashBoardThemeType.GENERAL
            }
        }

        // Runs once, after every record has been merged, so each series is filled as a whole
        // rather than record by record.
        fillInOnePointPerSecond(speedDataList)
        fillInOnePointPerSecond(cadenceDataList)
        fillInOnePointPerSecond(powerDataList)
        fillInOnePointPerSecond(elevationDataList)
        fillInOnePointPerSecond(heartRateDataList)
        fillInOnePointPerSecond(distanceDataList)
        fillInOnePointPerSecond(stepDataList)
        fillInOnePointPerSecond(slopeDataList)

        // The route is built from the raw GPS list, and separately each GpsData is wrapped
        // one-to-one for the entity.
        val gpsPointList = getGpsRoute(gpsDataList)
        val gpsDataWrapper = gpsDataList.map { GpsDataWrapper(it) }
        val entity = MultipleRecordListBusinessEntity(
            speedDataList,
            cadenceDataList,
            powerDataList,
            elevationDataList,
            heartRateDataList,
            distanceDataList,
            stepDataList,
            gpsDataWrapper,
            slopeDataList,
            maxSpeed,
            maxElevation,
            stepNumber,
            maxSlope,
            maxHeartRate,
            maxAcceleration,
            maxPower,
            maxPace,
            totalEnergy?.toFloat(),
            maxDistance,
            maxAvgCadence,
            themeType,
        )
        entity.gpsRoute = gpsPointList
        // Read after construction, so these copy the first and last times the entity reports for
        // the merged series.
        entity.allDataFirstDataTime = entity.firstDataTime
        entity.allDataLastDataTime = entity.lastDataTime
        return entity
    }


}
