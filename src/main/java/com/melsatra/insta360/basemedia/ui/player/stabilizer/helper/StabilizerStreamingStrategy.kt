/*
 * Computes an upper limit in MB for stabilizer streaming rendering from device and available
 * memory. applyAbConfig stores the AB tier thresholds, multipliers and the memory cap, and clears
 * the cached static threshold. computeThresholdMB then lazily picks a static tier threshold from
 * total memory and derives a dynamic value from available memory and the system memory threshold.
 * It clamps that value to the static limit and publishes a snapshot to StabilizerStreamingTracker.
 * State lives in volatile fields; applyAbConfig and computeAndCacheStaticThreshold synchronize on
 * this object, while computeThresholdMB reads the cache without locking.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.helper

import com.melsatra.insta360.basemedia.config.StabilizerStreamingConfig
import com.melsatra.insta360.basemedia.log.MediaLogger
import com.melsatra.insta360.basemedia.ui.player.stabilizer.track.StabilizerStreamingTracker
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils
import kotlin.math.roundToInt

/**
 * 稳定化流式渲染动态上限阈值计算器。
 *
 * 【使用约束】
 * applyAbConfig(config) 通过 AB 配置阈值后会重置静态阈值缓存，
 * computeThresholdMB() 在静态阈值未缓存时调 computeAndCacheStaticThreshold() 重新推算。
 * 设备总内存读取失败时 fallback 150MB 不写 cache，后续重试。
 *
 * 【使用方式】
 * 1. 调用 `applyAbConfig(config)` 注入 AB 阈值
 * 2. `computeThresholdMB()` 计算当前动态上限阈值
 */
object StabilizerStreamingStrategy {

    private val sLogger = MediaLogger.getLogger("StabilizerStreaming")

    // ==================== 常量 ====================

    /** 默认峰值倍数。 */
    private const val DEFAULT_PEAK_MULTIPLIER = 10.1

    /** 默认安全系数。 */
    private const val DEFAULT_SAFE_FACTOR = 1.5

    // ==================== 状态 ====================

    /** 静态阈值（MB），-1 表示未计算；由 computeAndCacheStaticThreshold() 写入，applyAbConfig() 重置。 */
    @Volatile
    private var staticStabThresholdMB: Int = -1

    // ==================== AB 配置参数 ====================

    /** 动态阈值使能标志（来自 AB 配置） */
    @Volatile
    private var abDynamicEnabled: Boolean = false

    /** 算法支持的最大内存（GB）。设备总内存超过此值时不启用动态阈值。 */
    @Volatile
    private var abEffectMaxMemGB: Int = 6

    /** 缓存的设备总内存（GB），在 computeAndCacheStaticThreshold() 中初始化后复用。 */
    @Volatile
    private var cachedDeviceTotalMemGB: Int = 0

    // ==================== AB 单段式阈值参数 ====================

    /** 总内存 >13GB 设备的静态上限阈值（MB） */
    @Volatile
    private var abThreshold16G: Int = -1

    /** 总内存 10~13GB 设备的静态上限阈值（MB） */
    @Volatile
    private var abThreshold12G: Int = -1

    /** 总内存 7~9GB 设备的静态上限阈值（MB） */
    @Volatile
    private var abThreshold8G: Int = -1

    /** 总内存 5~6GB 设备的静态上限阈值（MB） */
    @Volatile
    private var abThreshold6G: Int = -1

    /** 总内存 <=4GB 设备的静态上限阈值（MB） */
    @Volatile
    private var abThresholdLow: Int = -1

    /** 峰值倍数 */
    @Volatile
    private var abPeakMultiplier: Double = -1.0

    /** 安全系数 */
    @Volatile
    private var abSafeFactor: Double = -1.0

    // ==================== 快捷判断 ====================

    /**
     * 是否启用动态阈值。
     * abDynamicEnabled=true 且设备在算法边界内 -> true。
     */
    @JvmStatic
    fun isDynamicThresholdEnabled(): Boolean {
        // Both conditions must hold. For example, with the default cap of 6 GB, an 8 GB device
        // stays disabled even when the AB switch is on.
        return abDynamicEnabled && isDeviceEligibleForEffect()
    }

    // ==================== 公开方法 ====================

    /**
     * 判断当前策略是否启用。
     */
    @JvmStatic
    fun isEnabled(): Boolean = abDynamicEnabled

