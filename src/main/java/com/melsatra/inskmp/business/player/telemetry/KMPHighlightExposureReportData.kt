/*
 * Reports one highlight exposure, with its source, scene, filter and duration, as event
 * parameters.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPHighlightExposureReportData(
    val highlightSource: String?,
    val highlightScene: String,
    val highlightFilter: String,
    val highlightDuration: Float,
) : KMPPlayerReportData() {
    override val eventName: String = "highlight_exposure_kmp"
    /**
     * A null highlightSource is kept as a null entry, and highlightDuration stays a Float.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> = mapOf(
        "highlight_source" to highlightSource,
        "highlight_scene" to highlightScene,
        "highlight_filter" to highlightFilter,
        "highlight_duration" to highlightDuration,
    )
}
