/*
 * Holds one set of aggregated workout results for a dashboard, with every metric nullable and
 * defaulting to null so a caller fills in only the metrics a sport actually produces. Because the
 * class is @Serializable, kotlinx.serialization can encode and decode it, and a missing metric
 * stays null rather than becoming zero. A companion factory builds the GPS-sport variant from a
 * fixed subset of distance, speed and height fields.
 */
package com.melsatra.inskmp.business.dashBoard.data.model

import kotlinx.serialization.Serializable

/**
 * 仪表盘结算数据模型
 */
@Serializable
data class DashboardSettlementData(
    val totalCalorie: Double? = null,           // 总卡路里
    val totalDuration: Long? = null,            // 总时长
    val totalDistance: Double? = null,          // 总距离
    val gainHeight: Double? = null,             // 累计上升高度
    val avgSpeed: Double? = null,               // 平均速度
    val speedMax: Double? = null,               // 最大速度
    val loseHeight: Double? = null,             // 累计下降高度
    val avgHeartRate: Int? = null,              // 平均心率
    val heartRateMax: Int? = null,              // 最大心率
    val depthMax: Double? = null,               // 最大深度
    val durationMax: Int? = null,               // 最长时长
    val temperatureMax: Int? = null,            // 最高温度
    val avgPace: Double? = null,                // 平均配速
    val paceMax: Double? = null,                // 最大配速
    val stepsMax: Double? = null,               // 最大步数
    val bendingAngleMax: Double? = null,        // 最大弯曲角度
    val accelerationMax: Double? = null,        // 最大加速度
    val acceleratorMax: Double? = null,         // 最大加速器值
    val energyConsumptionMax: Double? = null,   // 最大能量消耗
    val distanceMax: Double? = null,            // 最大距离
    val verticalSpeedMax: Double? = null,       // 最大垂直速度
    val powerInWattsMax: Double? = null,        // 峰值功率
    val avgPowerInWatts: Double? = null,        // 平均功率
    val cadenceMax: Double? = null,             // 峰值踏频
    val slopeMax: Double? = null,               // 最大坡度
    val elevationMax: Double? = null,           // 最大高程
) {
    /**
     * The factory accepts 9 of the 26 properties, each optional, so GPS callers cannot set
     * sport-specific fields such as heart rate, depth or cadence through it.
     */
    companion object {
        /**
         * 创建GPS运动结算数据
         */
        fun createForGps(
            totalDuration: Long? = null,
            totalDistance: Double? = null,
            gainHeight: Double? = null,
            avgSpeed: Double? = null,
            speedMax: Double? = null,
            accelerationMax: Double? = null,
            verticalSpeedMax: Double? = null,
            slopeMax: Double? = null,
            elevationMax: Double? = null,
        ): DashboardSettlementData {
            // Named arguments bind each parameter to the property of the same name, so the
            // constructor's field order does not matter. Every property not listed keeps its null
            // default: createForGps(totalDistance = 5.2) yields totalDistance 5.2 and the other 25
            // fields null.
            return DashboardSettlementData(
                totalDuration = totalDuration,
                totalDistance = totalDistance,
                gainHeight = gainHeight,
                avgSpeed = avgSpeed,
                speedMax = speedMax,
                accelerationMax = accelerationMax,
                verticalSpeedMax = verticalSpeedMax,
                slopeMax = slopeMax,
                elevationMax = elevationMax,
            )
        }
    }
}
