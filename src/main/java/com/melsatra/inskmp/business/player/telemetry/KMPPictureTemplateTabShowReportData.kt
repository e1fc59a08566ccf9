/*
 * Telemetry event sending apei_tab_status and trigger_method, with the enum reduced to its string
 * value, such as manual.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPPictureTemplateTabShowReportData(
    val apeiTabStatus: Boolean,
    val triggerMethod: KMPPictureTemplateTabTriggerMethod,
) : KMPPlayerReportData() {
    override val eventName: String = "picture_template_tab_show"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "apei_tab_status" to apeiTabStatus,
            "trigger_method" to triggerMethod.value,
        )
    }
}
