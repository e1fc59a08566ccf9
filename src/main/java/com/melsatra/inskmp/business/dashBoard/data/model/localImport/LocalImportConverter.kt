/*
 * Turns a locally imported activity into the dashboard's single-record entity. Every sample first
 * gets the file's offsetTime added to its timestamp and takes the summary's activity type. When
 * the data is GPS-only, samples with repeated timestamps are dropped, and cumulative distance and
 * speed are worked out from consecutive coordinates. The samples then pass to NormalConverter with
 * the stored time window, and GPS-only results are switched to the LOCAL_GPS theme. The input
 * object is changed in place along the way, including its samples list.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.localImport

import com.melsatra.inskmp.business.dashBoard.data.IConverter
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalConverter
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.editsdk.work.data.GpsData

/**
 * The start and end seconds are only kept here to be handed to the NormalConverter that this
 * converter delegates to.
 */
class LocalImportConverter(
    startTimeInS: Long,
    endTimeInS: Long,
) :
    IConverter<LocalImportDetailData, SingleRecordListBusinessEntity> {

    // 包含时间信息的成员变量，时间应该在初始化时由外部传入
    // 这些时间用于调用依赖时间信息的接口
    private val startTimeInS: Long = startTimeInS
    private val endTimeInS: Long = endTimeInS

    override fun convert(input: LocalImportDetailData): SingleRecordListBusinessEntity {
        for (sample in input.samples) {
            sample.activityId = ""
            sample.activityType = input.summary?.activityType
            // The shift comes before deduplication, so duplicates are judged on shifted times; for
            // example, 100 plus an offset of 30 gives 130.
            sample.startTimeInSeconds += input.offsetTime
        }
        if (input.isOnlyGps) {
            // 如果数据只有gps信息，需要gps显示速度和距离
            if (input.samples.size > 1) {
                // 按时间戳去重，保留每个时间戳的第一个点位
                val set = mutableSetOf<Long>()
                // Keeps the first sample for each timestamp and preserves the input order.
                val list = mutableListOf<NormalSample>()
                input.samples.forEach { sample ->
                    if (set.add(sample.startTimeInSeconds)) {
                        list.add(sample)
                    }
                }
                // Reassigned before the loop below, so indices and size refer to the deduplicated
                // list.
                input.samples = list
                var lastSample = input.samples[0]
                var speed: Float? = null
                var totalDistance = 0f
                for (i in 1 until input.samples.size) {
                    val nowTime = input.samples[i]
                    // A missing latitude or longitude is read as 0.0, so that point is measured as
                    // if it were at zero degrees.
                    val distance = GpsData.distanceBetween(
                        lastSample.latitudeInDegree?.toDouble() ?: 0.0,
                        lastSample.longitudeInDegree?.toDouble() ?: 0.0,
                        nowTime.latitudeInDegree?.toDouble() ?: 0.0,
                        nowTime.longitudeInDegree?.toDouble() ?: 0.0
                    ).toFloat()
                    totalDistance += distance
                    // Running sum from the second sample on; the first sample's total distance is
                    // left as it came in.
                    nowTime.totalDistanceInMeters = totalDistance
                    val timeDuration = nowTime.startTimeInSeconds - lastSample.startTimeInSeconds
                    if (timeDuration > 0) {
                        // The speed of each pair goes on the earlier sample, for example 20 m over
                        // 5 s gives 4 m/s. A gap of zero or less reuses the last speed, which is
                        // null until a positive gap has been seen.
                        speed = distance / timeDuration
                        lastSample.speedMetersPerSecond = speed
                    } else {
                        // 时间间隔为0，使用上一个有效的速度
                        lastSample.speedMetersPerSecond = speed
                    }
                    lastSample = nowTime
                }
                // 最后一个采样点使用它前一个的速度
                input.samples.lastOrNull()?.speedMetersPerSecond = speed
            }
        }

        // NormalConverter builds the entity, and apply then overrides only the theme, leaving all
        // else as NormalConverter set it.
        return NormalConverter(
            startTimeInS,
            endTimeInS
        ).convert(input.samples).apply {
            if (input.isOnlyGps) {
                dashBoardThemeTypeEnum = KMPDashBoardThemeType.LOCAL_GPS
            }
        }
    }
}
