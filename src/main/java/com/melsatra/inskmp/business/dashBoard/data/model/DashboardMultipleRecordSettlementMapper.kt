/*
 * Builds a dashboard settlement record from a multiple-record entity and chooses which metrics to
 * fill by dashboard theme. fromSummary is the only public entry: it resolves the theme, fills
 * calories and duration for every theme, then adds theme-specific fields through private getters.
 * Most getters prefer the entity's summary value and treat a zero there as missing, falling back
 * to a value read or derived from the entity's raw fields or sample lists. Distances and speeds
 * from either source are converted to kilometres and km/h, and the object keeps no state between
 * calls.
 */
package com.melsatra.inskmp.business.dashBoard.data.model

import com.melsatra.inskmp.business.dashBoard.data.helper.data.MultipleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSummary
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import kotlin.math.abs

/**
 * Multiple Record Settlement data mapper
 * Extract settlement data from MultipleRecordListBusinessEntity
 */
object DashboardMultipleRecordSettlementMapper {

    /**
     * Extract settlement data from summary and entity
     * @param entity Multiple Record List Business Entity
     * @param theme Theme type (optional, uses theme from entity if not provided)
     * @return DashboardSettlementData
     */
    fun fromSummary(
        entity: MultipleRecordListBusinessEntity?,
        theme: KMPDashBoardThemeType? = null
    ): DashboardSettlementData? {
        // A null entity is the only case that yields null; any non-null entity produces a
        // settlement object, even if all its fields end up null.
        if (entity == null) return null

        // The summary may be null; each getter that reads it checks for null before falling back
        // to the entity.
        val summary = entity.summary

        // Basic data: total calories and total duration
        val totalCalorie = getTotalCalorie(summary, entity)
        val totalDuration = getTotalDuration(summary, entity)

        // Calories and duration are filled for all themes; each theme branch copies this base and
        // adds its own fields, and some branches overwrite totalCalorie with null.
        val baseData = DashboardSettlementData(
            totalCalorie = totalCalorie,
            totalDuration = totalDuration
        )

        // An explicit theme argument wins over the entity's own theme; any theme without a branch,
        // including a null entity theme, takes the else branch.
        @Suppress("UnnecessaryVariable")
        val settlementData = when (theme ?: entity.dashBoardThemeTypeEnum) {
            // Diving reads depth straight from the entity with no summary lookup, and adds average
            // and maximum heart rate.
            KMPDashBoardThemeType.DIVING -> {
                val maxDepth = getDepthMax(entity)
                val avgHR = getAvgHeartRate(summary, entity)
                val maxHR = getMaxHeartRate(summary, entity)
                baseData.copy(
                    avgHeartRate = avgHR,
                    heartRateMax = maxHR,
                    depthMax = maxDepth
                )
            }

            // Running reports pace rather than speed; pace stays in the minutes-per-kilometre unit
            // of the summary or the speed samples.
            KMPDashBoardThemeType.RUNNING -> {
                val distance = getTotalDistance(summary, entity)
                val gainHeight = getGainHeight(summary, entity)
                val avgPace = getAvgPace(summary, entity)
                val maxPace = getMaxPace(summary, entity)

                baseData.copy(
                    totalDistance = distance,
                    gainHeight = gainHeight,
                    avgPace = avgPace,
                    paceMax = maxPace
                )
            }

            // Skiing reports total descent instead of ascent, and speed instead of pace.
            KMPDashBoardThemeType.SKIING -> {
                // Skiing: distance, avg speed, max speed, total descent
                val distance = getTotalDistance(summary, entity)
                val maxSpeed = getMaxSpeed(summary, entity)
                val avgSpeed = getAvgSpeed(summary, entity)
                val loseHeight = getLoseHeight(summary, entity)
                baseData.copy(
                    totalDistance = distance,
                    avgSpeed = avgSpeed,
                    speedMax = maxSpeed,
                    loseHeight = loseHeight
                )
            }

            // Cycling power values come only from entity data and never from the summary.
            KMPDashBoardThemeType.CYCLING -> {
                // Cycling: distance, total ascent, max power, avg power, max cadence
                val distance = getTotalDistance(summary, entity)
                val gainHeight = getGainHeight(summary, entity)
                val maxCadence = getMaxCadence(summary, entity)
                val avgPower = getAvgPower(summary, entity)
                val maxPower = getMaxPower(summary, entity)
                baseData.copy(
                    totalDistance = distance,
                    gainHeight = gainHeight,
                    powerInWattsMax = maxPower,
                    avgPowerInWatts = avgPower,
                    cadenceMax = maxCadence,
                )
            }

            // CF_MOTO, LOCAL_GPS and the else branch fill the same fields the same way, and all
            // three clear the totalCalorie that the base already computed.
            KMPDashBoardThemeType.CF_MOTO -> {
                // CF_MOTO: duration, distance, total ascent, avg speed, max speed, total calories (always null)
                val distance = getTotalDistance(summary, entity)
                val gainHeight = getGainHeight(summary, entity)
                val avgSpeed = getAvgSpeed(summary, entity)
                val maxSpeed = getMaxSpeed(summary, entity)
                baseData.copy(
                    totalCalorie = null, // no calories
                    totalDistance = distance,
                    gainHeight = gainHeight,
                    avgSpeed = avgSpeed,
                    speedMax = maxSpeed
                )
            }

            KMPDashBoardThemeType.LOCAL_GPS -> {
                // LOCAL_GPS: distance, duration, total ascent, avg speed, max speed, total calories (always null)
                val distance = getTotalDistance(summary, entity)
                val gainHeight = getGainHeight(summary, entity)
                val avgSpeed = getAvgSpeed(summary, entity)
                val maxSpeed = getMaxSpeed(summary, entity)
                baseData.copy(
                    totalCalorie = null, // no calories
                    totalDistance = distance,
                    gainHeight = gainHeight,
                    avgSpeed = avgSpeed,
                    speedMax = maxSpeed
                )
            }

            else -> {
                // Default format
                val distance = getTotalDistance(summary, entity)
                val gainHeight = getGainHeight(summary, entity)
                val avgSpeed = getAvgSpeed(summary, entity)
                val maxSpeed = getMaxSpeed(summary, entity)
                baseData.copy(
                    totalCalorie = null, // no calories
                    totalDistance = distance,
                    gainHeight = gainHeight,
                    avgSpeed = avgSpeed,
                    speedMax = maxSpeed
                )
            }
        }
        return settlementData
    }

