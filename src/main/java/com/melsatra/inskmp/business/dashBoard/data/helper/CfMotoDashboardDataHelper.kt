/*
 * Supplies dashboard values from CfMoto vehicle records. calculate loads the record list once: it
 * reads the hybrid cache when the cache experiment is hit, and otherwise formats the delegate's
 * raw data within the work's UTC range, removes duplicates and stores a non-empty result back in
 * the cache. calculate then sets mStartSrcTime to the range start, so it must run before any frame
 * update can succeed. For each frame, the base class supplies the mapped data time in
 * mPreviousTime, CfMotoDataHelper interpolates a record at that time, and its fields are copied
 * into the view bean. getTimestampSpeedMap exposes speeds keyed by whole seconds.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper

import com.melsatra.inskmp.business.cache.ab.DashboardCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.dashboard.CfMotoDashBoardBusinessEntity
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey
import com.melsatra.inskmp.business.cache.type.dashboard.IDashBoardBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.intercept.BaseInterceptDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.dashboard.cfmoto.CfMotoData
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.foundation.lrucache.LruCache
import com.melsatra.inskmp.hybridcache.KMPHybridCache
import kotlin.math.max

class CfMotoDashboardDataHelper(
    delegateParams: IDashBoardDelegateParams?,
    timeMapRange: List<DoubleArray>?, isExport: Boolean
) :
    BaseDashboardDataHelper(delegateParams, timeMapRange, isExport) {

    private val tag = "CfMotoDashboardDataHelper"
    /**
     * Capacity 5, handed to every interceptAndFindData call; that helper decides what it stores
     * under each key.
     */
    private val mCfMotoInterceptCfMotoListLruCache: LruCache<Int, List<CfMotoData>> = LruCache(5)
    /**
     * Null means not loaded yet. calculate loads only while it is null, so even an empty list is
     * never reloaded, and the base reset does not clear it.
     */
    private var mCfMotoDataList: List<CfMotoData>? = null
    /**
     * Kept so every calculate can restore mStartSrcTime, including after reset has set it back to
     * -1.
     */
    private var timeRangeStartTime: Double = 0.0

    /**
     * Readiness depends on the delegate's GPS list, not on whether CfMoto records were loaded.
     */
    override fun isDataReady(): Boolean = delegateParams != null && delegateParams.hasGpsList()

    /**
     * ms from the start time to the first record, minus offset and clamped at 0. Example: start
     * 1000000, first record at 1003000, offset 500 gives 2500. It returns +infinity when there are
     * no records.
     */
    override fun getFirstDataTime(offset: Double): Double {
        val first = mCfMotoDataList?.firstOrNull()
        if (first != null) {
            val firstUtc = first.getUTCTimeInMs()
            val timeDuration = firstUtc - mStartSrcTime - offset
            return if (timeDuration > 0) timeDuration else 0.0
        } else {
            return Double.POSITIVE_INFINITY
        }
    }

    /**
     * Clip duration minus the gap after the last record. Example: duration 60000, start 1000000,
     * last record at 1050000, offset 0 gives a gap of 10000 and returns 50000. A record past the
     * end returns the full duration.
     */
    override fun getLastDataTime(offset: Double): Double {
        val delegateParams = this.delegateParams ?: return Double.NEGATIVE_INFINITY
        val last = mCfMotoDataList?.lastOrNull()
        if (last != null) {
            val lastUtc = last.getUTCTimeInMs()
            val timeDuration = mStartSrcTime + delegateParams.durationInMs - lastUtc + offset
            return delegateParams.durationInMs - (if (timeDuration > 0) timeDuration else 0.0)
        } else {
            return Double.NEGATIVE_INFINITY
        }
    }

    /**
     * Frames from this helper always get frameType "normal".
     */
    override fun shouldShowSettlement() = false

    /**
     * 加载 CfMoto 数据（命中实验时优先读缓存）并设置数据起始时间
     */
    override fun calculate(offset: Double) {
        if (delegateParams != null && mCfMotoDataList == null) {
            val timeRange = delegateParams.work!!.getUTCTimeRange()
            timeRangeStartTime = timeRange.first.toDouble()

            if (DashboardCacheExperiment.isExperimentHit()) {
                // The cache entry is accepted only when it has the CfMoto entity type and a
                // non-empty list.
                val key = DashboardCacheKey(delegateParams.name, "CFMOTO")
                when (val temp = KMPHybridCache.get<IDashBoardBusinessEntity>(CacheNameSpaces.DASHBOARD_ENTITY, key)) {
                    is CfMotoDashBoardBusinessEntity -> {
                        if (temp.cfMotoDataList.isNotEmpty()) {
                            mCfMotoDataList = temp.cfMotoDataList
                        }
                    }

                    else -> {}
                }
            }

            // Reached on a cache miss, when the experiment is off, or when the cached list was
            // empty.
            if (mCfMotoDataList.isNullOrEmpty()){
                val cfMotoData = delegateParams.cfMotoData
                // An empty source gives a non-null empty list, which stops later calculate calls
                // from retrying.
                mCfMotoDataList = if (cfMotoData.isEmpty()) {
                    emptyList()
                } else {
                    CfMotoData.getCfMotoDataListFormatted(
                        cfMotoData,
                        timeRange.first.toDouble(),
                        timeRange.second.toDouble()
                    ).distinct()
                }

                // Only non-empty results are cached, so an empty load is never written back.
                if (DashboardCacheExperiment.isExperimentHit()) {
                    if (mCfMotoDataList?.isNotEmpty() == true){
                        val key = DashboardCacheKey(delegateParams.name, "CFMOTO")
                        val businessEntity = CfMotoDashBoardBusinessEntity(
                            mCfMotoDataList ?: emptyList(),
                            emptyList(),
                            KMPDashboardWidgetEnum.allWidgetWithoutLogo
                        )
                        KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, key, businessEntity)
                    }
                }
            }
        }
        // Runs on every call, even when the list is already loaded. If delegateParams is null it
        // stays 0, and frame updates keep returning false.
        mStartSrcTime = timeRangeStartTime

        // This class supplies no trim-window samples, so the cached TTOP here is null.
        super.calculate(offset)
    }

    /**
     * Records outside the trim window or the segments are dropped. When several records fall in
     * the same second, toMap keeps the last one; records at 1200 ms and 1800 ms both use key 1.
     */
    override fun getTimestampSpeedMap(): Map<Int, Float> {
        val cfMotoList = mCfMotoDataList ?: return emptyMap()
        return cfMotoList.mapNotNull { data ->
            val timestamp = getDashboardSecondByDataTime(data.getUTCTimeInMs().toDouble())
            val speed = data.dashSpeed.toFloat()
            if (timestamp != null) timestamp to speed else null
        }.toMap()
    }

    override fun updateDashBoardViewBeanInner(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {
        // Returns true whenever records exist, even if no record is found for this time.
        if (mCfMotoDataList.isNullOrEmpty()) {
            LogUtil.w(tag, "update view failed : CfMoto data list is null")
            return false
        } else {
            LogUtil.d(tag, "updateView-CfMotoTime: ${mPreviousTime.toLong()}")
            updateCfMotoData(dashBoardUpdateViewBean, frameSrcTime)
        }
        return true
    }

    private fun updateCfMotoData(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double
    ) {
        val time1 = DatetimeUtil.nowEpochMilliseconds()
        // mPreviousTime was just set by updateDashBoardViewBean to this frame's data time. A new
        // helper is created on each call, while the LRU cache lives across calls.
        val cfmotoData =
            CfMotoDataHelper().interceptAndFindData(mCfMotoDataList!!, mPreviousTime, mCfMotoInterceptCfMotoListLruCache)
        val time2 = DatetimeUtil.nowEpochMilliseconds()
        LogUtil.d(tag, "updateView-findDestCfMoto time: ${time2 - time1}")
        if (cfmotoData != null) {
            // Fields are copied only for frames within [0, duration]; with no delegate the range
            // is 0..0. angleL is stored in tenths, so 235 becomes 23.5.
            if (frameSrcTime in 0.0..(delegateParams?.durationInMs ?: 0.0)) {
                LogUtil.d(tag, "updateView-destCfMotoData: ${cfmotoData.throttlePosition} AngleL:${cfmotoData.angleL}")
                dashBoardUpdateViewBean.speed = cfmotoData.dashSpeed.toDouble()
                dashBoardUpdateViewBean.accelerator = cfmotoData.throttlePosition
                dashBoardUpdateViewBean.acceleratorMax = cfmotoData.acceleratorMax
                dashBoardUpdateViewBean.brake = cfmotoData.brakeStatus
                dashBoardUpdateViewBean.engineSpeed = cfmotoData.engineSpeed
                dashBoardUpdateViewBean.bendingAngle = cfmotoData.angleL / 10.0
                dashBoardUpdateViewBean.gear = cfmotoData.gearPosition
                dashBoardUpdateViewBean.vehicleType = cfmotoData.vehicleTypeAsString
            }
        }
    }

    /**
     * This helper has no init data to fill and always reports success.
     */
    override fun updateInitDataBean(dashBoardInitDataBean: DashBoardInitDataBean, offset: Double): Boolean {
        return true
    }

    /**
     * Fills an interpolated record between two neighbours, using getDestInsertValue from the base
     * class. Speed and engine speed are clamped at 0, and speed and angle are cut to Int. Brake,
     * gear and the other fields are not set by this method.
     */
    class CfMotoDataHelper : BaseInterceptDataHelper<CfMotoData>() {
        override fun interceptData(
            destData: CfMotoData,
            preData: CfMotoData,
            nextData: CfMotoData,
            insertCount: Int,
            index: Int
        ) {
            destData.dashSpeed = max(
                0,
                getDestInsertValue(preData.dashSpeed.toDouble(), nextData.dashSpeed.toDouble(), insertCount, index).toInt()
            )
            destData.throttlePosition =
                getDestInsertValue(preData.throttlePosition, nextData.throttlePosition, insertCount, index)
            destData.engineSpeed =
                max(0.0, getDestInsertValue(preData.engineSpeed, nextData.engineSpeed, insertCount, index))
            destData.angleL = getDestInsertValue(preData.angleL.toDouble(), nextData.angleL.toDouble(), insertCount, index).toInt()
        }
    }

}
