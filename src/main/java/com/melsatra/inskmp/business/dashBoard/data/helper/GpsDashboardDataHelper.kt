/*
 * Drives a dashboard from the GPS track carried by the delegate params, turning UTC-stamped
 * samples into dashboard times, speeds and settlement data. calculate builds or reuses a
 * DashBoardGpsDataProvider and pushes the trim window into it. Only then does it hand over to the
 * base calculation, with mStartSrcTime set to the work's UTC start. That provider is the shared
 * state: each query returns an empty, false or infinite result while it is null or fails its own
 * checkGpsData. reset drops the provider and its signature, so the next calculate rebuilds from
 * scratch.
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

class GpsDashboardDataHelper(
    delegateParams: IDashBoardDelegateParams?,
    timeMapRange: List<DoubleArray>?,
    isExport: Boolean
) :
    BaseDashboardDataHelper(delegateParams, timeMapRange, isExport) {

    private val tag = "GpsDashboardDataHelper"
    /**
     * Null until a formatted GPS list turns out non-empty; rebuilt whenever the ProviderSignature
     * changes.
     */
    private var mGpsDataProvider: DashBoardGpsDataProvider? = null
    private var mIsDashBoardViewDataAvailable = false
    private var timeRangeStartTime = 0.0
    private var dashboardSettlementData: DashboardSettlementData? = null
    /**
     * Signature the current provider was built for; ensureGpsProvider compares against it to
     * choose between rebuilding and only updating the offset.
     */
    private var lastProviderSignature: ProviderSignature? = null

    // 对 timeMapRange 元素做 O(n) joinToString() 序列化，多次 calculate 只算一次。
    private val cachedTimeMapRangeKey: String by lazy {
        // Each range becomes start-end joined by semicolons, e.g. [[0.0, 5000.0], [8000.0,
        // 9000.0]] gives "0.0-5000.0;8000.0-9000.0"; a null list gives an empty key.
        timeMapRange?.joinToString(";") { "${it.getOrNull(0)}-${it.getOrNull(1)}" }.orEmpty()
    }

    override fun isDataReady(): Boolean {
        // Readiness only asks whether the params carry a GPS list; it does not depend on calculate
        // having run.
        return delegateParams != null && delegateParams.hasGpsList()
    }

    /**
     * Video-relative ms of the first sample: its UTC time minus the work start minus offset,
     * clamped at 0, e.g. 1_005_000 − 1_000_000 − 2_000 = 3_000; positive infinity when no usable
     * data exists.
     */
    override fun getFirstDataTime(offset: Double): Double {
        if (!checkGpsData()) {
            return Double.POSITIVE_INFINITY
        }

        val firstGpsDataTime = mGpsDataProvider?.getFirstGpsDataTime() ?: -1L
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
     * Measured from the end: the gap between the work end (start + duration) and the last sample,
     * plus offset and clamped at 0, is taken off the duration. E.g. start 1_000_000, duration
     * 60_000, last sample 1_050_000, offset 2_000 gives gap 12_000 and result 48_000.
     */
    override fun getLastDataTime(offset: Double): Double {
        val delegateParams = delegateParams ?: return Double.NEGATIVE_INFINITY

        if (!checkGpsData()) {
            return Double.NEGATIVE_INFINITY
        }

        val lastGpsDataTime = mGpsDataProvider?.getLastGpsDataTime() ?: -1L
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

    /**
     * True only once updateInitDataBean has stored settlement data; reset clears it again.
     */
    override fun shouldShowSettlement(): Boolean = dashboardSettlementData != null

    /**
     * The provider must be prepared and trimmed before the base calculation runs;
     * timeRangeStartTime stays 0.0 until rebuildGpsProvider has run once.
     */
    override fun calculate(offset: Double) {
        delegateParams?.let { params ->
            ensureGpsProvider(offset, params)
            pushTrimWindowToProvider(params)
        }
        mStartSrcTime = timeRangeStartTime
        super.calculate(offset)
    }

    override fun reset() {
        mGpsDataProvider = null
        lastProviderSignature = null
        mIsDashBoardViewDataAvailable = false
        dashboardSettlementData = null
        super.reset()
    }

    /**
     * Pairs raw groundSpeed, not the 3.6-scaled value, with video-relative ms; samples the base
     * conversion maps to null are dropped.
     */
    override fun enumerateTrimWindowSpeedSamples(offset: Double): Sequence<SpeedSample>? {
        val provider = mGpsDataProvider ?: return null
        return provider.iterateTrimWindowGpsSamples().mapNotNull { gps ->
            val t = utcMsToVideoTimeRelativeMs(gps.UTCTimeMs.toDouble(), offset) ?: return@mapNotNull null
            SpeedSample(t, gps.groundSpeed)
        }
    }

    /**
     * 从 [params] 计算 provider 签名，命中则复用，否则重建。
     */
    private fun ensureGpsProvider(offset: Double, params: IDashBoardDelegateParams) {
        val signature = ProviderSignature(
            durationMs = params.durationInMs,
            timeMapRangeKey = timeMapRangeKey(),
        )
        // The time-map key is fixed for this helper's lifetime, so only a missing provider or a
        // changed duration forces a rebuild; otherwise the existing provider just takes the new
        // offset.
        if (mGpsDataProvider == null || lastProviderSignature != signature) {
            lastProviderSignature = signature
            rebuildGpsProvider(offset, params)
        } else {
            mGpsDataProvider?.let {
                it.setOffset(offset)
            }
        }
    }

    /**
     * 把当前 work 的 trim 窗口同步到 GPS sample provider，让重采样只迭代窗口内元素。
     */
    private fun pushTrimWindowToProvider(params: IDashBoardDelegateParams) {
        // No-op while no provider exists.
        val provider = mGpsDataProvider ?: return
        // 有 timeMapRange 时让 provider 不做 trim 筛选。
        val (windowStartUtcMs, windowEndUtcMs) = if (timeMapRange.isNullOrEmpty()) {
            (timeRangeStartTime + params.getTrimStrat()) to (timeRangeStartTime + params.getTrimEnd())
        } else timeRangeStartTime to Double.MAX_VALUE
        // Without a time map the window is the trim range shifted onto UTC, e.g. start 1_000_000
        // with trim 2_000..10_000 gives 1_002_000..1_010_000; with one it opens at the work start
        // and has no upper bound.
        provider.setTrimWindow(windowStartUtcMs, windowEndUtcMs)
    }

    /**
     * [timeMapRange] 的稳定字符串化结果，用于 [ProviderSignature]，避免逐次 join 造成的分配。
     */
    private fun timeMapRangeKey(): String = cachedTimeMapRangeKey

    private fun rebuildGpsProvider(offset: Double, params: IDashBoardDelegateParams) {
        val gpsData = params.gpsData
        // Requires params.work to be set; its UTC range start anchors every time conversion in
        // this helper, and it is stored even when no provider results.
        val timeRangeData = params.work!!.getUTCTimeRange()
        timeRangeStartTime = timeRangeData.first.toDouble()
        // An empty raw list skips formatting; the last argument passes whether a time map is
        // absent.
        val gpsDataList = if (gpsData.isEmpty()) {
            emptyList()
        } else {
            GpsData.getGpsDataListFormatted(
                gpsData,
                timeRangeData.first.toDouble(),
                params.durationInMs,
                timeMapRange.isNullOrEmpty()
            )
        }
        // The flag and the provider are assigned together here and cleared together in reset, so
        // the flag is true exactly while a provider exists.
        mIsDashBoardViewDataAvailable = gpsDataList.isNotEmpty()
        mGpsDataProvider = if (mIsDashBoardViewDataAvailable) {
            DashBoardGpsDataProvider(gpsDataList, timeRangeStartTime, params, timeMapRange, offset)
        } else {
            null
        }
    }

    /**
     * Returns false without a provider; otherwise refreshes the offset, fills positions, theme 0
     * and settlement into the bean, and the stored settlement switches shouldShowSettlement on.
     */
    override fun updateInitDataBean(dashBoardInitDataBean: DashBoardInitDataBean, offset: Double): Boolean {
        val provider = mGpsDataProvider ?: return false
        provider.setOffset(offset)
        dashBoardInitDataBean.positions = provider.getDashBoardWebViewBeanPositionList()
        dashBoardInitDataBean.dashBoardThemeType = 0
        dashboardSettlementData = provider.calculateDashboardSettlementData().apply {
            dashBoardInitDataBean.dashBoardSettlementData = this
        }
        return mIsDashBoardViewDataAvailable
    }

    /**
     * Maps dashboard second to speed times 3.6, e.g. 10.0 becomes 36.0; samples without a
     * dashboard second are dropped, and for a repeated second toMap keeps the later sample.
     */
    override fun getTimestampSpeedMap(): Map<Int, Float> {
        return mGpsDataProvider?.getDashBoardGpsData()?.gpsDataList?.mapNotNull { gps ->
            val second = getDashboardSecondByDataTime(gps.UTCTimeMs.toDouble()) ?: return@mapNotNull null
            second to (gps.groundSpeed * 3.6).toFloat()
        }?.toMap().orEmpty()
    }

    override fun updateDashBoardViewBeanInner(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {
        if (mGpsDataProvider == null || !checkGpsData()) {
            LogUtil.w(tag, "update view failed : gps data list is null")
            return false
        }
        // The provider is driven by mPreviousTime, not frameSrcTime; the result says whether that
        // time lies in a stretch that has GPS samples.
        mGpsDataProvider?.updateH5GPSData(dashBoardUpdateViewBean, mPreviousTime, isUseGpsSpeed)
        return mGpsDataProvider?.isInHasGpsDataSection(mPreviousTime) == true
    }

    private fun checkGpsData(): Boolean {
        return mGpsDataProvider?.checkGpsData() == true
    }

    /**
     * Data-class value equality is what ensureGpsProvider relies on when comparing signatures.
     */
    private data class ProviderSignature(
        val durationMs: Double,
        val timeMapRangeKey: String,
    )
}
