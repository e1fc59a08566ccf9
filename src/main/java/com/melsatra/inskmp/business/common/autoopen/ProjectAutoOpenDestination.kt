/*
 * Lists every end point an auto-open request can jump to, grouped by name prefix (MAIN_, ANGLE_,
 * CLIP_, MUSIC_, TEXT_, STICKER_, SPECIAL_EFFECTS_). ProjectAutoOpenConfig carries one as its
 * optional destination. Each entry may also carry a string for business reporting.
 */
package com.melsatra.inskmp.business.common.autoopen

import kotlinx.serialization.Serializable

/**
 * 目的地枚举：描述一切可跳转的“终点”。
 */
@Serializable
enum class ProjectAutoOpenDestination(
    /**
     * 上报业务时使用的字段取值。
     * null 表示当前目的地没有打点字段。
     */
    val reportValue: String? = null
) {
    /**
     * Entries declared without an argument take the constructor default, so their reportValue is
     * null and they produce no reporting field.
     */
    MAIN_PANO_ANGLE,
    MAIN_CLIP,
    MAIN_MUSIC,
    MAIN_TEXT_STICKERS,
    MAIN_SPECIAL_EFFECTS,
    MAIN_DOLBY_VISION,
    MAIN_SCREENSHOT,
    /**
     * Only six entries have a reportValue: this one, ANGLE_TRACK, ANGLE_MOVEMENT,
     * CLIP_COLOR_FILTERS, CLIP_CANVAS_EDITING and CLIP_DASHBOARD.
     */
    ANGLE_QUICK_RECORDER(reportValue = "media_player_recommend_record"),
    ANGLE_TRACK(reportValue = "media_player_recommend_deeptrack"),
    ANGLE_MOVEMENT(reportValue = "media_player_recommend_movement"),
    ANGLE_MULTI_VIEW,
    CLIP_FOV,
    CLIP_SPEED_ADJUSTMENT,
    CLIP_SPEED_WHOLE,
    CLIP_SPEED_PARTIAL,
    CLIP_TRACK_TIME_LAPSE,
    CLIP_AUDIO_MIXING,
    CLIP_COLOR_LUT,
    CLIP_COLOR_FILTERS(reportValue = "media_player_recommend_filter"),
    CLIP_CANVAS_EDITING(reportValue = "media_player_recommend_flat_view_edit"),
    CLIP_ND_FILTER,
    CLIP_DASHBOARD(reportValue = "media_player_recommend_dashboard"),
    CLIP_COLOR_ENHANCED,
    CLIP_BEAUTY,
    CLIP_BLURRED_LICENSE_PLATE,
    CLIP_COLOR_GRADING,
    CLIP_COLOR_LTM,
    CLIP_COLOR_REDUCTION,
    CLIP_TIME_FROZEN,
    CLIP_MATERIAL_SETTINGS,
    CLIP_TRIM,
    MUSIC_FADE_IN_OUT,
    MUSIC_BEAT,
    MUSIC_REPLACE,
    TEXT_ADD,
    TEXT_TEMPLATE,
    STICKER_ADD,
    TEXT_EDIT,
    TEXT_REPLACE,
    STICKER_EDIT,
    STICKER_ANIMATION,
    STICKER_REPLACE,
    SPECIAL_EFFECTS_ADD,
    SPECIAL_EFFECTS_REPLACE
}
