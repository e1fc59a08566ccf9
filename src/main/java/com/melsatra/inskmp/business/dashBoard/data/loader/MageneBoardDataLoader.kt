/*
 * Loads a single-record dashboard entity for a Magene activity of a work, trying a cache first and
 * otherwise reading local storage. The isMageneCN flag is passed to the repository. Raw data is
 * converted by NormalConverter within the work's time range in seconds and then cached. The
 * experiment flag chooses the hybrid cache, keyed by name and "MAGENE", or DashBoardCacheManager,
 * keyed by the getCacheKey string. buildDataHelper uses the params and entity that load left in
 * the fields.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.cache.ab.DashboardCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey
import com.melsatra.inskmp.business.cache.type.dashboard.IDashBoardBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.SingleRecordListDashBoardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalConverter
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * Magene设备的dashboard数据加载器
 */
class MageneBoardDataLoader(private val isMageneCN: Boolean) : IDashBoardDataLoader {

    /**
     * Set by load; buildDataHelper reads it and gets null if load never ran.
     */
    private var delegateParams: IDashBoardDelegateParams? = null
    /**
     * Survives across loads: a load that hits no cache and gets no data leaves the previous entity
     * in place.
     */
    private var mageneDashBoardBusinessEntity: SingleRecordListBusinessEntity? = null

    override fun load(delegateParams: IDashBoardDelegateParams): IDashBoardDataLoader.DashBoardLoadResult {
        this.delegateParams = delegateParams
        // Only the non-experiment branch uses this string key.
        val cacheKey = getCacheKey(delegateParams)
        
        // A hit returns code 0 and the cached widgets at once; a miss or a differently typed
        // hybrid entry continues to storage.
        if (DashboardCacheExperiment.isExperimentHit()) {
            // AB实验命中：使用混合缓存，按设备类型区分
            val dashBoardCacheKey = DashboardCacheKey(delegateParams.name, "MAGENE")
            val cacheData = KMPHybridCache.get<IDashBoardBusinessEntity>(
                CacheNameSpaces.DASHBOARD_ENTITY,
                dashBoardCacheKey
            )
            if (cacheData is SingleRecordListBusinessEntity) {
                mageneDashBoardBusinessEntity = cacheData
                return IDashBoardDataLoader.DashBoardLoadResult(0, mageneDashBoardBusinessEntity?.widgetEnumItems, false)
            }
        } else {
            // AB实验未命中：使用DashBoardCacheManager缓存逻辑
            val cached = DashBoardCacheManager.getDashBoardDataEntityCache(cacheKey) as? SingleRecordListBusinessEntity
            if (cached != null) {
                mageneDashBoardBusinessEntity = cached
                return IDashBoardDataLoader.DashBoardLoadResult(0, mageneDashBoardBusinessEntity?.widgetEnumItems, false)
            }
        }
        // Returns a pair of result code and raw activity data for this name.
        val magneDataResult = INSKMPEditSDKMgr.dependency.getDashBoardRepository().loadMageneActivityDataFromLocalStorage(
            delegateParams.name,
            isMageneCN
        )
        // Kept when no data arrives; set to 0 once data has been converted.
        var resultCode = magneDataResult.first
        magneDataResult.second?.also {
            // Reached only with data, where work must be non-null. The converter gets seconds,
            // e.g. 1700000000000 ms becomes 1700000000.
            val timeRange = delegateParams.work!!.getUTCTimeRange()
            val workStartTimeMs = timeRange.first
            val workEndTimeMs = timeRange.second
            mageneDashBoardBusinessEntity = NormalConverter(workStartTimeMs / 1000, workEndTimeMs / 1000).convert(it)
            if (DashboardCacheExperiment.isExperimentHit()) {
                val dashBoardCacheKey = DashboardCacheKey(delegateParams.name, "MAGENE")
                // Goes to the cache the read branch consults, so the next load for this name
                // returns early with code 0.
                KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, dashBoardCacheKey, mageneDashBoardBusinessEntity!!)
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(cacheKey, mageneDashBoardBusinessEntity)
            }
            resultCode = 0
        }

        this.delegateParams = delegateParams
        // With no cache hit and no data, carries the repository code and the earlier entity's
        // widgets or null.
        return IDashBoardDataLoader.DashBoardLoadResult(
            resultCode,
            mageneDashBoardBusinessEntity?.widgetEnumItems,
            false
        )
    }

    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper {
        return SingleRecordListDashBoardDataHelper(
            this.delegateParams,
            timeMapRange,
            isExport,
            mageneDashBoardBusinessEntity
        )
    }

    /**
     * The loader-specific suffix separates these entries from other loaders' entries for the same
     * name.
     */
    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String {
        return delegateParams.name + "_MageneBoardDataLoader"
    }
}