    /**
     * 设备当前总内存是否在算法支持范围内。
     * abEffectMaxMemGB <= 0 或无法获取设备总内存时返回 false（禁用），
     * 否则检查设备总内存 <= abEffectMaxMemGB。
     */
    private fun isDeviceEligibleForEffect(): Boolean {
        if (abEffectMaxMemGB <= 0) return false
        // This reuses the total memory cached by computeAndCacheStaticThreshold. While that value
        // is still 0, each call queries the system again and stores nothing. Bytes are divided by
        // 1e9 and rounded, so 5.6e9 bytes becomes 6 GB, which still passes a cap of 6.
        val totalMemGB = cachedDeviceTotalMemGB.takeIf { it > 0 }
            ?: run {
                val totalMemBytes = BaseMediaSystemUtils.getTotalMem()
                // Because run is inline, this return exits isDeviceEligibleForEffect itself, not
                // just the lambda.
                if (totalMemBytes < 0L) return false
                (totalMemBytes / 1000000000.0).roundToInt()
            }
        return totalMemGB <= abEffectMaxMemGB
    }

    /** memTier 阈值：各段的"<=此值"上界，同时也是下一段的下界。 */
    private const val MEM_TIER_BOUND_16G = 13   // >13G: 16G段, <=13G: 12G段
    private const val MEM_TIER_BOUND_12G = 9    // >9G: 12G段, <=9G: 8G/其它段
    private const val MEM_TIER_BOUND_8G = 6     // >6G: 8G段, <=6G: 6G/其它段
    private const val MEM_TIER_BOUND_6G = 4     // >4G: 6G段, <=4G: 其它段

    /**
     * 阈值回退值（MB）：当某段阈值取 AB 配置值且配置值 <0 时的安全兜底。
     */
    private const val DEFAULT_THRESHOLD_16G = 150
    private const val DEFAULT_THRESHOLD_12G = 120
    private const val DEFAULT_THRESHOLD_8G = 80
    private const val DEFAULT_THRESHOLD_6G = 50
    private const val DEFAULT_THRESHOLD_LOW = 30

    /**
     * 应用 AB 配置参数，并重置静态阈值缓存。
     */
    @JvmStatic
    @Synchronized
    fun applyAbConfig(config: StabilizerStreamingConfig) {
        abDynamicEnabled = config.dynamicEnabled
        abThreshold16G = config.threshold16g
        abThreshold12G = config.threshold12g
        abThreshold8G = config.threshold8g
        abThreshold6G = config.threshold6g
        abThresholdLow = config.thresholdLow
        abPeakMultiplier = config.peakMultiplier
        abSafeFactor = config.safeFactor
        abEffectMaxMemGB = config.effectMaxMemGB
        // Clearing the cache makes the next computeThresholdMB pick a tier with the new values.
        // cachedDeviceTotalMemGB is kept because total memory does not depend on the config.
        staticStabThresholdMB = -1
        sLogger.i(
            "applyAbConfig: dynamicEnabled=${config.dynamicEnabled}, " +
                    "threshold16g=${config.threshold16g}MB, threshold12g=${config.threshold12g}MB, " +
                    "threshold8g=${config.threshold8g}MB, threshold6g=${config.threshold6g}MB, " +
                    "thresholdLow=${config.thresholdLow}MB, " +
                    "peakMultiplier=${config.peakMultiplier}, safeFactor=${config.safeFactor}"
        )
    }

