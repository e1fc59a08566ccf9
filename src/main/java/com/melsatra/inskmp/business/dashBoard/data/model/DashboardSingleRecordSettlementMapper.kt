/*
 * Builds the DashboardSettlementData that the dashboard shows for one activity record, from an
 * optional summary and an optional list of samples. fromSummary sets calorie and duration for
 * every theme, then copies in the extra fields that the theme shows. Each get… helper uses the
 * summary field when it is non-null and non-zero, and otherwise calls the matching calculate…
 * helper, which works the value out from the samples. Summary values are converted to the units
 * the calculators produce: metres to km, m/s to km/h, and minutes per km to seconds per km. The
 * object holds no state, so calls can happen in any order.
 */
package com.melsatra.inskmp.business.dashBoard.data.model

import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSummary
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType

/**
 * 数据结构转换工具：
 * 统一将 Samples（详细数据）和 Summary（汇总数据）转换为 UI 层最终使用的结算模型 DashboardSettlementData。
 *
 * 优先级规则统一：
 * Summary > Samples 计算
 *
 */
object DashboardSingleRecordSettlementMapper {
    /**
     * A null summary makes every field fall back to the samples, and a null input list makes every
     * calculator see an empty list.
     */
    fun fromSummary(
        input: List<NormalSample>?,
        summary: NormalSummary?,
        theme: KMPDashBoardThemeType
    ): DashboardSettlementData {
        // The result is never null, so the calculators below can take a non-null list and do their
        // own empty checks.
        val samples = input?.filterNotNull().orEmpty()

        // Every theme starts from these two fields, and copy keeps them while the branch adds the
        // rest.
        val baseData = DashboardSettlementData(
            totalCalorie = getTotalCalorie(summary, samples),
            totalDuration = getTotalDuration(summary, samples)
        )

        // CF_MOTO, LOCAL_GPS and the else branch fill the same four fields, so a theme not listed
        // here is shown like a GPS record.
        return when (theme) {
            KMPDashBoardThemeType.RUNNING -> {
                baseData.copy(
                    totalDistance = getTotalDistance(summary, samples),
                    gainHeight = getGainHeight(summary, samples),
                    avgPace = getAvgPace(summary, samples),
                    paceMax = getMaxPace(summary, samples)
                )
            }

            KMPDashBoardThemeType.CYCLING -> {
                baseData.copy(
                    totalDistance = getTotalDistance(summary, samples),
                    gainHeight = getGainHeight(summary, samples),
                    powerInWattsMax = getMaxPower(summary, samples),
                    avgPowerInWatts = getAvgPower(summary, samples),
                    cadenceMax = getMaxCadence(summary, samples)
                )
            }

            KMPDashBoardThemeType.SKIING -> {
                baseData.copy(
                    totalDistance = getTotalDistance(summary, samples),
                    loseHeight = getLoseHeight(summary, samples),
                    speedMax = getMaxSpeed(summary, samples),
                    avgSpeed = getAvgSpeed(summary, samples)
                )
            }

            KMPDashBoardThemeType.CF_MOTO -> {
                baseData.copy(
                    totalDistance = getTotalDistance(summary, samples),
                    gainHeight = getGainHeight(summary, samples),
                    avgSpeed = getAvgSpeed(summary, samples),
                    speedMax = getMaxSpeed(summary, samples)
                )
            }

            // Diving gets no distance or climb, only depth and heart rate on top of calorie and
            // duration.
            KMPDashBoardThemeType.DIVING -> {
                baseData.copy(
                    depthMax = getDepthMax(summary, samples),
                    avgHeartRate = getAvgHeartRate(summary, samples),
                    heartRateMax = getMaxHeartRate(summary, samples)
                )
            }

            KMPDashBoardThemeType.LOCAL_GPS -> {
                baseData.copy(
                    totalDistance = getTotalDistance(summary, samples),
                    gainHeight = getGainHeight(summary, samples),
                    avgSpeed = getAvgSpeed(summary, samples),
                    speedMax = getMaxSpeed(summary, samples)
                )
            }

            else -> {
                baseData.copy(
                    totalDistance = getTotalDistance(summary, samples),
                    gainHeight = getGainHeight(summary, samples),
                    avgSpeed = getAvgSpeed(summary, samples),
                    speedMax = getMaxSpeed(summary, samples)
                )
            }
        }
    }

    // ========== 通用字段统一函数（Summary优先，否则Sample计算） ==========

    /**
     * 总卡路里（千卡）
     */
    private fun getTotalCalorie(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.activeKilocalories != null && summary.activeKilocalories != 0) {
            // A summary value of 0 counts as missing, so an activity whose summary reports 0 kcal
            // still gets a value computed from the samples.
            summary.activeKilocalories.toDouble()
        } else {
            calculateCalorieFromSamples(samples)
        }

