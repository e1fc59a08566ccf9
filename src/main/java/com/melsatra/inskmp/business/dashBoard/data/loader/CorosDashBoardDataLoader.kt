/*
 * Loads COROS activity data for a dashboard, reusing a cached business entity when possible.
 * DashboardCacheExperiment chooses which of two caches load checks. On a miss, load reads local
 * storage through the edit SDK repository, converts the activity within the work's time range and
 * stores the entity in the same cache. buildDataHelper hands the entity held by this instance to a
 * MultipleRecordListDashBoardDataHelper, so it must follow load.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.loader.IDashBoardDataLoader.DashBoardLoadResult
import com.melsatra.inskmp.business.cache.ab.DashboardCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.MultipleRecordListDashBoardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.data.MultipleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.model.coros.CorosConverter
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

internal class CorosDashBoardDataLoader : IDashBoardDataLoader {
    private var corosDashBoardBusinessEntity: MultipleRecordListBusinessEntity? = null
    private var delegateParams: IDashBoardDelegateParams? = null

    /**
     * A cache hit returns code 0 with the entity's widget items. On a miss, the repository's code
     * is returned, but any returned activity data forces 0. If nothing loaded, the widget list is
     * null. Both caches key by delegateParams.name, so entries are shared by every load with that
     * name.
     */
    override fun load(delegateParams: IDashBoardDelegateParams): DashBoardLoadResult {
        this.delegateParams = delegateParams
        val cacheKey = getCacheKey(delegateParams)

        if (DashboardCacheExperiment.isExperimentHit()) {
            // KMP HybridCache
            val cacheKey = DashboardCacheKey(delegateParams.name, "COROS")
            val multipleRecordListBusinessEntity = KMPHybridCache.get(CacheNameSpaces.DASHBOARD_ENTITY, cacheKey)
            if (multipleRecordListBusinessEntity is MultipleRecordListBusinessEntity) {
                this.corosDashBoardBusinessEntity = multipleRecordListBusinessEntity
                return DashBoardLoadResult(
                    0,
                    multipleRecordListBusinessEntity.widgetEnumItems,
                    false,
                )
            }
        } else {
            // The cast requires whatever is stored under the string key to be a
            // MultipleRecordListBusinessEntity or null.
            val multipleRecordListBusinessEntity =
                DashBoardCacheManager.getDashBoardDataEntityCache(cacheKey) as MultipleRecordListBusinessEntity?
            if (multipleRecordListBusinessEntity != null) {
                this.corosDashBoardBusinessEntity = multipleRecordListBusinessEntity
                return DashBoardLoadResult(
                    0,
                    multipleRecordListBusinessEntity.widgetEnumItems,
                    false,
                )
            }
        }

        val pair = INSKMPEditSDKMgr.getDependency().getDashBoardRepository().loadCorosActivityDataFromLocalStorage(delegateParams.name)
        var result: Int = pair.first
        val corosActivityData = pair.second
        if (corosActivityData != null) {
            result = 0
            // work must be non-null here. Its range is divided by 1000 with truncation (1999
            // becomes 1) to bound the converter in whole units.
            val timeMapRange = delegateParams.work!!.getUTCTimeRange()
            val workStartUTCTime = timeMapRange.first / 1000L
            val workEndUTCTime = timeMapRange.second / 1000L
            val corosDetailDataList = CorosConverter(workStartUTCTime, workEndUTCTime).convert(corosActivityData)
            this.corosDashBoardBusinessEntity = corosDetailDataList
            if (DashboardCacheExperiment.isExperimentHit()) {
                // KMP HybridCache
                val cacheKey = DashboardCacheKey(delegateParams.name, "COROS")
                KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, cacheKey, corosDashBoardBusinessEntity!!)
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(cacheKey, corosDashBoardBusinessEntity)
            }
        }

        return DashBoardLoadResult(
            result,
            corosDashBoardBusinessEntity?.widgetEnumItems,
            false,
        )
    }

    /**
     * Passes the entity from the last load, which is null if load has not run or found no data.
     */
    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper {
        return MultipleRecordListDashBoardDataHelper(delegateParams, timeMapRange, isExport, corosDashBoardBusinessEntity)
    }

    /**
     * Used only by the legacy cache path; the experiment path keys by DashboardCacheKey with the
     * name and "COROS".
     */
    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String {
        return "${delegateParams.name}_CorosDashBoardDataLoader"
    }
}
