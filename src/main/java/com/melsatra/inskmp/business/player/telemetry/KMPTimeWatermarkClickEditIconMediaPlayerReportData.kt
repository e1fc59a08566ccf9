/*
 * Reports a click on the time watermark edit icon, passing the watermark's on/off state as
 * time_watermark_status.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * KMP 播放器「时间水印-点击编辑按钮」数据模型。
 *
 * @property timeWatermarkStatus 时间水印是否已开启
 */
data class KMPTimeWatermarkClickEditIconMediaPlayerReportData(
    val timeWatermarkStatus: Boolean,
) : KMPPlayerReportData() {
    override val eventName: String = "time_watermark_click_edit_icon_media_player_kmp"

    /**
     * The boolean goes into the map unconverted.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "time_watermark_status" to timeWatermarkStatus,
    )
}
