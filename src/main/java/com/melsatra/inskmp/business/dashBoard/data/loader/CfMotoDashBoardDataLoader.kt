/*
 * Loads CfMoto dashboard data. load stores the delegate params and asks them to load, and
 * buildDataHelper later wraps those same params in a CfMotoDashboardDataHelper.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.loader.IDashBoardDataLoader.DashBoardLoadResult
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.CfMotoDashboardDataHelper
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

class CfMotoDashBoardDataLoader : IDashBoardDataLoader {

    private var delegateParams: IDashBoardDelegateParams? = null

    /**
     * Returns the load result code, every KMPDashboardWidgetEnum entry and a true flag.
     */
    override fun load(delegateParams: IDashBoardDelegateParams): DashBoardLoadResult {
        this.delegateParams = delegateParams
        val result = delegateParams.loadCfMotoData()
        return DashBoardLoadResult(
            result,
            KMPDashboardWidgetEnum.entries,
            true,
        )
    }

    /**
     * Uses the params stored by load, so it passes null if load has not run.
     */
    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper {
        return CfMotoDashboardDataHelper(delegateParams, timeMapRange, isExport)
    }

    override fun getCacheKey(delegateParams: IDashBoardDelegateParams): String {
        return "${delegateParams.name}_CfMotoDashBoardDataLoader"
    }
}
