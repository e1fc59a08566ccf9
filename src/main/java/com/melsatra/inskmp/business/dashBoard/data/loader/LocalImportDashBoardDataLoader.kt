/*
 * Loads a single-record dashboard entity for locally imported data of a work, trying a cache
 * before the repository. Detail data from storage goes through LocalImportConverter, bounded by
 * the work's time range in seconds. The experiment flag decides between the hybrid cache, keyed by
 * name and "LOCAL_IMPORT", and DashBoardCacheManager, keyed by the getCacheKey string. load fills
 * the two fields that buildDataHelper hands to SingleRecordListDashBoardDataHelper, so the call
 * order is load first, then buildDataHelper.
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
import com.melsatra.inskmp.business.dashBoard.data.model.localImport.LocalImportConverter
import com.melsatra.inskmp.business.dashBoard.data.model.localImport.LocalImportDetailData
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * 本地导入的数据的dashboard数据加载器
 */
class LocalImportDashBoardDataLoader : IDashBoardDataLoader {

    /**
     * Null until load runs; buildDataHelper passes it on as is.
     */
    private var delegateParams: IDashBoardDelegateParams? = null
    /**
     * Replaced only on a cache hit or a successful conversion, so a load that finds nothing keeps
     * the earlier entity.
     */
    private var localImportDashBoardBusinessEntity: SingleRecordListBusinessEntity? = null

    override fun load(delegateParams: IDashBoardDelegateParams): IDashBoardDataLoader.DashBoardLoadResult {
        this.delegateParams = delegateParams
        // Used only when the experiment is not hit.
        val cacheKey = getCacheKey(delegateParams)
        
        // Either cache returns code 0 and skips storage on a hit; a hybrid value of another entity
        // type counts as a miss.
        if (DashboardCacheExperiment.isExperimentHit()) {
            // AB实验命中：使用混合缓存，按设备类型区分
            val dashBoardCacheKey = DashboardCacheKey(delegateParams.name, "LOCAL_IMPORT")
            val cacheData = KMPHybridCache.get<IDashBoardBusinessEntity>(
                CacheNameSpaces.DASHBOARD_ENTITY,
                dashBoardCacheKey
            )
            if (cacheData is SingleRecordListBusinessEntity) {
                localImportDashBoardBusinessEntity = cacheData
                return IDashBoardDataLoader.DashBoardLoadResult(0, localImportDashBoardBusinessEntity?.widgetEnumItems, false)
            }
        } else {
            // AB实验未命中：使用DashBoardCacheManager缓存逻辑
            val cached = DashBoardCacheManager.getDashBoardDataEntityCache(cacheKey) as? SingleRecordListBusinessEntity
            if (cached != null) {
                localImportDashBoardBusinessEntity = cached
                return IDashBoardDataLoader.DashBoardLoadResult(0, localImportDashBoardBusinessEntity?.widgetEnumItems, false)
            }
        }
        val desc = INSKMPEditSDKMgr.dependency.getDashBoardRepository().loadLocalImportDataFromLocalStorage(
            delegateParams.name
        )
        // Despite the name this is the repository's result code. It is returned as is when no data
        // comes back and replaced by 0 when data does.
        var hasValidData = desc.first
        var insvLocalImportDetailData: LocalImportDetailData? = desc.second
        // work is dereferenced here whether or not data was found, so every non-cached load needs
        // a non-null work.
        val timeRange = delegateParams.work!!.getUTCTimeRange()
        val workStartTimeMs = timeRange.first
        val workEndTimeMs = timeRange.second
        if (insvLocalImportDetailData != null) {
            // Both bounds are divided by 1000 to give seconds, e.g. a range of 1700000000000 to
            // 1700003600000 ms becomes 1700000000 to 1700003600.
            localImportDashBoardBusinessEntity = LocalImportConverter(workStartTimeMs / 1000, workEndTimeMs / 1000).convert(insvLocalImportDetailData)
            if (DashboardCacheExperiment.isExperimentHit()) {
                val dashBoardCacheKey = DashboardCacheKey(delegateParams.name, "LOCAL_IMPORT")
                // Stored in the cache matching the read branch, so a repeated load for this name
                // is served from it.
                KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, dashBoardCacheKey, localImportDashBoardBusinessEntity!!)
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(cacheKey, localImportDashBoardBusinessEntity)
            }
            hasValidData = 0
        }

        this.delegateParams = delegateParams
        // Without a cache hit or data, returns the repository's code with the earlier entity's
        // widgets or null.
        return IDashBoardDataLoader.DashBoardLoadResult(hasValidData, localImportDashBoardBusinessEntity?.widgetEnumItems, false)
    }

    /**
     * Before any load both params and entity are null here.
     */
    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper {
        return SingleRecordListDashBoardDataHelper(this.delegateParams, timeMapRange, isExport, localImportDashBoardBusinessEntity)
    }

    /**
     * e.g. name "a" gives "a_LocalImportDashBoardDataLoader", separate from other loaders' keys
     * for "a".
     */
    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String {
        return delegateParams.name + "_LocalImportDashBoardDataLoader"
    }
}
