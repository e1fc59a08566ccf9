/*
 * Turns per-key speed values into motion blur intensities. Intensity rises linearly from zero at
 * the configured speed threshold to the configured maximum at the highest speed in the input. The
 * work is done in one stateless function, which logs either why it skipped or the size of its
 * result.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 动态运动模糊工具类
 */
internal object KMPDynamicMotionBlurUtils {
    private const val TAG = "KMPDynamicMotionBlurUtils"
    /**
     * 根据速度数据计算归一化强度映射表
     *
     * @param config 动态运动模糊配置
     * @param speedData 速度数据
     * @return 强度映射表
     */
    fun calculateIntensityMap(
        config: KMPDynamicMotionBlurConfig,
        speedData: Map<Int, Float>
    ): Map<Int, Float> {
        // These checks must come before max() below, because max() on an empty collection throws.
        // Any skip returns an empty map rather than a map of zeros.
        if (!config.enabled || speedData.isEmpty() || config.maxIntensity <= 0f) {
            LogUtil.d(
                TAG,
                "calculateIntensityMap skipped: " +
                    "enabled=${config.enabled}, speedDataSize=${speedData.size}, maxIntensity=${config.maxIntensity}"
            )
            return emptyMap()
        }

        val maxSpeed = speedData.values.max()
        // If the highest speed is not above the threshold, no key can get a positive intensity,
        // and dividing by this range would divide by zero or by a negative number.
        val range = maxSpeed - config.speedThreshold
        if (range <= 0f) {
            LogUtil.d(
                TAG,
                "calculateIntensityMap skipped: maxSpeed=$maxSpeed <= speedThreshold=${config.speedThreshold}"
            )
            return emptyMap()
        }

        // Every input key gets an entry, in the same order that speedData iterates.
        val intensityMap = LinkedHashMap<Int, Float>(speedData.size)
        for ((key, speed) in speedData) {
            val intensity = if (speed < config.speedThreshold) {
                0f
            } else {
                // Example: with threshold 10, highest speed 30 and maxIntensity 1.2, the range is
                // 20. A speed of 20 gives (10 / 20) * 1.2 = 0.6, and a speed of 30 gives 1.2.
                val normalized = ((speed - config.speedThreshold) / range) * config.maxIntensity
                normalized.coerceIn(0f, config.maxIntensity)
            }
            intensityMap[key] = intensity
        }

        LogUtil.d(
            TAG,
            "calculateIntensityMap: speedDataSize=${speedData.size}, maxSpeed=$maxSpeed, " +
                "threshold=${config.speedThreshold}, maxIntensity=${config.maxIntensity}, " +
                "resultSize=${intensityMap.size}"
        )

        return intensityMap
    }

}
