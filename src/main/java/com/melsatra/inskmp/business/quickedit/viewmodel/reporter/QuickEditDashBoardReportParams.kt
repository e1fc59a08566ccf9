/*
 * Per-clip dashboard fields supplied by the dependency and copied field by field into each clip's
 * report entry.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

data class QuickEditDashBoardReportParams(
    // 是否使用了水印
    val dashboardStatus: Boolean,
    // 水印的来源
    val dashboardSource: String,
    // 水印的类型
    val dashboardType: String,
    // 水印当前使用了哪些功能
    val dashboardFeature: List<String>,
    // 水印的场景
    val dashboardScene: String,
    // 水印的版式信息
    val dashboardLayouts: Boolean,
)
