/*
 * Loads dashboard data for a named Huawei Health activity, producing a
 * MultipleRecordListBusinessEntity. load tries the hybrid cache or DashBoardCacheManager, chosen
 * by the dashboard cache experiment. On a miss it reads detail data from local storage, converts
 * it for the work's time range and writes it back to the cache that was read. buildDataHelper
 * passes the params and entity stored by load to MultipleRecordListDashBoardDataHelper, so it must
 * come after load.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.cache.ab.DashboardCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey
import com.melsatra.inskmp.business.cache.type.dashboard.IDashBoardBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.MultipleRecordListDashBoardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.data.MultipleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.model.huawei.HuaweiDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.huawei.HuaweiHealthConverter
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * Huawei Health 数据加载具体实现.
 */
class HuaweiHealthDashBoardDataLoader : IDashBoardDataLoader {

    /**
     * Set by each load call; null until then, and handed to the data helper as is.
     */
    private var delegateParams: IDashBoardDelegateParams? = null

    /**
     * 使用 Huawei Health 设备数据.
     */
    private var huaweiHealthDashBoardBusinessEntity: MultipleRecordListBusinessEntity? = null

    override fun load(delegateParams: IDashBoardDelegateParams): IDashBoardDataLoader.DashBoardLoadResult {
        this.delegateParams = delegateParams
        val cacheKey = getCacheKey(delegateParams)
        // With the experiment on, the hybrid cache is keyed by name and "HUAWEI_HEALTH"; with it
        // off, DashBoardCacheManager is keyed by the getCacheKey string. The write below repeats
        // this choice.
        if (DashboardCacheExperiment.isExperimentHit()) {
            val entity: IDashBoardBusinessEntity? = KMPHybridCache.get(
                CacheNameSpaces.DASHBOARD_ENTITY,
                DashboardCacheKey(delegateParams.name, "HUAWEI_HEALTH", false)
            )
            // Anything else, null included, is treated as a miss.
            if (entity is MultipleRecordListBusinessEntity) { // hit cache 缓存命中.
                huaweiHealthDashBoardBusinessEntity = entity
                return IDashBoardDataLoader.DashBoardLoadResult(
                    0,
                    entity.widgetEnumItems,
                    false
                )
            }
        } else {
            val loadCacheResult =
                DashBoardCacheManager.getDashBoardDataEntityCache(cacheKey) as MultipleRecordListBusinessEntity?
            if (loadCacheResult != null) { // hit cache 缓存命中.
                huaweiHealthDashBoardBusinessEntity = loadCacheResult
                // A hit returns code 0 with the cached widget list, skipping storage.
                return IDashBoardDataLoader.DashBoardLoadResult(
                    0,
                    loadCacheResult.widgetEnumItems,
                    false
                )
            }
        }
        var loadResult: Int
        // Unlike the Garmin loader, the repository is given only the name; it returns a code and
        // the detail list, which may be null.
        val loadHuaweiActivityDataResult =
            INSKMPEditSDKMgr.dependency.getDashBoardRepository().loadHuaweiActivityDataFromLocalStorage(delegateParams.name)
        loadResult = loadHuaweiActivityDataResult.first

        val huaweiHealthDashBoardData: List<HuaweiDetailData>? = loadHuaweiActivityDataResult.second

        // Null data returns the repository's code; the entity field then keeps what an earlier
        // load stored, or null.
        if (huaweiHealthDashBoardData != null) {
            // work must be non-null or !! throws; both UTC bounds are divided by 1000, so 3,000
            // and 9,000 become 3 and 9 for the converter.
            val utcTimeRange = delegateParams.work!!.getUTCTimeRange()
            val startTime = utcTimeRange.first / 1000
            val endTime = utcTimeRange.second / 1000
            val businessEntity = HuaweiHealthConverter(startTime, endTime).convert(huaweiHealthDashBoardData)

            // update cache.
            huaweiHealthDashBoardBusinessEntity = businessEntity
            if (DashboardCacheExperiment.isExperimentHit()) {
                KMPHybridCache.set(
                    CacheNameSpaces.DASHBOARD_ENTITY,
                    DashboardCacheKey(delegateParams.name, "HUAWEI_HEALTH", false),
                    businessEntity
                )
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(cacheKey, businessEntity)
            }
            // Successful conversion sets the code to 0 regardless of the repository's code.
            loadResult = 0
        }

        return IDashBoardDataLoader.DashBoardLoadResult(
            loadResult,
            huaweiHealthDashBoardBusinessEntity?.widgetEnumItems,
            false
        )
    }

    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper =
        MultipleRecordListDashBoardDataHelper(delegateParams, timeMapRange, isExport, huaweiHealthDashBoardBusinessEntity)

    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String =
        "${delegateParams.name}_HuaweiHealthDashBoardDataLoader"
}
