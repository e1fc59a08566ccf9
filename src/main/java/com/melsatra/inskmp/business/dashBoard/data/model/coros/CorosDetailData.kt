/*
 * Holds one activity: summary totals, start and end timestamps with time zones, and optional
 * per-sample series; a multi-leg activity carries its legs in triathlonDetailList, which
 * CorosMerger flattens.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.coros

/**
 * Series default to null when absent; startTime defaults to 0, and since CorosMerger keeps one
 * record per startTime, several records left at 0 collapse to one.
 */
data class CorosDetailData(
    val ascent: Int,
    val avgHeartRate: Int,
    val avgSpeed: Int,
    val calorie: Int,
    val descent: Int,
    val deviceName: String,
    val distance: Float,
    val distanceArray: List<List<Float>>? = null,
    val duration: Int,
    val startTime: Long = 0, //活动开始时间，时间戳
    val startTimezone: Int,
    val endTime: Long,//活动结束时间，时间戳
    val endTimezone: Int,
    val heartRate: List<List<Int>>? = null, //心率，bpm
    val labelUuid: String,
    val latlng: List<List<Double>>? = null, //纬度，经度
    val type: Int, //活动类型，参见下面枚举
    val mode: Int, //活动标签
    val pause: List<List<Int>>? = null,
    val speedType: Int,
    //一般速度统一用m/s为单位 跑步速度统一用配速 s/m
    val speedArray: List<List<Float>>? = null,
    val bikeCadenceInRPMArray: List<List<Float>>? = null,
    val powerInWattsArray: List<List<Float>>? = null,
    val slopeArray: List<List<Int>>? = null,
    val nodes: List<List<Int>>? = null,
    val avgFrequency: Int? = null,//平均频率
    val steps: List<List<Float>>? = null, //这一秒内的步幅， 最后一项为时间偏移
    // 游泳相关
    val avgStrkRateLength: Int? = null,//平均划频
    val strokeCount: Int? = null,//划水总数
    val lapDistance: Float? = null,//单次划水距离
    val triathlonDetailList: List<CorosDetailData>? = null,//获取详情见比赛模式
) {

    companion object {
        /**
         * Codes compared against type, e.g. a record with type 8 is RUNNING.
         */
        const val RUNNING = 8
        const val CYCLING = 9
    }

}
