/*
 * Reports a click on the file type icon, sending the movement file type's value string as
 * movement_file_type.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo — click file type icon
 */
internal data class KMPPictureClickFileTypeIconReportData(
    val movementFileType: KMPPictureMovementFileType
) : KMPPlayerReportData() {

    override val eventName: String = "picture_click_file_type_icon"

    /**
     * Uses the same key and value as the switch-file-type report, so only eventName tells the two
     * apart.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "movement_file_type" to movementFileType.value,
    )
}
