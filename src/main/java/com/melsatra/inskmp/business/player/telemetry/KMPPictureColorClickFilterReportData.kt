/*
 * Reports a click on a filter item, passing five strings supplied by the caller through unchanged
 * as the event's extra parameters.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo filter panel — click filter item
 */
internal data class KMPPictureColorClickFilterReportData(
    val filterId: String,
    val filterClassificationId: String,
    val tabId: String,
    val tabName: String,
    val filterNameCn: String,
) : KMPPlayerReportData() {

    override val eventName: String = "color_click_filter"

    /**
     * Each property maps one to one onto a snake_case key, and no value is checked or transformed
     * before it is sent.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, String> = mapOf(
        "filter_id" to filterId,
        "filter_classification_id" to filterClassificationId,
        "tab_id" to tabId,
        "tab_name" to tabName,
        "filter_name_cn" to filterNameCn
    )
}
