/*
 * Turns successive altitude readings with millisecond timestamps into a smoothed vertical speed:
 * each reading is compared with a stored baseline, changes under 0.2 give 0, and otherwise the raw
 * rate, scaled by 3.6, is blended with the previous raw rate and snapped to 0 below 0.1.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.gps

import kotlin.math.abs

/**
 * 垂直速度平滑计算器
 */
class SmoothVerticalSpeedCalculator {
    /*** 存储高度和时间戳的历史数据 */
    private var lastAltitude: Double? = null
    /**
     * Both stay null until the first reading, which only sets the baseline.
     */
    private var lastTimestamp: Long? = null

    /*** 上一个未滤波的垂直速度，用于滤波 */
    private var previousVerticalSpeed: Double = 0.0

    /*** 海拔变化量, 用来过滤小于 0.2 米的垂直速度 */
    private var altitudeChange = 0.0

    /*** 获取海拔变化量, 用来过滤小于 0.2 米的垂直速度 */
    fun getAltitudeChangeSinceLast(): Double {
        return altitudeChange
    }

    /*** 处理新数据，计算并平滑垂直速度 */
    fun smoothData(newAltitude: Double, timestamp: Long): Double {
        if (lastAltitude != null && lastTimestamp != null) {
            altitudeChange = (newAltitude - lastAltitude!!)

            // The baseline is left unchanged here, so small steps accumulate until their sum
            // reaches 0.2.
            if (abs(altitudeChange) < 0.2) return 0.0

            val timeDifference = (timestamp - lastTimestamp!!) / 1000.0
            if (timeDifference > 0) {
                // Example: 100 m at 0 ms then 101 m at 1000 ms gives 1 m/s, 3.6 after scaling, and
                // 2.88 filtered against a previous 0.
                val currentVerticalSpeed = altitudeChange / timeDifference // 米/秒

                // 应用低通滤波
                val filteredVerticalSpeed =
                    lowPassFilter(
                        currentValue = currentVerticalSpeed * 3.6,
                        previousValue = previousVerticalSpeed, // 使用上一次未滤波的速度进行滤波
                        alpha = 0.8
                    )

                // 当绝对值小于0.1时完全返回0
                val verticalSpeed =
                    if (abs(filteredVerticalSpeed) < 0.1) {
                        0.0
                    } else {
                        filteredVerticalSpeed
                    }

                lastAltitude = newAltitude
                lastTimestamp = timestamp
                previousVerticalSpeed = currentVerticalSpeed * 3.6 // 保存未滤波的速度，用于低通滤波

                // 输出平滑后的垂直速度
                return verticalSpeed
            }
        }

        // Reached on the first reading or a non-positive time gap; either way the new reading
        // becomes the baseline.
        lastAltitude = newAltitude
        lastTimestamp = timestamp
        return 0.0
    }

    /*** 一阶低通滤波 */
    private fun lowPassFilter(currentValue: Double, previousValue: Double, alpha: Double): Double {
        return alpha * currentValue + (1 - alpha) * previousValue
    }
}
