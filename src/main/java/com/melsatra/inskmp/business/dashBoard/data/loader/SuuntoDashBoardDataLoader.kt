/*
 * Loads Suunto activity data for a dashboard into a SingleRecordListBusinessEntity. load tries a
 * cache first. On a miss it reads stored records from the dependency repository for the configured
 * region, converts them with SunntoConverter over the work's UTC time range and caches the result.
 * The cache is KMPHybridCache under DashboardCacheKey(name, "SUUNTO") when
 * DashboardCacheExperiment is hit, or DashBoardCacheManager under getCacheKey otherwise, and the
 * choice is made again at write time. buildDataHelper passes the params and entity saved by load
 * to a SingleRecordListDashBoardDataHelper.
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
import com.melsatra.inskmp.business.dashBoard.data.model.sunnto.SunntoConverter
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * isChinaRegion is fixed for each instance and is passed only to the repository read on a cache
 * miss.
 */
class SuuntoDashBoardDataLoader(
    private val isChinaRegion: Boolean,
) : IDashBoardDataLoader {

    private var delegateParams: IDashBoardDelegateParams? = null
    /**
     * Survives between load calls; a reload that yields no list leaves the earlier value in place.
     */
    private var suuntoDashBoardBusinessEntity: SingleRecordListBusinessEntity? = null

    override fun load(delegateParams: IDashBoardDelegateParams): DashBoardLoadResult {
        this.delegateParams = delegateParams
        val key = getCacheKey(delegateParams)

        // 尝试先查询缓存
        if (DashboardCacheExperiment.isExperimentHit()) {
            val cacheKey = DashboardCacheKey(delegateParams.name, "SUUNTO")
            val entity = KMPHybridCache.get(CacheNameSpaces.DASHBOARD_ENTITY, cacheKey)
            // A cache entry that is missing or of another type is treated as a miss.
            if (entity is SingleRecordListBusinessEntity) {
                suuntoDashBoardBusinessEntity = entity
                return DashBoardLoadResult(
                    code = 0, widgetEnumList = suuntoDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
                )
            }
        } else {
            (DashBoardCacheManager.getDashBoardDataEntityCache(key) as SingleRecordListBusinessEntity?)?.let {
                suuntoDashBoardBusinessEntity = it
                return DashBoardLoadResult(
                    code = 0, widgetEnumList = suuntoDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
                )
            }
        }

        // 缓存没有命中，重新生成缓存
        val (code, dashBoardEntityList) = INSKMPEditSDKMgr.getDependency().getDashBoardRepository().loadSuuntoActivityDataFromLocalStorage(
            delegateParams.name, isChinaRegion
        )

        // A null list yields the repository's code rather than 0, while the widgets still come
        // from any entity kept from before.
        return if (dashBoardEntityList == null) {
            // 返回的数据为空
            DashBoardLoadResult(
                code = code, widgetEnumList = suuntoDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
            )
        } else {
            // A null work throws here. The converter's bounds are the range values divided by
            // 1000, so 120000 gives 120.
            val (start, end) = delegateParams.work!!.getUTCTimeRange()
            // 将数据转换为内部的 entity 并返回展示
            val converter = SunntoConverter(
                startTimeInS = start / 1000,
                endTimeInS = end / 1000
            )

            // The field is replaced before the cache write, so the cached entity and the one
            // buildDataHelper receives are the same object.
            suuntoDashBoardBusinessEntity = converter.convert(dashBoardEntityList)
            // 缓存转换后的数据
            if (DashboardCacheExperiment.isExperimentHit()) {
                KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, DashboardCacheKey(delegateParams.name, "SUUNTO"), suuntoDashBoardBusinessEntity!!)
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(key, suuntoDashBoardBusinessEntity)
            }
            DashBoardLoadResult(
                code = 0, widgetEnumList = suuntoDashBoardBusinessEntity?.widgetEnumItems, hasCache = false
            )
        }.apply {
            // Reached only when no cache hit returned early; it writes back the same params set at
            // the top of load.
            this@SuuntoDashBoardDataLoader.delegateParams = delegateParams
        }
    }

    override fun buildDataHelper(
        isExport: Boolean, timeMapRange: List<DoubleArray>
    ): BaseDashboardDataHelper {
        return SingleRecordListDashBoardDataHelper(
            delegateParams, timeMapRange, isExport, suuntoDashBoardBusinessEntity
        )
    }

    override fun getCacheKey(delegateParams: IDashBoardDelegateParams) =
        delegateParams.name + "_SuuntoDashBoardDataLoader"

}
