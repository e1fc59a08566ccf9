/*
 * Loads Strava activity data for a dashboard. load returns a cached
 * MultipleRecordListBusinessEntity when one exists. Otherwise it reads locally stored Strava
 * records through the dependency repository, converts them with StravaConverter for the work's UTC
 * time range and caches the result. DashboardCacheExperiment decides, separately on the read and
 * on the write, whether KMPHybridCache under DashboardCacheKey(name, "STRAVA") or
 * DashBoardCacheManager under getCacheKey is used. buildDataHelper wraps the stored params and
 * entity in a MultipleRecordListDashBoardDataHelper, so it has nothing to work with until load has
 * run.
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
import com.melsatra.inskmp.business.dashBoard.data.model.strava.StravaConverter
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

class StravaDashBoardDataLoader : IDashBoardDataLoader {

    private var delegateParams: IDashBoardDelegateParams? = null
    /**
     * Holds multiple record lists, unlike the single-list entity the Suunto and fishing loaders
     * use. It is kept across calls and is not cleared when a reload fails.
     */
    private var stravaDashBoardBusinessEntity: MultipleRecordListBusinessEntity? = null

    override fun load(delegateParams: IDashBoardDelegateParams): DashBoardLoadResult {
        this.delegateParams = delegateParams
        val key = getCacheKey(delegateParams)
        // 尝试先查询缓存
        if (DashboardCacheExperiment.isExperimentHit()) {
            val cacheKey = DashboardCacheKey(delegateParams.name, "STRAVA")
            val entity = KMPHybridCache.get(CacheNameSpaces.DASHBOARD_ENTITY, cacheKey)
            // Only an entity of the expected type counts as a hit; anything else goes on to the
            // repository.
            if (entity is MultipleRecordListBusinessEntity) {
                stravaDashBoardBusinessEntity = entity
                return DashBoardLoadResult(
                    code = 0, widgetEnumList = stravaDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
                )
            }
        } else {
            (DashBoardCacheManager.getDashBoardDataEntityCache(key) as MultipleRecordListBusinessEntity?)?.let {
                // Reached only when the legacy entry, cast to the nullable entity type, is
                // non-null; a null entry skips this block and goes on to the reload.
                stravaDashBoardBusinessEntity = it
                return DashBoardLoadResult(
                    code = 0, widgetEnumList = stravaDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
                )
            }
        }

        // 缓存没有命中，重新生成缓存
        val (code, dashBoardEntityList) = INSKMPEditSDKMgr.getDependency().getDashBoardRepository().loadStravaActivityDataFromLocalStorage(
            delegateParams.name
        )

        // A null list returns the repository code unchanged, together with any widgets from an
        // entity loaded earlier.
        return if (dashBoardEntityList == null) {
            // 返回的数据为空
            DashBoardLoadResult(
                code = code, widgetEnumList = stravaDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
            )
        } else {
            // Requires a non-null work. Both bounds are divided by 1000 for the converter's
            // second-based parameters, so an end of 3600000 becomes 3600.
            val (start, end) = delegateParams.work!!.getUTCTimeRange()
            // 将数据转换为内部的 entity 并返回展示
            val converter = StravaConverter(
                startTimeInS = start / 1000,
                endTimeInS = end / 1000
            )
            stravaDashBoardBusinessEntity = converter.convert(dashBoardEntityList)
            // 缓存转换后的数据
            if (DashboardCacheExperiment.isExperimentHit()) {
                KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, DashboardCacheKey(delegateParams.name, "STRAVA"), stravaDashBoardBusinessEntity!!)
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(key, stravaDashBoardBusinessEntity)
            }
            DashBoardLoadResult(
                code = 0, widgetEnumList = stravaDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
            )
        }.apply {
            // Runs only on the reload paths, since cache hits return early, and stores the same
            // params already assigned at the start of load.
            this@StravaDashBoardDataLoader.delegateParams = delegateParams
        }
    }

    override fun buildDataHelper(
        isExport: Boolean, timeMapRange: List<DoubleArray>
    ): BaseDashboardDataHelper {
        return MultipleRecordListDashBoardDataHelper(
            delegateParams, timeMapRange, isExport, stravaDashBoardBusinessEntity
        )
    }

    override fun getCacheKey(delegateParams: IDashBoardDelegateParams) =
        delegateParams.name + "_StravaDashBoardDataLoader"

}
