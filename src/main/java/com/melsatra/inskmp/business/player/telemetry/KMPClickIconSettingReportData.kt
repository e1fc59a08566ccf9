/*
 * Carries one icon-setting click event with three string fields, each sent under its snake_case
 * key.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPClickIconSettingReportData(
    val status: String,
    val moduleKey: String,
    val iconName: String
): KMPPlayerReportData() {
    override val eventName: String = "click_icon_setting_kmp"

    /**
     * mapOf keeps insertion order, so parameters come out as status, module_key, icon_name.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> =
        mapOf(
            "status" to status,
            "module_key" to moduleKey,
            "icon_name" to iconName
        )
}
