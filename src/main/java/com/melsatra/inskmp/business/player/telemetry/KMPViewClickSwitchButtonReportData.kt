/*
 * Describes the telemetry event for a tap on the switch button. It reports the current view and
 * the button type under the same keys the add-button event uses.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * 点击“切换”按钮上报数据
 */
data class KMPViewClickSwitchButtonReportData(
    /**
     * 当前视图
     */
    val currentView: String,
    /**
     * 按钮类型
     */
    val viewButton: String
) : KMPPlayerReportData() {
    override val eventName: String = "view_click_switch_button_kmp"

    /**
     * The dependency is ignored, and both entries are always sent.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "current_view" to currentView,
            "view_button" to viewButton
        )
    }
}
