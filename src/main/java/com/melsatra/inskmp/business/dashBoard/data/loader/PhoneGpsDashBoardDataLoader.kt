/*
 * Loads phone GPS data for a work as one merged byte array, together with the widget list that
 * fits it. It consults only the hybrid cache, and only when the experiment is hit; otherwise each
 * load reads the repository. A cache hit restores both the bytes and the widget list saved by an
 * earlier load. buildDataHelper passes the bytes to PhoneGpsDashboardDataHelper, so load must run
 * first.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.cache.ab.DashboardCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey
import com.melsatra.inskmp.business.cache.type.dashboard.IDashBoardBusinessEntity
import com.melsatra.inskmp.business.cache.type.dashboard.PhoneGpsDashBoardBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.PhoneGpsDashboardDataHelper
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.ByteConvertUtils
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.hybridcache.KMPHybridCache
import com.melsatra.inskmp.hybridcache.config.ICacheKey

/**
 * 本地GPS数据的dashBoard数据加载器
 */
class PhoneGpsDashBoardDataLoader : IDashBoardDataLoader {

    /**
     * Null until load; buildDataHelper passes it through.
     */
    private var delegateParams: IDashBoardDelegateParams? = null
    /**
     * Starts empty and is replaced only on a cache hit or valid data, so a failed load keeps
     * earlier bytes or the empty array.
     */
    private var gpsData: ByteArray = byteArrayOf()

    private val tag = "PhoneGpsDashBoardDataLoader"

    override fun load(delegateParams: IDashBoardDelegateParams): IDashBoardDataLoader.DashBoardLoadResult {
        this.delegateParams = delegateParams
        
        if (DashboardCacheExperiment.isExperimentHit()) {
            // AB实验命中：使用混合缓存，按设备类型区分
            val dashBoardCacheKey = DashboardCacheKey(delegateParams.name, "PHONE_GPS")
            val cacheData = KMPHybridCache.get<IDashBoardBusinessEntity>(
                CacheNameSpaces.DASHBOARD_ENTITY,
                dashBoardCacheKey
            )
            // A hit returns code 0 and the cached widget list without reading storage; a miss or
            // another entity type falls through.
            if (cacheData is PhoneGpsDashBoardBusinessEntity) {
                gpsData = cacheData.gpsData
                return IDashBoardDataLoader.DashBoardLoadResult(0, cacheData.widgetEnumItems, false)
            }
        }
        // A pair of result code and list of byte segments; the code is never overwritten, and the
        // segments are used only when it is 0.
        val desc = INSKMPEditSDKMgr.dependency.getDashBoardRepository().loadPhoneGpsDataFromLocalStorage(delegateParams.name)
        var hasValidData = desc.first
        var gpsDataList = desc.second
        if (hasValidData == 0 && gpsDataList != null) {
            // The segments are combined by mergeByteArrays, an extension brought into scope by
            // with.
            gpsData = with(ByteConvertUtils) { gpsDataList.mergeByteArrays() }
        }
        // In debug mode only, decodes the current bytes into GpsData entries and logs each one.
        if (INSKMPEditSDKMgr.isEnableDebug) {
            LogUtil.d(tag, "gps data:")
            GpsData.ByteArray2GpsData(gpsData).forEach {
                LogUtil.d(tag, it.toString())
            }
        }

        // 只有一段GPS数据时才保留SETTLEMENT_HEAD和SETTLEMENT_TAIL
        val widgetEnumItems = if (gpsDataList == null || gpsDataList.size != 1) {
            // A null list, or e.g. three segments, gives allWidgetWithoutLogo minus both
            // settlement widgets; this is computed even when the code is non-zero.
            val widgetEnums = KMPDashboardWidgetEnum.allWidgetWithoutLogo
                .filter { it !in arrayOf(KMPDashboardWidgetEnum.SETTLEMENT_HEAD, KMPDashboardWidgetEnum.SETTLEMENT_TAIL) }
            widgetEnums
        } else {
            KMPDashboardWidgetEnum.allWidgetWithoutLogo
        }
        
        // 保存到混合缓存
        if (DashboardCacheExperiment.isExperimentHit() && hasValidData == 0 && gpsDataList != null) {
            // The widget list is cached with the bytes, so a later hit returns it without knowing
            // the segment count.
            val dashBoardCacheKey = DashboardCacheKey(delegateParams.name, "PHONE_GPS")
            // Stored only for valid data, since a later load hits this entry and reports 0.
            val cacheEntity = PhoneGpsDashBoardBusinessEntity(gpsData, widgetEnumItems)
            KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, dashBoardCacheKey as ICacheKey, cacheEntity)
        }
        
        // Returns the repository code unchanged alongside the computed widget list.
        return IDashBoardDataLoader.DashBoardLoadResult(
            hasValidData,
            widgetEnumItems,
            false
        )
    }

    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper {
        // Receives the current bytes, which are the empty array if no load has found data yet.
        return PhoneGpsDashboardDataHelper(this.delegateParams, timeMapRange, isExport, gpsData)
    }

    /**
     * Only builds a string; load in this class keys its cache by DashboardCacheKey instead.
     */
    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String {
        return delegateParams.name + "_PhoneGpsDashBoardDataLoader"
    }
}
