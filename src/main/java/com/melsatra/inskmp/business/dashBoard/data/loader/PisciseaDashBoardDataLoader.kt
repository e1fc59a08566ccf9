/*
 * Loads the fishing-activity dashboard data for one work. load first looks for an already
 * converted SingleRecordListBusinessEntity in one of two caches. On a miss it asks the dependency
 * repository for locally stored PCC activity records, converts them for the work's UTC time range
 * and writes the result back to the same cache. DashboardCacheExperiment picks between
 * KMPHybridCache and DashBoardCacheManager, once on the read and again on the write. load stores
 * the params and entity in fields that buildDataHelper later passes to a
 * SingleRecordListDashBoardDataHelper, so load must run before buildDataHelper.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.loader.IDashBoardDataLoader.DashBoardLoadResult
import com.melsatra.inskmp.business.cache.ab.DashboardCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.SingleRecordListDashBoardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.model.pcc.PisciseaFishingConverter
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

class PisciseaDashBoardDataLoader : IDashBoardDataLoader {

    /**
     * Set by load and read by buildDataHelper; it stays null until load runs.
     */
    private var delegateParams: IDashBoardDelegateParams? = null
    /**
     * Holds the last converted or cached entity. load does not clear it, so a reload that fails
     * keeps the value from an earlier call.
     */
    private var pisciseaDashBoardBusinessEntity: SingleRecordListBusinessEntity? = null

    override fun load(delegateParams: IDashBoardDelegateParams): DashBoardLoadResult {
        this.delegateParams = delegateParams
        val key = getCacheKey(delegateParams)
        // 尝试先查询缓存
        if (DashboardCacheExperiment.isExperimentHit()) {
            // The hybrid cache is keyed by the work name plus the "PCC" tag, which is the same key
            // the write below uses.
            val cacheKey = DashboardCacheKey(delegateParams.name, "PCC")
            val entity = KMPHybridCache.get(CacheNameSpaces.DASHBOARD_ENTITY, cacheKey)
            // A missing entry, or one of another type, fails this check and falls through to the
            // repository reload.
            if (entity is SingleRecordListBusinessEntity) {
                pisciseaDashBoardBusinessEntity = entity
                return DashBoardLoadResult(
                    code = 0, widgetEnumList = pisciseaDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
                )
            }
        } else {
            (DashBoardCacheManager.getDashBoardDataEntityCache(key) as SingleRecordListBusinessEntity?)?.let {
                pisciseaDashBoardBusinessEntity = it
                return DashBoardLoadResult(
                    code = 0, widgetEnumList = pisciseaDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
                )
            }
        }

        // 缓存没有命中，重新生成缓存
        val (code, dashBoardEntityList) = INSKMPEditSDKMgr.getDependency().getDashBoardRepository().loadPccActivityDataFromLocalStorage(
            delegateParams.name
        )

        // On a null list the repository's code is passed back, with widgets taken from whatever
        // entity the field still holds, which may be null.
        return if (dashBoardEntityList == null) {
            // 返回的数据为空
            DashBoardLoadResult(
                code = code, widgetEnumList = pisciseaDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
            )
        } else {
            // work must be non-null here or !! throws. Both range values are divided by 1000
            // before they reach the converter, so a start of 90000 becomes 90.
            val (start, end) = delegateParams.work!!.getUTCTimeRange()
            // 将数据转换为内部的 entity 并返回展示
            val converter = PisciseaFishingConverter(
                startTimeInS = start / 1000,
                endTimeInS = end / 1000
            )
            pisciseaDashBoardBusinessEntity = converter.convert(dashBoardEntityList)
            // 缓存转换后的数据
            if (DashboardCacheExperiment.isExperimentHit()) {
                KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, DashboardCacheKey(delegateParams.name, "PCC"), pisciseaDashBoardBusinessEntity!!)
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(key, pisciseaDashBoardBusinessEntity)
            }
            DashBoardLoadResult(
                code = 0, widgetEnumList = pisciseaDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
            )
        }
    }

    override fun buildDataHelper(
        isExport: Boolean, timeMapRange: List<DoubleArray>
    ): BaseDashboardDataHelper {
        return SingleRecordListDashBoardDataHelper(
            delegateParams, timeMapRange, isExport, pisciseaDashBoardBusinessEntity
        )
    }

    /**
     * Legacy cache key: a name of "clip1" gives "clip1_PisciseaDashBoardDataLoader".
     */
    override fun getCacheKey(delegateParams: IDashBoardDelegateParams) =
        delegateParams.name + "_PisciseaDashBoardDataLoader"

}
