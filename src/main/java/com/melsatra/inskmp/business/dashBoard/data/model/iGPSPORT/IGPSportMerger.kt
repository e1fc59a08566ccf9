/*
 * Merges iGPSPORT detail records into one timeline of samples and fills each pause with one
 * synthetic sample per second. NormalMerger builds the base list first. Then every PAUSE event
 * immediately followed by a START event defines an inclusive gap, and each second in it gets a
 * copy of a nearby real sample with speed, cadence and power set to zero. Finally the list is
 * sorted and reduced to one sample per second.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.iGPSPORT

import com.melsatra.inskmp.business.dashBoard.data.IMerger
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalMerger
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample

class IGPSportMerger : IMerger<List<NormalDetailData>, List<NormalSample>> {
    override fun merge(input: List<NormalDetailData>): List<NormalSample> {
        val mergedSampleList = NormalMerger().merge(input).toMutableList()

        // 填充 events
        input.forEach { data ->
            data.events?.takeIf { it.isNotEmpty() }?.let { events ->
                // 在大于0的情况下找到结束点
                (1 until events.size).forEach { findPaused ->
                    if (events[findPaused].type != IGPSportEvent.EVENT_START) {
                        return@forEach
                    }
                    if (events[findPaused - 1].type != IGPSportEvent.EVENT_PAUSE) {
                        return@forEach
                    }
                    val pauseStartTs = events[findPaused - 1].timestamp
                    val pauseEndTs = events[findPaused].timestamp

                    // The reference sample is found before any filler for this pause is added; if
                    // the merged list is empty, last() throws.
                    val pausePointFromListByTs =
                        mergedSampleList.getLastSampleByTimestamp(pauseStartTs)

                    for (ts in pauseStartTs..pauseEndTs) {
                        mergedSampleList += NormalSample(
                            startTimeInSeconds = ts,
                            latitudeInDegree = pausePointFromListByTs.latitudeInDegree,
                            longitudeInDegree = pausePointFromListByTs.longitudeInDegree,
                            elevationInMeters = pausePointFromListByTs.elevationInMeters,
                            airTemperatureCelcius = pausePointFromListByTs.airTemperatureCelcius,

                            heartRate = pausePointFromListByTs.heartRate,
                            bikeCadenceInRPM = 0f,
                            speedMetersPerSecond = 0f,
                            totalDistanceInMeters = pausePointFromListByTs.totalDistanceInMeters,
                            timerDurationInSeconds = pausePointFromListByTs.timerDurationInSeconds,
                            clockDurationInSeconds = pausePointFromListByTs.clockDurationInSeconds,

                            powerInWatts = 0f
                        ).apply {
                            activityType = pausePointFromListByTs.activityType
                            activityId = pausePointFromListByTs.activityId
                            summary = pausePointFromListByTs.summary
                        }
                    }
                }
            }
        }

        // 按照 timestamp 排序
        if (mergedSampleList.size > 1) mergedSampleList.sortBy { it.startTimeInSeconds }

        // sortBy is stable, so original samples, which precede the appended filler, win when
        // distinctBy keeps the first sample for a duplicate second.
        return mergedSampleList.distinctBy { it.startTimeInSeconds }
    }

    /**
     * 找到第一个不早于指定时间戳的点，没有则取最后一个点
     */
    private fun List<NormalSample>.getLastSampleByTimestamp(ts: Long): NormalSample {
        return this.firstOrNull { it.startTimeInSeconds >= ts } ?: this.last()
    }
}
