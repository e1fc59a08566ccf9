/*
 * Lets the dashboard ask its caller for a mask page URL built from a list of widgets.
 */
package com.melsatra.inskmp.business.dashBoard.callback

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

interface IDashBoardUrlGetter {

    /**
     * 用于从业务层获取HTML页面URL地址
     */
    fun getMaskUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String
}
