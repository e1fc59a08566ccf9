/*
 * Pairs optional dashboard settings with an optional widget enum list; either part may be null.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

data class DashBoardSettingWrapper(
    val dashBoardSetting: DashBoardSetting?,
    val dashboardWidgetEnumList: List<KMPDashboardWidgetEnum>?,
)
