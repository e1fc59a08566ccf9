package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

/**
 * 数据加载阶段，该层职责为：
 * 1. 调用 SDK，获取视频拍摄时的 gps 数据.
 * 2. 外置文件数据解析或返回错误码.
 */
interface IDashBoardDataLoader {

    /**
     * 数据加载.
     */
    fun load(delegateParams: IDashBoardDelegateParams): DashBoardLoadResult

    /**
     * 数据加载结果.
     */
    data class DashBoardLoadResult(
        val code: Int,
        val widgetEnumList: List<KMPDashboardWidgetEnum>?,
        val hasCache: Boolean
    )

    /**
     * The loaders here build the helper from params and data saved by load(), so load() must run
     * first. In the result, code 0 means the data or a cached copy was found.
     */
    fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper

    /**
     * 数据缓存 key.
     */
    fun getCacheKey(delegateParams: IDashBoardDelegateParams): String
}
