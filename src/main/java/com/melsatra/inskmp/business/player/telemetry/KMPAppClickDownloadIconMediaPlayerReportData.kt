/*
 * Carries a download method, clip count and clip duration list for one event as snake_case extra
 * parameters; the dependency is unused.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * media_player 模块点击下载图标上报数据。
 */
data class KMPAppClickDownloadIconMediaPlayerReportData(
    val downloadMethod: String,
    val clipNumber: Int,
    val clipDurationList: String,
) : KMPPlayerReportData() {

    override val eventName: String = "app_click_download_icon_media_player_kmp"

    /**
     * clipDurationList is already a String, so it is sent in whatever format the caller built.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "download_method" to downloadMethod,
            "clip_number" to clipNumber,
            "clip_duration_list" to clipDurationList,
        )
    }

}
