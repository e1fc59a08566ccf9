/*
 * Loads a single-record dashboard entity for a work, first from a cache and otherwise from the
 * repository's local storage. Raw activity data is converted with IGPSportConverter over the
 * work's time range in seconds. DashboardCacheExperiment.isExperimentHit() picks the cache: the
 * hybrid cache under a DashboardCacheKey, or DashBoardCacheManager under the getCacheKey string.
 * The flag is checked separately on read and on write. load stores the params and the entity in
 * fields that buildDataHelper later passes on, so load must run before buildDataHelper.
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
import com.melsatra.inskmp.business.dashBoard.data.model.iGPSPORT.IGPSportConverter
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * IGPSport设备的dashboard数据加载器
 */
class IGPSportDashBoardDataLoader(private val isIGPSportCN: Boolean) : IDashBoardDataLoader {

    /**
     * Set by load and read by buildDataHelper; null until load has run.
     */
    private var delegateParams: IDashBoardDelegateParams? = null
    /**
     * Holds the entity from the last cache hit or conversion, so a later load that finds neither
     * still returns this earlier entity's widget items.
     */
    private var igpsportDashBoardBusinessEntity: SingleRecordListBusinessEntity? = null

    override fun load(delegateParams: IDashBoardDelegateParams): IDashBoardDataLoader.DashBoardLoadResult {
        this.delegateParams = delegateParams
        // Computed up front, but only the DashBoardCacheManager branch reads or writes with it.
        val cacheKey = getCacheKey(delegateParams)
        
        // A hit on either branch returns code 0 with the cached widget items and skips storage. A
        // miss, or a hybrid-cache value of another entity type, falls through to the repository.
        if (DashboardCacheExperiment.isExperimentHit()) {
            // AB实验命中：使用混合缓存，按设备类型区分
            val dashBoardCacheKey = DashboardCacheKey(delegateParams.name, "IGPSPORT")
            val cacheData = KMPHybridCache.get<IDashBoardBusinessEntity>(
                CacheNameSpaces.DASHBOARD_ENTITY,
                dashBoardCacheKey
            )
            if (cacheData is SingleRecordListBusinessEntity) {
                igpsportDashBoardBusinessEntity = cacheData
                return IDashBoardDataLoader.DashBoardLoadResult(0, igpsportDashBoardBusinessEntity?.widgetEnumItems, false)
            }
        } else {
            // AB实验未命中：使用DashBoardCacheManager缓存逻辑
            val cached = DashBoardCacheManager.getDashBoardDataEntityCache(cacheKey) as? SingleRecordListBusinessEntity
            if (cached != null) {
                igpsportDashBoardBusinessEntity = cached
                return IDashBoardDataLoader.DashBoardLoadResult(0, igpsportDashBoardBusinessEntity?.widgetEnumItems, false)
            }
        }
        // The repository returns a pair of result code and raw data; when the data is null the
        // code is passed through unchanged.
        val igpsportDataResult = INSKMPEditSDKMgr.dependency.getDashBoardRepository().loadIGPSportActivityDataFromLocalStorage(
            delegateParams.name,
            isIGPSportCN
        )
        // Overwritten with 0 below whenever data came back, whatever code the repository gave.
        var resultCode = igpsportDataResult.first
        igpsportDataResult.second?.also {
            // work is only dereferenced when data exists, and must be non-null then. The range is
            // in milliseconds and the converter takes seconds, e.g. 1700000000000 becomes
            // 1700000000.
            val timeRange = delegateParams.work!!.getUTCTimeRange()
            val workStartTimeMs = timeRange.first
            val workEndTimeMs = timeRange.second
            igpsportDashBoardBusinessEntity = IGPSportConverter(workStartTimeMs / 1000, workEndTimeMs / 1000).convert(it)
            if (DashboardCacheExperiment.isExperimentHit()) {
                val dashBoardCacheKey = DashboardCacheKey(delegateParams.name, "IGPSPORT")
                // Written to the same kind of cache the read path uses, so the next load with this
                // name returns early.
                KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, dashBoardCacheKey, igpsportDashBoardBusinessEntity!!)
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(cacheKey, igpsportDashBoardBusinessEntity)
            }
            resultCode = 0
        }

        this.delegateParams = delegateParams
        // With no cache hit and no data, returns the repository's code together with null or an
        // entity left by an earlier load.
        return IDashBoardDataLoader.DashBoardLoadResult(
            resultCode,
            igpsportDashBoardBusinessEntity?.widgetEnumItems,
            false
        )
    }

    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper {
        return SingleRecordListDashBoardDataHelper(
            this.delegateParams,
            timeMapRange,
            isExport,
            igpsportDashBoardBusinessEntity
        )
    }

    /**
     * The suffix keeps these DashBoardCacheManager entries apart from other loaders' entries for
     * the same name, e.g. "trip1" gives "trip1_IGPSportDashBoardDataLoader".
     */
    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String {
        return delegateParams.name + "_IGPSportDashBoardDataLoader"
    }
}
