/*
 * Flattens Huawei activity records into one list of detail entries ordered by start time, and tags
 * each detail with its record's activity type, device model number and id. When no detail carries
 * per-sample calorie data, it appends one calorie detail per record, built from the summary total.
 * It then reads distance, speed, heart-rate and calorie totals from each record's summary and
 * attaches a NormalSummary to that record's first detail. Input details are changed in place and
 * also returned.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

import com.melsatra.inskmp.business.dashBoard.data.IMerger
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSummary

class HuaweiHealthMerger: IMerger<List<HuaweiActivityRecord>, List<HuaweiDetailData>> {

    companion object {
        private const val SPEED = "com.huawei.instantaneous.speed"
        private const val DISTANCE_TOTAL = "com.huawei.continuous.distance.total"
        private const val SPEED_STATISTICS = "com.huawei.continuous.speed.statistics"
        private const val HEART_RATE_STATISTICS = "com.huawei.continuous.heart_rate.statistics"
        private const val EXERCISE_HEART_RATE_STATISTICS = "com.huawei.continuous.exercise_heart_rate.statistics"
        private const val CALORIES_TOTAL = "com.huawei.continuous.calories.burnt.total"
    }

    override fun merge(input: List<HuaweiActivityRecord>): List<HuaweiDetailData> {
        val detailList = mutableListOf<HuaweiDetailData>()
        input.forEach { activityRecord ->
            activityRecord.details.forEach {
                // These assignments change the caller's detail objects. The id set here is what
                // the final pass uses to group details back to their record, so this pass must run
                // first.
                it.activityType = activityRecord.activityType
                it.modelNum = activityRecord.deviceInfo.modelNum
                it.id = activityRecord.id
            }
            detailList += activityRecord.details
        }
        // Sorting happens before any calorie details are appended, so those appended details sit
        // at the end, unsorted.
        val sortedList = detailList.sortedBy { it.startTime }.toMutableList()
        // Without per-sample calorie data, build one calorie detail per record from its summary total
        if (sortedList.none { it.samplePoints.firstOrNull()?.dataTypeName == "com.huawei.continuous.calories.burnt" }) {
            // The check spans every detail, so per-sample calories in any one record stop
            // synthesis for all records. Times are scaled by one million: endTime 1,000 becomes
            // 1,000,000,000. The calorie value is the summary's first field, whatever its name.
            input.forEach { activityRecord ->
                activityRecord.activitySummary.dataSummary.find { it.dataTypeName == CALORIES_TOTAL }?.let { sp ->
                    sortedList.add(HuaweiDetailData(
                        "",
                        activityRecord.endTime * 1000 * 1000,
                        listOf(HuaweiSamplePoint(
                            "com.huawei.continuous.calories.burnt",
                            activityRecord.endTime * 1000 * 1000,
                            activityRecord.startTime * 1000 * 1000,
                            listOf(
                                HuaweiSampleValue("calories",
                                    sp.value[0].floatValue
                            )
                        ))),
                        activityRecord.startTime * 1000 * 1000,
                        activityRecord.activityType,
                        activityRecord.id))
                }
            }
        }
        input.forEach { activityRecord ->
            val totalDistance = activityRecord.activitySummary.dataSummary.find { it.dataTypeName == DISTANCE_TOTAL }?.value?.find { it.fieldName == "distance" }?.floatValue ?: 0f
            val avgSpeed = activityRecord.activitySummary.dataSummary.find { it.dataTypeName == SPEED_STATISTICS }?.value?.find { it.fieldName == "avg" }?.floatValue ?: 0f
            val maxSpeed = activityRecord.activitySummary.dataSummary.find { it.dataTypeName == SPEED_STATISTICS }?.value?.find { it.fieldName == "max" }?.floatValue ?: 0f
            // Exercise heart-rate statistics are preferred, with general heart-rate statistics as
            // the fallback. Missing fields default to zero.
            val heartRateStatistics = activityRecord.activitySummary.dataSummary.find { it.dataTypeName == EXERCISE_HEART_RATE_STATISTICS } ?: activityRecord.activitySummary.dataSummary.find { it.dataTypeName == HEART_RATE_STATISTICS }
            // Truncated to Int, so 72.9 becomes 72; max and min stay floats.
            val avgHeartRate = heartRateStatistics?.value?.find { it.fieldName == "avg" }?.floatValue?.toInt() ?: 0
            val maxHeartRate = heartRateStatistics?.value?.find { it.fieldName == "max" }?.floatValue ?: 0f
            val minHeartRate = heartRateStatistics?.value?.find { it.fieldName == "min" }?.floatValue ?: 0f
            val calorie = activityRecord.activitySummary.dataSummary.find { it.dataTypeName == CALORIES_TOTAL }?.value?.find { it.fieldName == "calories_total" }?.floatValue?.toInt() ?: 0
            // The raw difference divided by 1000: start 1,000 and end 61,000 give 60.
            val totalDuration = ((activityRecord.endTime - activityRecord.startTime) / 1000).toInt()

            val colDetail = sortedList.filter { it.id == activityRecord.id }
            if (colDetail.isNotEmpty()) {
                // Dividing by one billion undoes the million scaling plus a further thousand:
                // 61,000,000,000 becomes 61. The first detail in list order is the earliest
                // original detail when one exists.
                val startTime = colDetail.first().startTime / (1000 * 1000 * 1000)
                // Minimum heart rate or duration alone never triggers a summary.
                if (totalDistance > 0 || avgSpeed > 0 || maxSpeed > 0 || avgHeartRate > 0 || maxHeartRate > 0 || calorie > 0) {
                    // Both pace fields are 1000 divided by speed: a speed of 4 gives 250, and a
                    // speed of zero gives 0f.
                    val normalSummary = NormalSummary(
                        activityRecord.id,
                        activityRecord.name,
                        activityRecord.activityType.toString(),
                        startTime.toInt(),
                        0,
                        totalDuration,
                        avgHeartRate,
                        avgSpeed,
                        if (avgSpeed > 0) 1000 / avgSpeed else 0f,
                        0f,
                        0f,
                        0f,
                        calorie,
                        activityRecord.deviceInfo.modelNum,
                        totalDistance,
                        0f,
                        0f,
                        maxHeartRate,
                        if (maxSpeed > 0) 1000 / maxSpeed else 0f,
                        maxSpeed,
                        0,
                        0f,
                        0f,
                        0,
                        0f,
                        0f,
                        false,
                        "",
                        false
                    )
                    // Only the first matching detail carries the summary.
                    colDetail.first().normalSummary = normalSummary
                }
            }
        }
        return sortedList
    }
}
