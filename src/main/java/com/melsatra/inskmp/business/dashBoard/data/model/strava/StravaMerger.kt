/*
 * Flattens per-activity stream lists into one list of per-sample records. Each map key starts with
 * a start time, taken as the part before the first underscore. Within each activity, every stream
 * is read at the same index as the "time" stream. Records are then deduplicated by absolute time
 * and sorted ascending. The extension at the end turns a raw latlng entry into doubles or rejects
 * it.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.strava

import com.melsatra.inskmp.business.dashBoard.data.IMerger

class StravaMerger : IMerger<HashMap<String, List<StravaDetailData>>, List<StravaRealData>> {
    override fun merge(input: HashMap<String, List<StravaDetailData>>): List<StravaRealData> {
        val allRealDataList = mutableListOf<StravaRealData>()

        input.forEach { (timeKey, details) ->
            // The key begins with the start time; "time" samples are offsets from it
            val startTime = timeKey.split("_")[0].toLong()

            // If either the time or the latlng stream is absent, the whole activity adds nothing.
            val timeList = details.find { it.type == "time" }?.data ?: return@forEach
            val latLngDataList = details.find { it.type == "latlng" }?.data ?: return@forEach

            val distanceList = details.find { it.type == "distance" }?.data ?: emptyList()
            val altitudeList = details.find { it.type == "altitude" }?.data ?: emptyList()
            val velocitySmoothList = details.find { it.type == "velocity_smooth" }?.data ?: emptyList()
            val cadenceList = details.find { it.type == "cadence" }?.data ?: emptyList()
            val wattsList = details.find { it.type == "watts" }?.data ?: emptyList()
            val temp = details.find { it.type == "temp" }?.data ?: emptyList()
            val movingList = details.find { it.type == "moving" }?.data ?: emptyList()
            val gradeSmoothList = details.find { it.type == "grade_smooth" }?.data ?: emptyList()
            val heartrateList = details.find { it.type == "heartrate" }?.data ?: emptyList()
            // Read from mode rather than data; one value applies to every sample of the activity.
            val sportType = details.find { it.type == "sport_type" }?.mode ?: ""

            timeList.forEachIndexed { index, timeData ->
                if (timeData is Double) {
                    // The offset is truncated, so a start of 1000 with an offset of 12.7 gives
                    // 1012.
                    val realTime = startTime + timeData.toLong()
                    // A sample whose latlng entry is missing or not fully numeric is dropped.
                    val latLng = latLngDataList.getOrNull(index).safeCastToListOfDouble() ?: return@forEachIndexed
                    // Only Double entries count, so a missing or non-Double reading becomes null,
                    // except moving, which becomes false.
                    val realData = StravaRealData(
                        realTime,
                        latLng,
                        (distanceList.getOrNull(index) as? Double)?.toFloat(),
                        (altitudeList.getOrNull(index) as? Double)?.toFloat(),
                        (velocitySmoothList.getOrNull(index) as? Double)?.toFloat(),
                        (heartrateList.getOrNull(index) as? Double)?.toInt(),
                        (cadenceList.getOrNull(index) as? Double)?.toInt(),
                        (wattsList.getOrNull(index) as? Double)?.toInt(),
                        (temp.getOrNull(index) as? Double)?.toInt(),
                        movingList.getOrNull(index) as? Boolean == true,
                        (gradeSmoothList.getOrNull(index) as? Double)?.toFloat(),
                        sportType
                    )
                    allRealDataList.add(realData)
                }
            }
        }

        // distinctBy keeps the first record seen for a time, so overlapping activities resolve by
        // map iteration order.
        return allRealDataList.distinctBy {
            it.time
        }.toMutableList().apply {
            if (size > 1) {
                sortBy { it.time }
            }
        }
    }
}

/**
 * Returns null unless every list element converts, e.g. ["1.5", 2] gives [1.5, 2.0] but ["x", 2]
 * gives null.
 */
fun Any?.safeCastToListOfDouble(): List<Double>? {
    val value = this
    return if (value is List<*>) {
        val castList = value.mapNotNull {
            when (it) {
                is Double -> it
                is Number -> it.toDouble()
                is String -> it.toDoubleOrNull()
                else -> null
            }
        }.takeIf { it.size == value.size }
        castList
    } else {
        null
    }
}
