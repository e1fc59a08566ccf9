/*
 * Loads GPS-based dashboard data by asking the delegate params to load GPS data, and reports that
 * code with every widget except the logo. Nothing is cached here, and buildDataHelper relies on
 * the params stored by load.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.GpsDashboardDataHelper
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

class GpsDashBoardDataLoader : IDashBoardDataLoader {

    private var delegateParams: IDashBoardDelegateParams? = null

    override fun load(delegateParams: IDashBoardDelegateParams): IDashBoardDataLoader.DashBoardLoadResult {
        this.delegateParams = delegateParams
        // The returned code comes straight from loadGpsData; the widget list does not depend on
        // it.
        val loadResult = delegateParams.loadGpsData()
        return IDashBoardDataLoader.DashBoardLoadResult(
            loadResult,
            KMPDashboardWidgetEnum.allWidgetWithoutLogo,
            false
        )
    }

    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper =
        GpsDashboardDataHelper(delegateParams, timeMapRange, isExport)

    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String =
        "${delegateParams.name}_GpsDashBoardDataLoader"

}
