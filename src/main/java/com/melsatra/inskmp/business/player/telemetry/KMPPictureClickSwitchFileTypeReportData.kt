/*
 * Reports a click on the switch movement file type button, carrying the given type as
 * movement_file_type.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo — click switch movement file type button
 */
internal data class KMPPictureClickSwitchFileTypeReportData(
    val movementFileType: KMPPictureMovementFileType
) : KMPPlayerReportData() {

    override val eventName: String = "picture_click_switch_file_type"

    /**
     * As in the file type icon report, the dependency is ignored and only the enum's value string
     * is sent.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "movement_file_type" to movementFileType.value,
    )
}