    // ==================== Basic data ====================

    private fun getTotalCalorie(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        // A summary value of exactly 0 counts as missing, so a real zero in the summary is
        // replaced by the value derived from the entity.
        return if (summary != null && summary.activeKilocalories != 0) {
            summary.activeKilocalories.toDouble()
        } else {
            calculateCalorieFromEntity(entity)
        }
    }

    private fun getTotalDuration(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Long? {
        // Same zero-as-missing rule; the summary duration is already in seconds and is only
        // widened to Long.
        return if (summary != null && summary.durationInSeconds != 0) {
            summary.durationInSeconds.toLong()
        } else {
            calculateDurationFromEntity(entity)
        }
    }

    private fun getTotalDistance(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        // Metres become kilometres, e.g. 5230 m gives 5.23; dividing by a Double promotes the
        // summary Float.
        return if (summary != null && summary.distanceInMeters != 0.0f) {
            (summary.distanceInMeters / 1000.0) // convert to km
        } else {
            calculateDistanceFromEntity(entity)
        }
    }

    private fun getGainHeight(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        return if (summary != null && summary.totalElevationGainInMeters != 0.0f) {
            summary.totalElevationGainInMeters.toDouble()
        } else {
            calculateGainHeightFromEntity(entity)
        }
    }

    private fun getLoseHeight(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        return if (summary != null && summary.totalElevationLossInMeters != 0.0f) {
            summary.totalElevationLossInMeters.toDouble()
        } else {
            calculateLoseHeightFromEntity(entity)
        }
    }

    private fun getAvgSpeed(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        // Multiplying m/s by 3.6 gives km/h, e.g. 2.5 m/s becomes 9.0 km/h.
        return if (summary != null && summary.averageSpeedInMetersPerSecond != 0.0f) {
            (summary.averageSpeedInMetersPerSecond * 3.6) // convert to km/h
        } else {
            // calculate from entity speed list
            calculateAvgSpeedFromEntity(entity)
        }
    }

    /**
     * The fallback is the entity's stored maximum speed, also converted to km/h, and is null when
     * the entity has none.
     */
    private fun getMaxSpeed(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        return if (summary != null && summary.maxSpeedInMetersPerSecond != 0.0f) {
            summary.maxSpeedInMetersPerSecond * 3.6
        } else {
            entity.speedMetersPerSecondMax?.times(3.6)
        }
    }

    private fun getAvgHeartRate(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Int? {
        return if (summary != null && summary.averageHeartRateInBeatsPerMinute != 0) {
            summary.averageHeartRateInBeatsPerMinute
        } else {
            // calculate from entity heart rate list
            calculateAvgHeartRateFromEntity(entity)
        }
    }

    private fun getMaxHeartRate(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Int? {
        // The summary maximum is a Float and is truncated, so 172.9 becomes 172.
        return if (summary != null && summary.maxHeartRateInBeatsPerMinute != 0.0f) {
            summary.maxHeartRateInBeatsPerMinute.toInt()
        } else {
            entity.heartRateMax
        }
    }

    // Running related data
    private fun getAvgPace(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        // The fallback is the mean of the positive paces in the speed samples.
        return if (summary != null && summary.averagePaceInMinutesPerKilometer != 0.0f) {
            summary.averagePaceInMinutesPerKilometer.toDouble()
        } else {
            // calculate from speed list
            calculateAvgPaceFromEntity(entity)
        }
    }

    private fun getMaxPace(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        // The summary's maximum pace is returned as stored, while the entity fallback picks the
        // smallest positive sample pace.
        return if (summary != null && summary.maxPaceInMinutesPerKilometer != 0.0f) {
            summary.maxPaceInMinutesPerKilometer.toDouble()
        } else {
            // calculate from speed list
            calculateMaxPaceFromEntity(entity)
        }
    }

    // Cycling related data
    private fun getMaxCadence(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        return if (summary != null && summary.maxBikeCadenceInRoundsPerMinute != 0.0f) {
            summary.maxBikeCadenceInRoundsPerMinute.toDouble()
        } else {
            // A cadence of 0 from the entity also becomes null, so this getter never returns 0
            // from either source.
            entity.cadenceMax?.toDouble()?.takeIf { it != 0.0 }
        }
    }

    /**
     * Maximum power is the entity's stored maximum as a Double, or null when the entity has none.
     */
    private fun getMaxPower(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        return entity.powerInWattsMax?.toDouble()
    }

    /**
     * Average power is always the mean of the entity's power samples, and null when there are
     * none.
     */
    private fun getAvgPower(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        return calculateAvgPowerFromEntity(entity)
    }

    private fun getMaxDepth(summary: NormalSummary?, entity: MultipleRecordListBusinessEntity): Double? {
        return entity.depthMax?.toDouble()
    }

    /**
     * The diving branch calls this getter; it returns the entity's maximum depth as a Double, or
     * null.
     */
    private fun getDepthMax(entity: MultipleRecordListBusinessEntity): Double? {
        return entity.depthMax?.toDouble()
    }

    // ==================== Calculate from entity (when summary is empty) ====================

    private fun calculateCalorieFromEntity(entity: MultipleRecordListBusinessEntity): Double? {
        // prefer energy consumption from entity
        entity.energyConsumptionMax?.let { return it.toDouble() / 1000.0 } // convert to kCal

        // if no energy consumption data, try to estimate from power data
        if (entity.powerDataList.isEmpty()) return null

        // When energyConsumptionMax is null, calories are estimated by summing power over time.
        // Each interval uses the power of its earlier sample, and the first sample only sets the
        // baseline. Example: 200 W at 0 ms followed by 250 W at 10000 ms adds 200 × 10 × 0.0002389
        // × 3.6 ≈ 1.72, and the last 250 W is never counted.
        var totalCalorie = 0.0
        var lastTime: Long? = null
        var lastPower = 0.0

        entity.powerDataList.forEach { powerData ->
            val currentTimeInMs = powerData.getUTCTimeInMs()
            val currentPower = powerData.powerInWatts.toDouble()

            lastTime?.let { last ->
                val duration = (currentTimeInMs - last) / 1000.0 // seconds
                // simple calorie estimate: power(W) * time(s) * 0.0002389 kCal/J
                totalCalorie += lastPower * duration * 0.0002389 * 3.6
            }

            lastTime = currentTimeInMs
            lastPower = currentPower
        }

        // A total of zero or less, as with a single sample or all-zero power, returns null rather
        // than 0.
        return if (totalCalorie > 0) totalCalorie else null
    }

    private fun calculateDurationFromEntity(entity: MultipleRecordListBusinessEntity): Long? {
        val startTime = entity.firstDataTime
        val endTime = entity.lastDataTime

        // Infinite bounds are treated as no data and give null; any other pair of times is used as
        // it is.
        if (startTime == Double.POSITIVE_INFINITY || endTime == Double.NEGATIVE_INFINITY) return null

        // The times are in milliseconds, and the result is truncated toward zero, so 90500 ms
        // gives 90 seconds.
        val duration = (endTime - startTime) / 1000.0 // convert to seconds
        return duration.toLong()
    }

    /**
     * The stored maximum distance is preferred; otherwise the last element of distanceList is
     * used, not its largest value. Both are converted to km.
     */
    private fun calculateDistanceFromEntity(entity: MultipleRecordListBusinessEntity): Double? {
        // prefer max distance from entity
        entity.distanceMax?.let { return it.toDouble() / 1000.0 } // convert to km

        // calculate from distance data
        return entity.distanceList.lastOrNull()?.let { it.distance / 1000.0 }
    }

    private fun calculateGainHeightFromEntity(entity: MultipleRecordListBusinessEntity): Double? {
        // calculate total gain from elevation data
        if (entity.elevationDataList.isEmpty()) return null

        // Only upward steps between consecutive samples are added: elevations 100, 105, 103, 110
        // give 5 + 7 = 12 m.
        var totalGain = 0.0
        var lastValue: Float? = null

        entity.elevationDataList.forEach { t ->
            val currentValue = t.elevation

            lastValue?.let { last ->
                val diff = currentValue - last
                if (diff > 0.0f) {
                    totalGain += diff.toDouble()
                }
            }

            lastValue = currentValue
        }

        // A flat or only-descending track gives 0 and returns null.
        return if (totalGain > 0) totalGain else null
    }

    private fun calculateLoseHeightFromEntity(entity: MultipleRecordListBusinessEntity): Double? {
        // calculate total descent from elevation data
        if (entity.elevationDataList.isEmpty()) return null

        // This mirrors the gain loop but adds only downward steps: elevations 100, 105, 103, 110
        // give a loss of 2 m.
        var totalLoseHeight = 0.0
        var lastValue: Float? = null

        entity.elevationDataList.forEach { t ->
            val currentValue = t.elevation

            lastValue?.let { last ->
                val diff = currentValue - last
                if (diff < 0.0f) {
                    totalLoseHeight += abs(diff).toDouble()
                }
            }

            lastValue = currentValue
        }

        return if (totalLoseHeight > 0) totalLoseHeight else null
    }

    private fun calculateAvgSpeedFromEntity(entity: MultipleRecordListBusinessEntity): Double? {
        // calculate average speed from speed list
        if (entity.speedList.isEmpty()) return null

        // The result is a plain mean of the samples, not weighted by time, converted from m/s to
        // km/h.
        val avgSpeedMs = entity.speedList.map { it.speed }.average()
        return avgSpeedMs * 3.6
    }

    private fun calculateAvgHeartRateFromEntity(entity: MultipleRecordListBusinessEntity): Int? {
        // calculate average heart rate from heart rate list
        if (entity.heartRateList.isEmpty()) return null
        // The mean is truncated, so 150 and 151 average to 150.5 and give 150.
        return entity.heartRateList.map { it.heartRate.toDouble() }.average().toInt()
    }

    private fun calculateAvgPaceFromEntity(entity: MultipleRecordListBusinessEntity): Double? {
        if (entity.speedList.isEmpty()) return null
        // Paces of zero or less are dropped before averaging; if none remain, the result is null.
        val list = entity.speedList.mapNotNull { if (it.pace > 0) it.pace.toDouble() else null }
        return if (list.isNotEmpty()) list.average() else null
    }

    private fun calculateMaxPaceFromEntity(entity: MultipleRecordListBusinessEntity): Double? {
        if (entity.speedList.isEmpty()) return null
        val list = entity.speedList.mapNotNull { if (it.pace > 0) it.pace.toDouble() else null }
        // The smallest positive pace counts as maximum pace, since fewer minutes per kilometre
        // means faster: 5.5, 4.8 and 6.0 give 4.8.
        return list.minOrNull()
    }

    private fun calculateAvgPowerFromEntity(entity: MultipleRecordListBusinessEntity): Double? {
        if (entity.powerDataList.isEmpty()) return null
        // This is the mean of all power samples, zeros included, with no weighting by time.
        return entity.powerDataList.map { it.powerInWatts.toDouble() }.average()
    }
}