    /**
     * 总时长（秒）
     */
    private fun getTotalDuration(summary: NormalSummary?, samples: List<NormalSample>): Long? =
        if (summary?.durationInSeconds != null && summary.durationInSeconds != 0) {
            summary.durationInSeconds.toLong()
        } else {
            calculateDurationFromSamples(samples)
        }

    /**
     * 总距离（单位：km）
     */
    private fun getTotalDistance(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.distanceInMeters != null && summary.distanceInMeters != 0f) {
            // For example, 5230f metres becomes 5.23 km, the same unit that
            // calculateDistanceFromSamples returns.
            summary.distanceInMeters / 1000.0
        } else {
            calculateDistanceFromSamples(samples)
        }

    /**
     * 累计升高（单位：米）
     */
    private fun getGainHeight(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.totalElevationGainInMeters != null && summary.totalElevationGainInMeters != 0f) {
            summary.totalElevationGainInMeters.toDouble()
        } else {
            calculateGainHeightFromSamples(samples)
        }

    /**
     * 累计降低（单位：米）
     */
    private fun getLoseHeight(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.totalElevationLossInMeters != null && summary.totalElevationLossInMeters != 0f) {
            summary.totalElevationLossInMeters.toDouble()
        } else {
            calculateLoseHeightFromSamples(samples)
        }

    /**
     * 平均速度（单位：km/h）
     */
    private fun getAvgSpeed(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.averageSpeedInMetersPerSecond != null && summary.averageSpeedInMetersPerSecond != 0f) {
            (summary.averageSpeedInMetersPerSecond.toDouble() * 3.6)
        } else {
            // In the summary branch above, 2.5 m/s times 3.6 gives 9.0 km/h, which matches the
            // unit of the sample-based result.
            calculateAvgSpeedFromSamples(samples)
        }

    /**
     * 最大速度（单位：km/h）
     */
    private fun getMaxSpeed(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.maxSpeedInMetersPerSecond != null && summary.maxSpeedInMetersPerSecond != 0f) {
            (summary.maxSpeedInMetersPerSecond.toDouble() * 3.6)
        } else {
            calculateMaxSpeedFromSamples(samples)
        }

    /**
     * 平均心率
     */
    private fun getAvgHeartRate(summary: NormalSummary?, samples: List<NormalSample>): Int? =
        if (summary?.averageHeartRateInBeatsPerMinute != null && summary.averageHeartRateInBeatsPerMinute != 0) {
            summary.averageHeartRateInBeatsPerMinute
        } else {
            calculateAvgHeartRateFromSamples(samples)
        }

    /**
     * 最大心率
     */
    private fun getMaxHeartRate(summary: NormalSummary?, samples: List<NormalSample>): Int? =
        if (summary?.maxHeartRateInBeatsPerMinute != null && summary.maxHeartRateInBeatsPerMinute != 0f) {
            // The Float is truncated, not rounded, so 172.8 becomes 172.
            summary.maxHeartRateInBeatsPerMinute.toInt()
        } else {
            calculateMaxHeartRateFromSamples(samples)
        }

    /**
     * 平均配速（单位：秒/公里）
     */
    private fun getAvgPace(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.averagePaceInMinutesPerKilometer != null && summary.averagePaceInMinutesPerKilometer != 0f) {
            // 分钟单位转换为秒单位
            (summary.averagePaceInMinutesPerKilometer.toDouble() * 60)
        } else {
            // In the summary branch above, 5.5 min/km times 60 gives 330 s/km.
            calculateAvgPaceFromSamples(samples)
        }

    /**
     * 最大配速（单位：秒/公里）
     */
    private fun getMaxPace(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.maxPaceInMinutesPerKilometer != null && summary.maxPaceInMinutesPerKilometer != 0f) {
            // 分钟单位转换为秒单位
            (summary.maxPaceInMinutesPerKilometer.toDouble() * 60)
        } else {
            calculateMaxPaceFromSamples(samples)
        }

    /**
     * 最大踏频
     */
    private fun getMaxCadence(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.maxBikeCadenceInRoundsPerMinute != null && summary.maxBikeCadenceInRoundsPerMinute != 0f) {
            summary.maxBikeCadenceInRoundsPerMinute.toDouble()
        } else {
            calculateMaxCadenceFromSamples(samples)
        }

