/*
 * Describes one telemetry event, a click on the export icon in the media player, carrying trim,
 * ratio, field-of-view, overlay-button and offset state. It extends KMPPlayerReportData, supplying
 * an event name and a parameter map that extraParams builds from its properties. Required fields
 * are always written, even when null, while the four clip fields are written only when set.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPAppClickExportIconMediaPlayerReportData(
    val exportId: String,
    val currentView: String,
    val trimEditType: String,
    val trimStatus: Boolean?,
    val trimType: String,
    val totalMarkNumber: Int?,
    val currentRatio: String?,
    val ratioAdjustStatus: Boolean,
    val fov: Int,
    val flatFovType: String?,
    val dewarpStatus: Boolean?,
    val coverStatus: Boolean,
    val buttonStatusLogo: Boolean,
    val buttonStatusIlog: Boolean,
    val buttonStatusTimewatermark: Boolean,
    val buttonStatusDualTrail: Boolean,
    val buttonStatusPortraitModeList: String,
    val buttonStatusLensGuardTypeList: List<String>,
    val apeiVersionList: List<String>,
    val realFovOffset: Any?,
    val pitchOffset: Any?,
    val yawOffset: Any?,
    val rollOffset: Any?,
    val clipNumber: Int? = null,
    val clipDurationList: String? = null,
    val currentViewList: List<String>? = null,
    val viewManualAdjustStatusList: List<Boolean>? = null,
) : KMPPlayerReportData() {
    /**
     * Fixed event name shared by every instance, whatever the field values.
     */
    override val eventName = "app_click_export_icon_media_player_kmp"
    /**
     * Builds a new map on each call with snake_case keys; the dependency argument is not read
     * here, and a null required value such as trimStatus still yields its key mapped to null.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("export_id", exportId)
        put("current_view", currentView)
        put("trim_edit_type", trimEditType)
        put("trim_status", trimStatus)
        put("trim_type", trimType)
        put("total_mark_number", totalMarkNumber)
        put("current_ratio", currentRatio)
        put("ratio_adjust_status", ratioAdjustStatus)
        put("fov", fov)
        put("flat_fov_type", flatFovType)
        put("dewarp_status", dewarpStatus)
        put("cover_status", coverStatus)
        put("button_status_logo", buttonStatusLogo)
        put("button_status_ilog", buttonStatusIlog)
        put("button_status_timewatermark", buttonStatusTimewatermark)
        put("button_status_dual_trail", buttonStatusDualTrail)
        put("button_status_portrait_mode_list", buttonStatusPortraitModeList)
        put("button_status_lens_guard_type_list", buttonStatusLensGuardTypeList)
        put("apei_version_list", apeiVersionList)
        // The four offsets are typed Any? and go into the map unconverted.
        put("real_fov_offset", realFovOffset)
        put("pitch_offset", pitchOffset)
        put("yaw_offset", yawOffset)
        put("roll_offset", rollOffset)
        // Optional clip details are only reported when present
        clipNumber?.let { put("clip_number", it) }
        clipDurationList?.let { put("clip_duration_list", it) }
        currentViewList?.let { put("current_view_list", it) }
        // For example, with only clipNumber = 3 set, the map gains clip_number = 3 and none of the
        // other three clip keys.
        viewManualAdjustStatusList?.let { put("view_manual_adjust_status_list", it) }
    }
}
