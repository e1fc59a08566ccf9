/*
 * Loads dashboard data for a named Garmin activity. load first looks for a converted
 * SingleRecordListBusinessEntity in one of two caches, chosen by the dashboard cache experiment.
 * On a miss it reads the activity from local storage, converts its samples for the work's time
 * range and stores the result in the same cache. buildDataHelper hands the params and entity kept
 * by load to SingleRecordListDashBoardDataHelper, so load must run before it. A usable device name
 * from the first sample becomes the logo and adds the LOGO widget.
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
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardCacheManager
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * isGarminCN is only passed through to the repository's local-storage read.
 */
class GarminDashBoardDataLoader(private val isGarminCN: Boolean) : IDashBoardDataLoader {

    /**
     * Set by each load call and passed to the data helper; null until load runs.
     */
    private var delegateParams: IDashBoardDelegateParams? = null

    /**
     * 使用 Garmin 设备数据（单记录）.
     */
    private var garminDashBoardBusinessEntity: SingleRecordListBusinessEntity? = null

    override fun load(delegateParams: IDashBoardDelegateParams): IDashBoardDataLoader.DashBoardLoadResult {
        this.delegateParams = delegateParams
        val cacheKey = getCacheKey(delegateParams)
        // With the experiment on, the hybrid cache is keyed by name and "GARMIN"; with it off,
        // DashBoardCacheManager is keyed by getCacheKey's string. The write below checks the flag
        // again, so both sides use the same cache.
        if (DashboardCacheExperiment.isExperimentHit()) {
            val entity: IDashBoardBusinessEntity? = KMPHybridCache.get(
                CacheNameSpaces.DASHBOARD_ENTITY,
                DashboardCacheKey(delegateParams.name, "GARMIN", false)
            )
            // Any value that is not a SingleRecordListBusinessEntity, null included, counts as a
            // miss and falls through to storage.
            if (entity is SingleRecordListBusinessEntity) { // hit cache 缓存命中.
                garminDashBoardBusinessEntity = entity
                return IDashBoardDataLoader.DashBoardLoadResult(
                    0,
                    entity.widgetEnumItems,
                    false
                )
            }
        } else {
            val loadCacheResult =
                DashBoardCacheManager.getDashBoardDataEntityCache(cacheKey) as SingleRecordListBusinessEntity?
            if (loadCacheResult != null) { // hit cache 缓存命中.
                garminDashBoardBusinessEntity = loadCacheResult
                return IDashBoardDataLoader.DashBoardLoadResult(
                    0,
                    loadCacheResult.widgetEnumItems,
                    false
                )
            }
        }

        var loadGarminActivityDataResult =
            INSKMPEditSDKMgr.dependency.getDashBoardRepository().loadGarminActivityDataFromLocalStorage(
                delegateParams.name,
                isGarminCN
            )
        var loadResult = loadGarminActivityDataResult.first

        val garminDashBoardData: List<NormalSample>? = loadGarminActivityDataResult.second


        // Without samples, the repository's code is returned, and the entity keeps any value from
        // an earlier load on this instance, else null.
        if (garminDashBoardData != null) {
            // work must be set or !! throws; both UTC bounds are divided by 1000 before the
            // converter gets them, e.g. 1,700,000 becomes 1,700.
            val utcTimeRange = delegateParams.work!!.getUTCTimeRange()
            val startTime = utcTimeRange.first / 1000
            val endTime = utcTimeRange.second / 1000
            val converter = NormalConverter(startTime, endTime)
            val businessEntity = converter.convert(garminDashBoardData)
            // Only the first sample's summary supplies the device name; an empty list gives null
            // and so no logo.
            val deviceName = garminDashBoardData.firstOrNull()?.summary?.deviceName
            getGarminLogoDeviceName(deviceName)?.let { name ->
                businessEntity.logo = name
                // logo 不在 widgetEnumItems 中时补充.
                if (!businessEntity.widgetEnumItems.contains(KMPDashboardWidgetEnum.LOGO)) {
                    // widgetEnumItems must be a mutable list here; the contains check keeps LOGO
                    // from appearing twice.
                    businessEntity.widgetEnumItems.add(KMPDashboardWidgetEnum.LOGO)
                }
            }

            // update cache Garmin 数据为单条记录.
            this.garminDashBoardBusinessEntity = businessEntity
            if (DashboardCacheExperiment.isExperimentHit()) {
                KMPHybridCache.set(
                    CacheNameSpaces.DASHBOARD_ENTITY,
                    DashboardCacheKey(delegateParams.name, "GARMIN", false),
                    businessEntity
                )
            } else {
                DashBoardCacheManager.setDashBoardDataEntityCache(cacheKey, businessEntity)
            }
            // Converted data overrides whatever code the repository returned.
            loadResult = 0
        }

        return IDashBoardDataLoader.DashBoardLoadResult(
            loadResult,
            garminDashBoardBusinessEntity?.widgetEnumItems,
            false
        )
    }

    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper =
        SingleRecordListDashBoardDataHelper(delegateParams, timeMapRange, isExport, garminDashBoardBusinessEntity)

    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String =
        "${delegateParams.name}_GarminDashBoardDataLoader"

    /**
     * 从 Garmin 原始数据中提取 logo 字段，用于角标显示.
     * 当 device_name 为 "unknown" 或为空时不显示角标（直接返回 null）.
     */
    private fun getGarminLogoDeviceName(deviceName: String?): String? {
        // Examples: null or "  " gives null, " UNKNOWN " gives null, " Device 7 " gives "Device
        // 7".
        val trimmed = deviceName?.trim().orEmpty()
        if (trimmed.isEmpty()) return null
        if (trimmed.equals("unknown", ignoreCase = true)) return null
        return trimmed
    }
}
