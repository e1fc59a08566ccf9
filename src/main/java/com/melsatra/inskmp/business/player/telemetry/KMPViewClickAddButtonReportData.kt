/*
 * Describes the telemetry event for a tap on the add button. It reports the current view and the
 * button type under fixed snake_case keys.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * 点击“添加”按钮上报数据
 */
data class KMPViewClickAddButtonReportData(
    /**
     * 当前视图
     */
    val currentView: String,
    /**
     * 按钮类型
     */
    val viewButton: String
) : KMPPlayerReportData() {
    override val eventName: String = "view_click_add_button_kmp"

    /**
     * The dependency is not read, and both keys are always present.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "current_view" to currentView,
            "view_button" to viewButton
        )
    }
}
