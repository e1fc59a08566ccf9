/*
 * Feeds dashboard view beans from T-BOX vehicle records. calculate loads the record list once.
 * When the cache experiment is hit, it first tries the hybrid cache under the delegate name.
 * Otherwise it formats the delegate's raw tBoxData to the work's UTC range, removes duplicates and
 * caches a non-empty result. It then sets mStartSrcTime to the range start before the base
 * calculate runs. Each frame update uses the nested TBoxDataHelper to find an interpolated record
 * for mPreviousTime, with the five-entry LRU cache passed in, and copies that record's fields into
 * the bean.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper

import com.melsatra.inskmp.business.cache.ab.DashboardCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey
import com.melsatra.inskmp.business.cache.type.dashboard.TBoxDashBoardBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.intercept.BaseInterceptDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.dashboard.tbox.TBoxData
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.foundation.lrucache.LruCache
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * Description:Dashboard T-BOX Date Cal
 */
class TBoxDashboardDataHelper(
    delegateParams: IDashBoardDelegateParams?,
    timeMapRange: List<DoubleArray>,
    isExport: Boolean
) : BaseDashboardDataHelper(delegateParams, timeMapRange, isExport) {

    private val tag = "TBoxDashboardDataHelper"

    /**
     * Holds at most 5 Int-keyed TBoxData lists, which interceptAndFindData reads and fills across
     * frames.
     */
    private val tBoxInterceptTBoxListLruCache = LruCache<Int, List<TBoxData>>(5)

    /**
     * Null means not loaded. calculate loads only while it is null, so once a list is set, even an
     * empty one, it is not reloaded.
     */
    private var tBoxDataList: List<TBoxData>? = null

    /**
     * UTC start of the work's range, copied into mStartSrcTime on every calculate.
     */
    private var timeRangeStartTime: Double = 0.0

    /**
     * 是否已经准备好数据
     */
    override fun isDataReady(): Boolean {
        // Readiness depends on the GPS list, not on T-BOX records.
        return delegateParams?.hasGpsList() == true
    }

    override fun getFirstDataTime(offset: Double): Double {
        // Time of the first record minus the start and the offset, floored at 0. For example, a
        // first record at start+2000 with offset 500 gives 1500.
        return if (checkTBoxData()) {
            (tBoxDataList!![0].getUTCTimeInMs() - mStartSrcTime - offset).let { if (it > 0) it else 0.0 }
        } else {
            Double.POSITIVE_INFINITY
        }
    }

    override fun getLastDataTime(offset: Double): Double {
        return delegateParams?.let { delegateParams ->
            if (checkTBoxData()) {
                (delegateParams.durationInMs - (mStartSrcTime + delegateParams.durationInMs - tBoxDataList!![tBoxDataList!!.size - 1].getUTCTimeInMs() + offset).let { if (it > 0) it else 0.0 })
            } else {
                Double.NEGATIVE_INFINITY
            }
        } ?: Double.NEGATIVE_INFINITY
    }

    override fun calculate(offset: Double) {
        if (delegateParams != null && tBoxDataList == null) {
            delegateParams!!.work!!.let {
                val (utcStartTime, utcEndTime) = it.getUTCTimeRange()
                timeRangeStartTime = utcStartTime.toDouble()

                //尝试从缓存获取TBox数据
                if (DashboardCacheExperiment.isExperimentHit()) {
                    // takeIf treats an empty cached list as a miss.
                    val cacheKey = DashboardCacheKey(delegateParams!!.name, "TBOX")
                    tBoxDataList = (KMPHybridCache.get(
                        CacheNameSpaces.DASHBOARD_ENTITY,
                        cacheKey
                    ) as? TBoxDashBoardBusinessEntity)?.tboxDataList?.takeIf { it.isNotEmpty() }
                }

                // Reached on a cache miss or when the experiment is off.
                if (tBoxDataList == null || tBoxDataList!!.isEmpty()) {
                    // An empty raw list skips formatting. Otherwise records are formatted to the
                    // UTC range and then deduplicated by equality.
                    delegateParams!!.tBoxData.let { list ->
                        tBoxDataList = if (list.isEmpty()) emptyList() else TBoxData.getTBoxDataListFormatted(
                            list,
                            utcStartTime.toDouble(),
                            utcEndTime.toDouble()
                        ).distinct()
                    }

                    //保存TBox数据到缓存
                    if (DashboardCacheExperiment.isExperimentHit()) {
                        // Only non-empty lists are written to the cache.
                        if (!tBoxDataList.isNullOrEmpty()) {
                            val cacheKey = DashboardCacheKey(delegateParams!!.name, "TBOX")
                            KMPHybridCache.set(
                                CacheNameSpaces.DASHBOARD_ENTITY, cacheKey, TBoxDashBoardBusinessEntity(
                                    tBoxDataList ?: emptyList(),
                                    KMPDashboardWidgetEnum.allWidgetWithoutLogo
                                )
                            )
                        }
                    }
                }
            }
        }
        // Runs on every call, including after the list is already loaded, so the base calculate
        // always sees the range start.
        mStartSrcTime = timeRangeStartTime
        super.calculate(offset)
    }

    override fun updateInitDataBean(
        dashBoardInitDataBean: DashBoardInitDataBean,
        offset: Double
    ): Boolean {
        dashBoardInitDataBean.dashBoardThemeType = 0
        return true
    }

    override fun updateDashBoardViewBeanInner(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {
        // With no records, a warning is logged and the view is not updated.
        if (!checkTBoxData()) {
            LogUtil.w(tag, "update view failed : tbox data list is null")
            return false
        }

        LogUtil.i(tag, "updateView-tBoxTime: $mPreviousTime")
        updateTBoxData(dashBoardUpdateViewBean, frameSrcTime)
        return true
    }

    private fun checkTBoxData(): Boolean {
        return tBoxDataList.isNullOrEmpty().not()
    }

    private fun updateTBoxData(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double
    ) {
        //插帧
        val findTime = DatetimeUtil.nowEpochMilliseconds()
        // A fresh helper is built each call, so the LRU cache is the only interpolation state kept
        // between frames.
        val destTBoxData = TBoxDataHelper().interceptAndFindData(
            tBoxDataList!!,
            mPreviousTime,
            tBoxInterceptTBoxListLruCache
        )
        LogUtil.i(
            tag,
            "updateView-findDestTBox time: ${DatetimeUtil.nowEpochMilliseconds() - findTime}"
        )
        // If no record is found, the bean keeps its previous values.
        if (destTBoxData == null) return

        // Fields are written only for frameSrcTime within [0, durationInMs]. With a null delegate
        // the upper bound is 0, so only time 0 passes.
        if (frameSrcTime >= 0 && frameSrcTime <= (delegateParams?.durationInMs
                ?: 0.0)
        ) {
            LogUtil.i(tag, "updateView-destTBoxData: $destTBoxData")
            dashBoardUpdateViewBean.apply {
                speed = destTBoxData.dashSpeed.toDouble()
                accelerator = destTBoxData.throttle
                acceleratorMax = 100.0
                // The brake is written as 1 or 0.
                brake = if (destTBoxData.isBreakStatusOn) 1 else 0
                engineSpeed = destTBoxData.engineSpeed
                bendingAngle = destTBoxData.angleC.toDouble()
                gear = destTBoxData.gearPosition
                vehicle_type = destTBoxData.vehicleType
            }
        }
    }

    override fun shouldShowSettlement(): Boolean = false

    /**
     * Fills destData field by field using getDestInsertValue over preData, nextData, insertCount
     * and index. Integer fields are widened to Double and truncated back with toInt.
     */
    class TBoxDataHelper : BaseInterceptDataHelper<TBoxData>() {
        override fun interceptData(
            destData: TBoxData,
            preData: TBoxData,
            nextData: TBoxData,
            insertCount: Int,
            index: Int
        ) {
            // Truncation example: an interpolated 42.9 becomes a dashSpeed of 42.
            destData.dashSpeed = (
                getDestInsertValue(
                    preData.dashSpeed.toDouble(),
                    nextData.dashSpeed.toDouble(),
                    insertCount,
                    index
                ).toInt()
            )
            destData.engineSpeed = (
                getDestInsertValue(
                    preData.engineSpeed,
                    nextData.engineSpeed,
                    insertCount,
                    index
                )
            )
            destData.gearPosition = (
                getDestInsertValue(
                    preData.gearPosition.toDouble(),
                    nextData.gearPosition.toDouble(),
                    insertCount,
                    index
                ).toInt()
            )
            destData.throttle = (
                getDestInsertValue(
                    preData.throttle,
                    nextData.throttle,
                    insertCount,
                    index
                )
            )
            destData.angleC = (
                getDestInsertValue(
                    preData.angleC.toDouble(),
                    nextData.angleC.toDouble(),
                    insertCount,
                    index
                ).toInt()
            )
            destData.angleL = (
                getDestInsertValue(
                    preData.angleL.toDouble(),
                    nextData.angleL.toDouble(),
                    insertCount,
                    index
                ).toInt()
            )
        }
    }

    /**
     * Maps each record's dashboard second to its speed. Records for which
     * getDashboardSecondByDataTime returns null are dropped, and if several records share a
     * second, toMap keeps the last. Returns an empty map when the list is not loaded.
     */
    override fun getTimestampSpeedMap(): Map<Int, Float> {
        return (tBoxDataList ?: return emptyMap()).mapNotNull { tBoxData ->
            getDashboardSecondByDataTime(tBoxData.getUTCTimeInMs().toDouble())?.let { time ->
                time to tBoxData.dashSpeed.toFloat()
            }
        }.toMap()
    }
}
