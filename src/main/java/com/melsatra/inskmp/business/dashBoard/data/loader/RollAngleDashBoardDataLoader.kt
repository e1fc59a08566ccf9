/*
 * Dashboard loader for roll-angle data that fetches nothing itself. load only records the params
 * and reports success with code 0, no widget list and hasCache true. buildDataHelper then passes
 * those recorded params to a RollAngleDashboardDataHelper.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.loader.IDashBoardDataLoader.DashBoardLoadResult
import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.BaseDashboardDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.RollAngleDashboardDataHelper

class RollAngleDashBoardDataLoader : IDashBoardDataLoader {

    private var delegateParams: IDashBoardDelegateParams? = null

    override fun load(delegateParams: IDashBoardDelegateParams): DashBoardLoadResult {
        this.delegateParams = delegateParams
        return DashBoardLoadResult(
            code = 0,
            widgetEnumList = null,
            hasCache = true
        )
    }

    override fun buildDataHelper(isExport: Boolean, timeMapRange: List<DoubleArray>): BaseDashboardDataHelper {
        return RollAngleDashboardDataHelper(
            delegateParams,
            timeMapRange,
            isExport
        )
    }

    /**
     * The key is the work name plus "_RollAngleDashBoardDataLoader"; load does not consult it.
     */
    override fun getCacheKey(delegateParams: IDashBoardDelegateParams) =
        delegateParams.name + "_RollAngleDashBoardDataLoader"
}
