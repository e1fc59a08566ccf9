/*
 * Builds the payload for a finished file-mark analysis, reporting one count as its only parameter.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `file_mark_finish_analyze_kmp`.
 *
 * `fileMarkNumber`: reported as `file_mark_number`
 */
data class KMPFileMarkFinishAnalyzeReportData(
    val fileMarkNumber: Int,
) : KMPPlayerReportData() {

    override val eventName: String = "file_mark_finish_analyze_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // The Int passes through with no range check, so zero or negative values are sent as
        // given.
        return mapOf("file_mark_number" to fileMarkNumber)
    }
}
