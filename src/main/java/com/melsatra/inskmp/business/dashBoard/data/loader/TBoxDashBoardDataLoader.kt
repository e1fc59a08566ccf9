/*
 * Dashboard loader for TBox data. load records the params, has them load the TBox data, and
 * reports that call's code along with every widget except the logo and hasCache true.
 * buildDataHelper then builds a TBoxDashboardDataHelper from the recorded params and the time
 * ranges.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.loader.IDashBoardDataLoader.DashBoardLoadResult
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.TBoxDashboardDataHelper
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

class TBoxDashBoardDataLoader : IDashBoardDataLoader {

    private var delegateParams: IDashBoardDelegateParams? = null

    override fun load(delegateParams: IDashBoardDelegateParams): DashBoardLoadResult {
        this.delegateParams = delegateParams

        // 加载数据，直接返回 code
        val code = delegateParams.loadTBoxData()

        // The widget list and hasCache are the same whatever code the load returned.
        return DashBoardLoadResult(
            code = code,
            widgetEnumList = KMPDashboardWidgetEnum.allWidgetWithoutLogo,
            hasCache = true
        )
    }

    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper {
        return TBoxDashboardDataHelper(
            delegateParams,
            timeMapRange,
            isExport
        )
    }

    /**
     * The key is the name plus "_TBoxDashBoardDataLoader".
     */
    override fun getCacheKey(delegateParams: IDashBoardDelegateParams) =
        delegateParams.name + "_TBoxDashBoardDataLoader"
}
