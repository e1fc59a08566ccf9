package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `app_finish_loading_files_media_player_kmp`.
 *
 * - `files`          → taken from the telemetry dependency
 * - `currentView`    → value of the given [KMPPlayerReportCurrentView]
 * - `rid`            → defaults to "0"
 */
data class KMPFinishLoadingFilesMediaPlayerReportData(
    val currentView: KMPPlayerReportCurrentView,
    val rid: String = "0",
) : KMPPlayerReportData() {

    override val eventName: String = "app_finish_loading_files_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        // files is read from the dependency on each call rather than captured when the event is
        // built; rid is sent as given, "0" by default.
        return mapOf(
            "files" to dependency.getFiles(),
            "current_view" to currentView.value,
            "rid" to rid,
        )
    }
}
