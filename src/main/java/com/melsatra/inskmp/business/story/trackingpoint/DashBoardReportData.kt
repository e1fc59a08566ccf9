package com.melsatra.inskmp.business.story.trackingpoint

/**
 * 自定义变幻的埋点上报数据
 */
class DashBoardReportData(
    val dashboardTypeList: List<Int> = emptyList(),//dashboard的Type类型
    val localWorkGpsDashBoardTypeMap: Map<String, String> = emptyMap(),//key:dashboardId, value:dashboardId对应的Type类型
    val hasDashBoardGlobalApplySuccess: Boolean//是否dashboard开关有设置过
)