    /**
     * 最大功率
     */
    private fun getMaxPower(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        calculateMaxPowerFromSamples(samples)

    /**
     * 平均功率
     */
    private fun getAvgPower(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        calculateAvgPowerFromSamples(samples)

    /**
     * 最大深度（米）
     */
    private fun getDepthMax(summary: NormalSummary?, samples: List<NormalSample>): Double? =
        if (summary?.totalElevationLossInMeters != null && summary.totalElevationLossInMeters != 0f) {
            // The summary side reads totalElevationLossInMeters, the same field that getLoseHeight
            // uses.
            summary.totalElevationLossInMeters.toDouble()
        } else {
            calculateMaxDepthFromSamples(samples)
        }

    // ========== 通用计算函数（当summary缺失时使用） ==========

    /**
     * 从samples计算总卡路里（千卡）
     */
    private fun calculateCalorieFromSamples(samples: List<NormalSample>): Double? {
        // Before the loop, and not through totalCalorie, which would give null here anyway.
        if (samples.isEmpty()) return null
        // 考虑样本间的时差（步长），把每个区间的功率 * 时长累加（转换为千卡）
        var totalCalorie = 0.0
        var prevTimeMs: Long? = null
        var prevPower: Double = 0.0
        // Each step charges the previous sample's power over the time since that sample. This
        // relies on the samples being in ascending time order, because an earlier timestamp after
        // a later one gives a negative interval that subtracts from the total.
        samples.forEach { sample ->
            val t = sample.startTimeInSeconds * 1000L
            val currentPower = sample.powerInWatts?.toDouble()
            // Samples without power are skipped and do not reset prevTimeMs, so the next interval
            // runs across them.
            if (currentPower != null) {
                if (prevTimeMs != null) {
                    val durationMs = t - prevTimeMs!!
                    // For example, 200 W held for 10000 ms gives 10000 × 200 / 1000 = 2000, then ×
                    // 0.0002389 × 3.6 ≈ 1.72.
                    totalCalorie += durationMs * prevPower / 1000.0 * 0.0002389 * 3.6
                }
                prevTimeMs = t
                prevPower = currentPower
            }
        }
        // Zero power throughout, or only one powered sample, gives null instead of 0.
        return if (totalCalorie > 0.0) totalCalorie else null
    }

    /**
     * 从samples计算总时长（秒）
     */
    private fun calculateDurationFromSamples(samples: List<NormalSample>): Long? {
        if (samples.isEmpty()) return null
        // This uses the span between the earliest and latest start times, so sample order does not
        // matter. A single sample gives 0, not null.
        return samples.maxOf { it.startTimeInSeconds } - samples.minOf { it.startTimeInSeconds }
    }

    /**
     * 从samples计算总距离（km）
     */
    private fun calculateDistanceFromSamples(samples: List<NormalSample>): Double? {
        if (samples.isEmpty()) return null
        // The largest cumulative distance is used, with missing values counted as 0, so a list
        // with no distances returns 0.0 and not null. For example, 12345 m gives 12.345 km.
        val distance = samples.maxOf { it.totalDistanceInMeters ?: 0f }
        return distance / 1000.0
    }

    /**
     * 从samples计算累计爬升（单位：米）
     */
    private fun calculateGainHeightFromSamples(samples: List<NormalSample>): Double? {
        var gain = 0.0
        var prevElev: Float? = null
        // Only rises between consecutive non-null elevations are added. For example, 100, 105,
        // 103, 110 gives 5 + 7 = 12 m. Null elevations are skipped, so the difference spans the
        // gap.
        samples.forEach { sample ->
            val currentElev = sample.elevationInMeters
            if (currentElev != null) {
                if (prevElev != null) {
                    val diff = currentElev - prevElev!!
                    if (diff > 0f) gain += diff.toDouble()
                }
                prevElev = currentElev
            }
        }
        // A flat or downhill-only track returns null.
        return if (gain > 0.0) gain else null
    }

    /**
     * 从样本计算累计下降（单位：米）
     */
    private fun calculateLoseHeightFromSamples(samples: List<NormalSample>): Double? {
        var lose = 0.0
        var prevElev: Float? = null
        // This mirrors the gain loop but adds only drops. For example, 100, 105, 103, 110 gives 2
        // m.
        samples.forEach { sample ->
            val currentElev = sample.elevationInMeters
            if (currentElev != null) {
                if (prevElev != null) {
                    val diff = currentElev - prevElev!!
                    if (diff < 0f) lose += kotlin.math.abs(diff.toDouble())
                }
                prevElev = currentElev
            }
        }
        return if (lose > 0.0) lose else null
    }

    /**
     * 计算平均速度（单位：km/h）
     * 假定 sample.speedMetersPerSecond 单位为 m/s
     */
    private fun calculateAvgSpeedFromSamples(samples: List<NormalSample>): Double? {
        val speeds = samples.mapNotNull { it.speedMetersPerSecond?.toDouble() }
        if (speeds.isEmpty()) return null
        // This is a plain mean over the samples, not weighted by time. Samples with no speed are
        // dropped, but zero speeds still pull the mean down.
        val avgMs = speeds.average() // m/s
        return avgMs * 3.6 // 转换为 km/h
    }

    /**
     * 计算最大速度（单位：km/h）
     */
    private fun calculateMaxSpeedFromSamples(samples: List<NormalSample>): Double? {
        if (samples.isEmpty()) return null
        // Missing speeds count as 0, so a non-empty list with no speeds returns 0.0 and not null.
        val max = samples.maxOf { it.speedMetersPerSecond ?: 0f }
        return max.toDouble() * 3.6 // 转换为 km/h
    }

    /**
     * 计算平均心率
     */
    private fun calculateAvgHeartRateFromSamples(samples: List<NormalSample>): Int? {
        val heartRates = samples.mapNotNull { it.heartRate }
        if (heartRates.isEmpty()) return null
        // The mean is truncated, so 142.7 becomes 142.
        return heartRates.average().toInt()
    }

    /**
     * 计算最大心率
     */
    private fun calculateMaxHeartRateFromSamples(samples: List<NormalSample>): Int? {
        if (samples.isEmpty()) return null
        // Missing heart rates count as 0, so samples with none return 0 and not null.
        return samples.maxOf { it.heartRate ?: 0 }
    }

    /**
     * 计算平均配速（单位：秒/公里）
     * 假定 sample.speedMetersPerSecond 单位为 m/s
     */
    private fun calculateAvgPaceFromSamples(samples: List<NormalSample>): Double? {
        val paces = samples.mapNotNull { sample ->
            val speed = sample.speedMetersPerSecond
            // Zero and negative speeds are left out, which keeps the 1000 / speed division finite.
            if (speed != null && speed > 0f) {
                // 配速 = 1000米 / 速度(m/s) = 秒/公里
                1000.0 / speed.toDouble()
            } else null
        }
        if (paces.isEmpty()) return null
        // This is the mean of the per-sample paces, not the pace of the mean speed. For example, 4
        // m/s (250 s/km) and 2 m/s (500 s/km) average to 375 s/km, while the mean speed of 3 m/s
        // would give 333.3.
        return paces.average()
    }

    /**
     * 计算最大配速（单位：秒/公里）
     */
    private fun calculateMaxPaceFromSamples(samples: List<NormalSample>): Double? {
        val paces = samples.mapNotNull { sample ->
            val speed = sample.speedMetersPerSecond
            if (speed != null && speed > 0f) {
                // 配速 = 1000米 / 速度(m/s) = 秒/公里
                1000.0 / speed.toDouble()
            } else null
        }
        if (paces.isEmpty()) return null
        // A smaller value means faster here, so for example 250 s/km wins over 500. After the
        // empty check above, minOrNull cannot return null.
        return paces.minOrNull() // 配速越小表示速度越快
    }

    /**
     * 计算最大踏频
     */
    private fun calculateMaxCadenceFromSamples(samples: List<NormalSample>): Double? {
        val cadences = samples.mapNotNull { it.bikeCadenceInRPM?.toDouble() }
        if (cadences.isEmpty()) return null

        // The empty check above means maxOrNull returns a value here. Samples without cadence are
        // ignored instead of being counted as 0.
        return cadences.maxOrNull()
    }

    /**
     * 计算最大功率
     */
    private fun calculateMaxPowerFromSamples(samples: List<NormalSample>): Double? {
        val powers = samples.mapNotNull { it.powerInWatts?.toDouble() }
        if (powers.isEmpty()) return null
        // Unlike max speed or heart rate, samples with no power are left out, so a list with no
        // power readings gives null.
        return powers.maxOrNull()
    }

    /**
     * 计算平均功率
     */
    private fun calculateAvgPowerFromSamples(samples: List<NormalSample>): Double? {
        val powers = samples.mapNotNull { it.powerInWatts?.toDouble() }
        if (powers.isEmpty()) return null
        // Zeros from coasting count toward the mean, and only null readings are dropped.
        return powers.average()
    }

    /**
     * 计算最大深度
     * 仅用于潜水项目
     */
    private fun calculateMaxDepthFromSamples(samples: List<NormalSample>): Double? {
        // Only samples that carry a depth are used. The largest value is reported, so depth is
        // taken as a positive number that grows as the diver goes deeper.
        val depths = samples.mapNotNull { it.depth?.toDouble() }
        if (depths.isEmpty()) return null
        return depths.maxOrNull()
    }
}
