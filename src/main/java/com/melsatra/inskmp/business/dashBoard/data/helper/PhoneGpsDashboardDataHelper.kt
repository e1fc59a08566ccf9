/*
 * Feeds the dashboard like the params-based GPS helper, but the samples come from a byte array
 * given to the constructor and decoded with GpsData.ByteArray2GpsData. calculate creates the
 * DashBoardGpsDataProvider only while none exists, so once built it is kept; later calls only
 * refresh its trim window before the base calculation. timeRangeStartTime stays null until
 * calculate first runs with params, and until then mStartSrcTime falls back to -1.0. Each query
 * returns an empty, false or infinite result while the provider is missing or fails checkGpsData.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.gps.DashBoardGpsDataProvider
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardSettlementData
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.foundation.log.LogUtil

class PhoneGpsDashboardDataHelper(
    delegateParams: IDashBoardDelegateParams?,
    timeMapRange: List<DoubleArray>?,
    isExport: Boolean,
    private val gpsData: ByteArray,
) :
    BaseDashboardDataHelper(delegateParams, timeMapRange, isExport) {

    private val tag = "PhoneGpsDashboardDataHelper"
    private var gpsDataProvider: DashBoardGpsDataProvider? = null
    private var isDashBoardViewDataAvailable = false
    /**
     * Null until calculate first runs with params; pushTrimWindowToProvider and mStartSrcTime both
     * depend on it.
     */
    private var timeRangeStartTime: Double? = null
    private var dashboardSettlementData: DashboardSettlementData? = null

    override fun isDataReady(): Boolean {
        // Ready as soon as params exist, even when the byte array is empty.
        return delegateParams != null
    }

    /**
     * First sample UTC minus work start minus offset, clamped at 0, e.g. 1_005_000 − 1_000_000 −
     * 2_000 = 3_000; positive infinity without usable data.
     */
    override fun getFirstDataTime(offset: Double): Double {
        if (!checkGpsData()) {
            return Double.POSITIVE_INFINITY
        }

        val firstGpsDataTime = gpsDataProvider?.getFirstGpsDataTime()?.toDouble() ?: -1.0
        if (firstGpsDataTime < 0) {
            return Double.POSITIVE_INFINITY
        }

        val firstDataTime = firstGpsDataTime - mStartSrcTime - offset
        return if (firstDataTime > 0) {
            firstDataTime
        } else {
            0.0
        }
    }

    /**
     * Duration minus the clamped gap between the work end and the last sample plus offset, e.g.
     * start 1_000_000, duration 60_000, last sample 1_050_000, offset 2_000 gives 60_000 − 12_000
     * = 48_000.
     */
    override fun getLastDataTime(offset: Double): Double {
        val delegateParams = delegateParams ?: return Double.NEGATIVE_INFINITY

        if (!checkGpsData()) {
            return Double.NEGATIVE_INFINITY
        }

        val lastGpsDataTime = gpsDataProvider?.getLastGpsDataTime()?.toDouble() ?: -1.0
        if (lastGpsDataTime < 0) {
            return Double.NEGATIVE_INFINITY
        }

        var lastDataTime = mStartSrcTime + delegateParams.durationInMs
        lastDataTime = lastDataTime - lastGpsDataTime + offset
        lastDataTime = if (lastDataTime > 0) {
            lastDataTime
        } else {
            0.0
        }
        lastDataTime = delegateParams.durationInMs - lastDataTime
        return lastDataTime
    }

    override fun shouldShowSettlement(): Boolean = dashboardSettlementData != null

    override fun calculate(offset: Double) {
        delegateParams?.let { params ->
            if (gpsDataProvider == null) {
                // Runs only while no provider exists, so an empty decode is retried on each
                // calculate. Requires params.work. A built provider keeps its creation offset
                // until updateInitDataBean sets a new one.
                val timeRangeData = params.work!!.getUTCTimeRange()
                timeRangeStartTime = timeRangeData.first.toDouble()
                val gpsDataList =
                    if (gpsData.isEmpty()) arrayListOf() else GpsData.ByteArray2GpsData(gpsData)
                isDashBoardViewDataAvailable = gpsDataList.isNotEmpty()
                if (isDashBoardViewDataAvailable) {
                    gpsDataProvider = DashBoardGpsDataProvider(
                        gpsDataList,
                        timeRangeStartTime ?: 0.0,
                        params,
                        timeMapRange,
                        offset
                    )
                }
            }
            // The trim window is pushed on every call, including when the provider already
            // existed.
            pushTrimWindowToProvider(params)
        }
        // Falls back to -1.0 while no work start has been read.
        mStartSrcTime = timeRangeStartTime ?: -1.0
        super.calculate(offset)
    }

    /**
     * 把当前 work 的 trim 窗口同步到 GPS sample provider，让重采样只迭代窗口内元素。
     */
    private fun pushTrimWindowToProvider(params: IDashBoardDelegateParams) {
        val provider = gpsDataProvider ?: return
        // Without a known work start the window is left as it was. Without a time map the window
        // is the trim range shifted by that start; with one it runs from the start with no upper
        // bound.
        val startUtcMs = timeRangeStartTime ?: return
        // 有 timeMapRange 时让 provider 不做 trim 筛选。
        val (windowStartUtcMs, windowEndUtcMs) = if (timeMapRange.isNullOrEmpty()) {
            (params.getTrimStrat() + startUtcMs) to (startUtcMs + params.getTrimEnd())
        } else startUtcMs to Double.MAX_VALUE
        provider.setTrimWindow(windowStartUtcMs, windowEndUtcMs)
    }

    /**
     * Pairs raw groundSpeed with video-relative ms, dropping samples the base conversion maps to
     * null.
     */
    override fun enumerateTrimWindowSpeedSamples(offset: Double): Sequence<SpeedSample>? {
        val provider = gpsDataProvider ?: return null
        return provider.iterateTrimWindowGpsSamples().mapNotNull { gps ->
            val t = utcMsToVideoTimeRelativeMs(gps.UTCTimeMs.toDouble(), offset) ?: return@mapNotNull null
            SpeedSample(t, gps.groundSpeed)
        }
    }

    /**
     * Returns false without a provider; otherwise sets the offset, fills positions, theme 0 and
     * settlement into the bean, and the stored settlement enables shouldShowSettlement.
     */
    override fun updateInitDataBean(dashBoardInitDataBean: DashBoardInitDataBean, offset: Double): Boolean {
        val provider = gpsDataProvider ?: return false
        provider?.let {
            it.setOffset(offset)
            dashBoardInitDataBean.positions = it.getDashBoardWebViewBeanPositionList()
            dashBoardInitDataBean.dashBoardThemeType = 0
            dashboardSettlementData = it.calculateDashboardSettlementData().apply {
                dashBoardInitDataBean.dashBoardSettlementData = this
            }
        }

        return isDashBoardViewDataAvailable
    }

    /**
     * Speed per dashboard second multiplied by 3.6, e.g. 10.0 becomes 36.0; samples without a
     * second are dropped and a repeated second keeps the later sample.
     */
    override fun getTimestampSpeedMap(): Map<Int, Float> {
        return gpsDataProvider?.getDashBoardGpsData()?.gpsDataList?.mapNotNull { gps ->
            val second = getDashboardSecondByDataTime(gps.UTCTimeMs.toDouble()) ?: return@mapNotNull null
            second to (gps.groundSpeed * 3.6).toFloat()
        }?.toMap().orEmpty()
    }

    override fun updateDashBoardViewBeanInner(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {
        // A missing provider also fails here, because checkGpsData then yields false.
        if (!checkGpsData()) {
            LogUtil.w(tag, "update view failed : gps data list is null")
            return false
        }
        var isInGpsDataSection = false
        // Driven by mPreviousTime rather than frameSrcTime; stays false unless that time lies in a
        // stretch with GPS samples.
        gpsDataProvider?.let {
            it.updateH5GPSData(dashBoardUpdateViewBean, mPreviousTime, isUseGpsSpeed)
            isInGpsDataSection = it.isInHasGpsDataSection(mPreviousTime)
        }

        return isInGpsDataSection
    }

    private fun checkGpsData(): Boolean {
        return gpsDataProvider?.checkGpsData() == true
    }
}