    /**
     * 计算当前动态上限阈值（MB）。
     *
     * 算法：
     *   threshold = (availMem - lmkThreshold x 1.2) / (peakMultiplier x safeFactor)
     *   result = clamp(threshold, 0, staticThreshold)
     *
     * staticThreshold：单段式——根据设备内存所属档位直接选一段阈值（无插值）。
     *
     * @return 策略阈值（MB），0 ~ staticThreshold；内存信息缺失或异常时为 150
     */
    @JvmStatic
    fun computeThresholdMB(): Int {
        return try {
            // Step 1: 取缓存的静态阈值，未缓存时计算并缓存
            val (staticThreshold, deviceTotalMemGB) = if (staticStabThresholdMB >= 0) {
                staticStabThresholdMB to cachedDeviceTotalMemGB
            } else {
                computeAndCacheStaticThreshold()
            }

            // Step 2: 获取动态内存信息（已返回MB）
            val availMemMB = BaseMediaSystemUtils.getAvailMemMB()
            val lmkThresholdMB = BaseMediaSystemUtils.getMemoryThresholdMB()

            // peakMultiplier / safeFactor（优先 AB 配置，<=0 兜底默认值）
            val peakMultiplier = if (abPeakMultiplier > 0.0) abPeakMultiplier else DEFAULT_PEAK_MULTIPLIER
            val safeFactor = if (abSafeFactor > 0.0) abSafeFactor else DEFAULT_SAFE_FACTOR

            // 数据缺失保护：无可靠系统内存信息时回退默认值
            if (availMemMB < 0 || lmkThresholdMB < 0) {
                sLogger.w("computeThresholdMB: memory info unavailable (avail=$availMemMB, lmk=$lmkThresholdMB), fallback to default ${DEFAULT_THRESHOLD_16G}MB")
                return DEFAULT_THRESHOLD_16G
            }

            // Step 3: 动态阈值计算
            val dynamicThreshold = ((availMemMB - lmkThresholdMB * LMK_BUFFER_FACTOR) / (peakMultiplier * safeFactor)).toInt()

            // Step 4: 最终截断（双边保护：结果不超过静态上限，也不小于 0）
            val result = dynamicThreshold.coerceIn(0, staticThreshold)

            // 限制来源标记
            val limitSource = when {
                // A result of 0 is labelled "min" even when the static limit itself is 0. A
                // dynamic value equal to the static limit is labelled "static", for example 80 vs
                // 80.
                result <= 0 -> "min"
                result == dynamicThreshold && dynamicThreshold < staticThreshold -> "dynamic"
                else -> "static"
            }
            // 更新阈值快照
            StabilizerStreamingTracker.setLastThresholdSnapshot(
                StabilizerStreamingTracker.ThresholdSnapshot(
                    staticThreshold,
                    dynamicThreshold,
                    result,
                    limitSource,
                    availMemMB,
                    lmkThresholdMB,
                    deviceTotalMemGB
                )
            )

            sLogger.i(
                "computeThresholdMB: staticThreshold=${staticThreshold}MB, " +
                        "availMem=${availMemMB}MB, lmkThreshold=${lmkThresholdMB}MB, " +
                        "peakMultiplier=$peakMultiplier, safeFactor=$safeFactor, " +
                        "dynamicThreshold=${dynamicThreshold}MB, result=${result}MB"
            )
            result
        } catch (ex: Throwable) {
            // Any Throwable, including one from the memory utilities or the tracker, is logged and
            // turned into the 150 MB fallback.
            sLogger.t(ex)
            // 内部异常兜底
            DEFAULT_THRESHOLD_16G
        }
    }

    /**
     * LMK 安全缓冲系数。
     */
    private const val LMK_BUFFER_FACTOR = 1.2

    /**
     * 计算静态阈值并缓存到 volatile 字段。
     *
     * 单段式：根据设备内存所属档位直接选一段阈值，不插值。
     *
     * @return Pair(staticThreshold, deviceTotalMemGB)
     */
    @JvmStatic
    @Synchronized
    private fun computeAndCacheStaticThreshold(): Pair<Int, Int> {
        val totalMemBytes = BaseMediaSystemUtils.getTotalMem()
        if (totalMemBytes < 0L) {
            sLogger.w("computeAndCacheStaticThreshold: getTotalMem() failed, fallback to default ${DEFAULT_THRESHOLD_16G}MB")
            return DEFAULT_THRESHOLD_16G to 0
        }
        // For example, 11.8e9 bytes rounds to 12 GB and lands in the 12G tier.
        val totalMemGB = (totalMemBytes / 1000000000.0).roundToInt()
        val staticThreshold = when {
            totalMemGB > MEM_TIER_BOUND_16G -> resolveStaticThreshold(abThreshold16G, DEFAULT_THRESHOLD_16G)
            totalMemGB > MEM_TIER_BOUND_12G -> resolveStaticThreshold(abThreshold12G, DEFAULT_THRESHOLD_12G)
            totalMemGB > MEM_TIER_BOUND_8G -> resolveStaticThreshold(abThreshold8G, DEFAULT_THRESHOLD_8G)
            totalMemGB > MEM_TIER_BOUND_6G -> resolveStaticThreshold(abThreshold6G, DEFAULT_THRESHOLD_6G)
            else -> resolveStaticThreshold(abThresholdLow, DEFAULT_THRESHOLD_LOW)
        }
        // Total memory is written before the threshold. The unlocked fast path checks
        // staticStabThresholdMB first, so by the time it sees a cached value,
        // cachedDeviceTotalMemGB is already set.
        cachedDeviceTotalMemGB = totalMemGB
        staticStabThresholdMB = staticThreshold
        sLogger.d("computeThresholdMB: staticThreshold initialized, totalMem=${totalMemGB}GB, staticThreshold=${staticThreshold}MB")
        return staticThreshold to totalMemGB
    }

    /**
     * 静态阈值负值安全兜底。
     *
     * AB 配置传入的阈值可能为 -1（未配置）或负值，此时回退到默认值。
     *
     * @param abValue AB 配置值（可能为 -1 或负数）
     * @param defaultValue 对应的默认值作为兜底
     * @return 有效的阈值（MB）
     */
    private fun resolveStaticThreshold(abValue: Int, defaultValue: Int): Int {
        // Zero is accepted as a real value. A tier configured as 0 clamps every result to 0, which
        // computeThresholdMB then labels "min".
        return if (abValue < 0) defaultValue else abValue
    }

}
