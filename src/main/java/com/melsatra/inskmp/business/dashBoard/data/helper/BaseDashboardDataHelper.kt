/*
 * Shared base for dashboard data helpers: it maps video frame times onto recorded data times,
 * skips repeated updates for the same data time, and caches TTOP, the trim-window time of peak
 * speed. A subclass loads its data in calculate, sets mStartSrcTime to a positive source start,
 * then calls super.calculate so the TTOP cache is filled through enumerateTrimWindowSpeedSamples.
 * Until mStartSrcTime is positive, updateDashBoardViewBean returns false and the time-conversion
 * helpers return null. For each frame, updateDashBoardViewBean finds the data time and frame type
 * and then hands off to updateDashBoardViewBeanInner, while reset clears the start time, the
 * dedupe marker and the TTOP cache.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import com.melsatra.inskmp.foundation.log.LogUtil

abstract class BaseDashboardDataHelper(
        protected val delegateParams: IDashBoardDelegateParams?,
        protected val timeMapRange: List<DoubleArray>?,
        protected val isExport: Boolean,
) {

    companion object {
        private const val TAG = "BaseDashboardDataHelper"

        // TTOP 阈值：速度最大点必须 >= 此值（毫秒）才有效
        const val SETTLEMENT_DISPLAY_TIME_IN_MS = 2000.0
    }

    /**
     * One speed reading placed on the trimmed video timeline; computeTTopMs only compares speeds
     * for equality and order, so their unit does not matter there.
     */
    data class SpeedSample(
        val videoTimeRelativeToTrimStartMs: Double,
        val speedMps: Double
    )

    abstract fun getFirstDataTime(offset: Double): Double

    abstract fun getLastDataTime(offset: Double): Double

    // 记录上一次的时间，以避免重复刷新必要的图层
    // Double.MIN_VALUE as special flag
    protected var mPreviousTime: Double = Double.MIN_VALUE

    /**
     * Source start time; -1 means not set yet, and every method below that reads it bails out
     * while it is <= 0.
     */
    protected var mStartSrcTime: Double = -1.0

    // TTOP 缓存：相同 offset 下共享同一计算结果
    private var cachedTTopMs: Double? = null
    /**
     * NaN compares unequal to every offset, so a getTTopMs call made before any calculate always
     * takes the recompute path.
     */
    private var cachedTTopOffset: Double = Double.NaN

    abstract fun isDataReady(): Boolean

    /**
     * Default draws nothing and reports false; subclasses fill the bean and return whether it
     * changed.
     */
    protected open fun updateDashBoardViewBeanInner(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {

        return false
    }

    abstract fun updateInitDataBean(dashBoardInitDataBean: DashBoardInitDataBean, offset: Double): Boolean

    /**
     * When true and the clip is longer than SETTLEMENT_DISPLAY_TIME_IN_MS, updateDashBoardViewBean
     * tags frames near the trim edges as "start" or "end".
     */
    abstract fun shouldShowSettlement(): Boolean

    /**
     * 枚举 trim 区间内的速度采样，用于计算 TTOP；默认无数据
     */
    protected open fun enumerateTrimWindowSpeedSamples(offset: Double): Sequence<SpeedSample>? = null

    /**
     * Subclasses load data and set mStartSrcTime before calling this, because the TTOP samples
     * usually depend on both.
     */
    open fun calculate(offset: Double) {
        recomputeAndCacheTTop(offset)
    }

    open fun reset() {
        mStartSrcTime = -1.0
        mPreviousTime = Double.MIN_VALUE
        cachedTTopMs = null
        cachedTTopOffset = Double.NaN
    }

    /**
     * Default has no per-second speeds.
     */
    open fun getTimestampSpeedMap(): Map<Int, Float> = emptyMap()

    /**
     * TTOP：trim 区间内最大车速所在的时间，为相对 trim 起点的毫秒；TTOP 还要求 >= [SETTLEMENT_DISPLAY_TIME_IN_MS]。
     * 应先 [calculate] 以预计算并缓存。
     *
     * @param offset 与 [calculate] 传入同一值
     * @return TTOP 毫秒；无数据、无速度或没有 >= 阈值的速度峰时返回 null
     */
    fun getTTopMs(offset: Double): Double? {
        if (cachedTTopOffset != offset) {
            // fallback: 正常流程下不应走到这里
            LogUtil.e(TAG, "[TTOP] getTTopMs called without prior calculate(offset=$offset); " +
                "cachedOffset=$cachedTTopOffset; fallback recompute")
            recomputeAndCacheTTop(offset)
        }
        return cachedTTopMs
    }

    private fun recomputeAndCacheTTop(offset: Double) {
        cachedTTopOffset = offset
        cachedTTopMs = computeTTopMs(offset)
    }

    /**
     * Keeps every time that reaches the running maximum and returns the first of them that is at
     * least 2000 ms. Example: (1000 ms, 30), (2500 ms, 30), (3000 ms, 25) gives peaks [1000, 2500]
     * and returns 2500. A single peak at 1000 ms, or an empty sequence, gives null.
     */
    private fun computeTTopMs(offset: Double): Double? {
        val source = enumerateTrimWindowSpeedSamples(offset) ?: return null
        var maxSpeed = Double.NEGATIVE_INFINITY
        val peakTimes = mutableListOf<Double>()
        for (t in source) {
            when {
                t.speedMps > maxSpeed -> {
                    peakTimes.clear(); peakTimes += t.videoTimeRelativeToTrimStartMs; maxSpeed = t.speedMps
                }
                t.speedMps == maxSpeed -> peakTimes += t.videoTimeRelativeToTrimStartMs
            }
        }
        if (maxSpeed == Double.NEGATIVE_INFINITY) return null
        return peakTimes.firstNotNullOfOrNull { it.takeIf { it >= SETTLEMENT_DISPLAY_TIME_IN_MS } }
    }


    /**
     * Converts a source UTC time to ms on the trimmed video timeline. Example with segments
     * [[0,3000],[10000,15000]] and offset 0: a time 12000 ms after start falls in the second
     * segment and gives 3000 + 2000 = 5000. Times outside every segment, or outside the trim
     * window when there are no segments, give null.
     */
    protected fun utcMsToVideoTimeRelativeMs(utcMs: Double, offset: Double): Double? {
        if (mStartSrcTime <= 0) return null
        if (timeMapRange.isNullOrEmpty()) {
            val trim = delegateParams ?: return null
            val startMs = mStartSrcTime + trim.getTrimStrat()
            val endMs = mStartSrcTime + trim.getTrimEnd()
            if (utcMs < startMs || utcMs > endMs) return null
            return utcMs - startMs - offset
        }
        var accumulated = 0.0
        for (segment in timeMapRange) {
            // Malformed segments are skipped and add nothing to the accumulated duration.
            if (segment.size < 2) continue
            val segStart = mStartSrcTime + segment[0]
            val segEnd = mStartSrcTime + segment[1]
            if (utcMs in segStart..segEnd) {
                return accumulated + (utcMs - segStart) - offset
            }
            accumulated += segment[1] - segment[0]
        }
        return null
    }

    /**
     * 更新仪表盘数据，unit 毫秒
     *
     * @param frameSrcTime            每一帧的时间点, unit: ms
     */
    open fun updateDashBoardViewBean(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        offset: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {
        // Without a start time no frame can be mapped, so nothing updates.
        if (mStartSrcTime > 0) {
            val mCurrentDataTime = getCurrentDataTime(frameSrcTime, timeMapRange, mStartSrcTime)
            // The same data time as the last update means the bean would not change;
            // invalidatePreviousTimeCache forces the next update through.
            if (mPreviousTime == mCurrentDataTime) return false
            if (mCurrentDataTime < 0) {
                return false
            }
            // Only set after both checks pass, so subclasses read mPreviousTime as the data time
            // of this frame.
            mPreviousTime = mCurrentDataTime
            // Example with trimStart 1000 and trimEnd 30000 at offset 0: frame 2500 is 1500 past
            // the start, giving "start"; frame 28500 is at or after 28000, giving "end"; other
            // frames give "normal".
            dashBoardUpdateViewBean.frameType = if (shouldShowSettlement() &&
                delegateParams != null &&
                delegateParams.durationInMs > SETTLEMENT_DISPLAY_TIME_IN_MS
            ) {
                val trimStart = delegateParams.getTrimStrat()
                val trimEnd = delegateParams.getTrimEnd()
                val videoTime = frameSrcTime - offset
                when {
                    videoTime - trimStart <= SETTLEMENT_DISPLAY_TIME_IN_MS -> "start"
                    videoTime >= trimEnd - SETTLEMENT_DISPLAY_TIME_IN_MS -> "end"
                    else -> "normal"
                }
            } else "normal"
            return updateDashBoardViewBeanInner(dashBoardUpdateViewBean, frameSrcTime, isUseGpsSpeed)
        }
        return false
    }

    /**
     * 获取当前的数据时间
     */
    private fun getCurrentDataTime(
        frameSrcTimestamp: Double,
        timeMapRange: List<DoubleArray>?,
        dataStartSrcTime: Double
    ): Double {
        var dataTimeOfCurrent = -1.0
        if (!timeMapRange.isNullOrEmpty()) {
            var totalDuration = 0.0
            for (range in timeMapRange) {
                if (frameSrcTimestamp < totalDuration + range[1] - range[0]) {
                    dataTimeOfCurrent = dataStartSrcTime + range[0] + frameSrcTimestamp - totalDuration
                    break
                }
                totalDuration += range[1] - range[0]
            }
            // -1 still means no segment matched, so frames past the total length clamp to the end
            // of the last segment.
            if (dataTimeOfCurrent < 0) {
                dataTimeOfCurrent = (dataStartSrcTime + timeMapRange.last()[1])
            }
        } else {
            dataTimeOfCurrent = (dataStartSrcTime + frameSrcTimestamp)
        }
        return dataTimeOfCurrent
    }

    /**
     * 将数据时间戳转换为裁剪区间内的秒数，用于 map 的 Key
     */
    protected fun getDashboardSecondByDataTime(dataTimeMs: Double): Int? {
        if (mStartSrcTime <= 0) return null
        var secondFromStart: Double? = null

        delegateParams?.let {
            val trimStartUtc = mStartSrcTime + it.getTrimStrat()
            val trimEndUtc = mStartSrcTime + it.getTrimEnd()
            if (dataTimeMs !in trimStartUtc..trimEndUtc) return null
        }

        if (!timeMapRange.isNullOrEmpty()) {
            var totalDurationCalculated = 0.0
            for (range in timeMapRange) {
                val rangeStartUtc = mStartSrcTime + range[0]
                val rangeEndUtc = mStartSrcTime + range[1]
                if (dataTimeMs in rangeStartUtc..rangeEndUtc) {
                    secondFromStart = totalDurationCalculated + dataTimeMs - rangeStartUtc
                    break
                }
                totalDurationCalculated += range[1] - range[0]
            }
        } else {
            secondFromStart = dataTimeMs - mStartSrcTime
        }
        if (secondFromStart != null) {
            if (secondFromStart < 0) return null
            val second = (secondFromStart / 1000).toInt()
            if (second < 0) return null
            return second
        }
        return null
    }

    /**
     * 失效化 mPreviousTime，强制下次 updateDashBoardViewBean 不会因 mCurrentDataTime == mPreviousTime
     * 而被去重短路。
     *
     * 保留 mStartSrcTime 不动。
     */
    fun invalidatePreviousTimeCache() {
        // Double.MIN_VALUE is the smallest positive double, not a negative sentinel, so it does
        // not match the start-based data times that updates compare against.
        mPreviousTime = Double.MIN_VALUE
    }

}
