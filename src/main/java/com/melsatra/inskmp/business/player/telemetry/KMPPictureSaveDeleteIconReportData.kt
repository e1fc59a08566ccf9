/*
 * Telemetry event carrying one boolean, sent as save_status next to the file_id_list that toParams
 * adds.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPPictureSaveDeleteIconReportData(val saveStatus: Boolean) : KMPPlayerReportData() {
    override val eventName: String = "picture_save_delete_icon"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Boolean> {
        return mapOf(
            "save_status" to saveStatus,
        )
    }
}
