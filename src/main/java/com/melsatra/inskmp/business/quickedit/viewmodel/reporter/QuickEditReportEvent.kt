package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

/**
 * Each subclass fixes its own event name and needReportClipStatus flag in its supertype call, so
 * callers never pass either one. The flag defaults to false when a subclass leaves it out.
 */
sealed class QuickEditReportEvent(
    open val eventName: String,
    open val needReportClipStatus: Boolean = false
) {
    /**
     * The names are private, so an event name is reachable only through a subclass and cannot be
     * built ad hoc.
     */
    companion object {
        private const val EVENT_APP_CLICK_SWITCH_BUTTON_FRAMING = "app_click_switch_button_framing"
        private const val EVENT_CLIP_CLICK_EDIT_BUTTON_FRAMING = "clip_click_edit_button_framing"
        private const val EVENT_CLIP_CLICK_ADD_BUTTON_FRAMING = "clip_click_add_button_framing"
        private const val EVENT_SELECTION_CANCEL_FILM_BUTTON_FRAMING =
            "selection_cancel_film_button_framing"
        private const val EVENT_SELECTION_FINISH_FILM_BUTTON_FRAMING =
            "selection_finish_film_button_framing"
        private const val EVENT_SELECTION_START_FILM_BUTTON_FRAMING =
            "selection_start_film_button_framing"
        private const val EVENT_CLIP_CANCEL_FILM_BUTTON_FRAMING = "clip_cancel_film_button_framing"
        private const val EVENT_DASHBOARD_CLICK_EDIT_ICON = "dashboard_click_edit_icon"
        private const val EVENT_RECORD_CLICK_EDIT_ICON = "record_click_edit_icon"
        private const val EVENT_COLOR_CLICK_EDIT_ICON = "color_click_edit_icon"
        private const val EVENT_COLOR_CLICK_SAVE_ICON = "color_click_save_icon"
        private const val EVENT_TRIM_CLICK_EDIT_ICON = "trim_click_edit_icon"
        private const val EVENT_DELETE_CLICK_EDIT_ICON = "delete_click_edit_icon"
        private const val EVENT_SPEED_CLICK_EDIT_ICON = "speed_click_edit_icon"
        private const val EVENT_SPEED_CLICK_SAVE_ICON = "speed_click_save_icon"
        private const val EVENT_VOLUME_CLICK_EDIT_ICON = "volume_click_edit_icon"
        private const val EVENT_TRANSITION_CLICK_EDIT_ICON = "transition_click_edit_icon"
        private const val EVENT_MOVEMENT_CLICK_EDIT_ICON = "movement_click_edit_icon"
        private const val EVENT_SCREENSHOT_CLICK_EDIT_ICON = "screenshot_click_edit_icon"
        private const val EVENT_KEYFRAME_CLICK_DELETE_BUTTON_FRAMING =
            "keyframe_click_delete_button_framing"
        private const val EVENT_KEYFRAME_CLICK_UPDATE_BUTTON_FRAMING =
            "keyframe_click_update_button_framing"
        private const val EVENT_KEYFRAME_CLICK_AUTO_BUTTON_FRAMING =
            "keyframe_click_auto_button_framing"
        private const val EVENT_KEYFRAME_CLICK_AUTO_BUTTON_FRAMING_SELECTION =
            "keyframe_click_auto_button_framing_selection"
        private const val EVENT_KEYFRAME_CLICK_EDIT_BUTTON_FRAMING =
            "keyframe_click_edit_button_framing"
        private const val EVENT_DEEPTRACK_PAGE_SHOW = "deeptrack_page_show"
        private const val EVENT_DELETE_CLICK_SAVE_ICON = "delete_click_save_icon"
        private const val EVENT_ROTATION_CLICK_CONFIRM_BUTTON = "rotation_click_confirm_button"
        private const val EVENT_FOVSLIDE_CLICK_EDIT_BUTTON = "fovslide_click_edit_button"
        private const val EVENT_FOVSLIDE_CLICK_EXIT_BUTTON = "fovslide_click_exit_button"
        private const val EVENT_FOV_CLICK_CONFIRM_BUTTON = "fov_click_confirm_button"
        private const val EVENT_TRIM_MOVE_CONFIRM_FRAMING = "trim_move_confirm_framing"
        private const val EVENT_APP_CLICK_EXPORT_ICON_FRAMING = "app_click_export_icon_framing"
        private const val EVENT_DEWARP_CLICK_EDIT_ICON_FRAMING = "dewarp_click_edit_icon_framing"
    }

    /**
     * Only this base version puts "eventName" into the map. Every override below replaces it and
     * leaves that key out, so the name must be read from eventName itself.
     */
    open fun toMap(): Map<String, Any> {
        return mapOf("eventName" to eventName)
    }

    data class AppClickSwitchButtonFramingEvent(
        val fileIdList: List<String>,
        val clipNumber: Int,
        val isGuide: Boolean,
        val switchFramingPage: String
    ) : QuickEditReportEvent(EVENT_APP_CLICK_SWITCH_BUTTON_FRAMING, true) {
        override fun toMap(): Map<String, Any> {
            return mapOf(
                "file_id_list" to fileIdList,
                "clip_number" to clipNumber,
                "is_guide" to isGuide,
                "switch_framing_page" to switchFramingPage,
            )
        }
    }

    data class ClipClickEditButtonFramingEvent(
        val clipFileId: String,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent(EVENT_CLIP_CLICK_EDIT_BUTTON_FRAMING, true) {
        override fun toMap(): Map<String, Any> {
            // Keys from recordCount are added last, so on a duplicate key its value replaces the
            // one put above.
            return buildMap<String, Any> {
                put("clip_file_id", clipFileId)
                put("clip_type", clipType.value)
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * This is a singleton because the event carries no data. Its map is empty, without even the
     * event name.
     */
    object ClipClickAddButtonFramingEvent :
        QuickEditReportEvent(EVENT_CLIP_CLICK_ADD_BUTTON_FRAMING, false) {
        override fun toMap(): Map<String, Any> {
            return emptyMap()
        }
    }

    data class ClipCancelFilmButtonFramingEvent(
        val clipFileId: String,
        val clipNumber: Int,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent(EVENT_CLIP_CANCEL_FILM_BUTTON_FRAMING, false) {
        override fun toMap(): Map<String, Any> {
            // This has the same layout as ClipClickEditButtonFramingEvent plus clip_number, and
            // recordCount keys again win on a clash.
            return buildMap<String, Any> {
                put("clip_file_id", clipFileId)
                put("clip_number", clipNumber)
                put("clip_type", clipType.value)
                putAll(recordCount.toMap())
            }
        }
    }

    object ColorClickEditIconEvent :
        QuickEditReportEvent(EVENT_COLOR_CLICK_EDIT_ICON, true) {
        /**
         * The value is fixed, so every report of this event says true.
         */
        override fun toMap(): Map<String, Any> {
            return mapOf("if_new_icon" to true)
        }
    }

}
