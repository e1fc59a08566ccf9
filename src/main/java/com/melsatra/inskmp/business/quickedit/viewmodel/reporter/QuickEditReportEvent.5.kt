package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

// Keyframe-click report events; each one builds its report map from its own fields.
sealed class QuickEditReportEvent(val eventName: String) {

    data class KeyframeClickAutoButtonFramingEvent(
        val fileIdList: List<String>,
        val status: Boolean
    ) : QuickEditReportEvent("keyframe_click_auto_button_framing") {
        override fun toMap() = mapOf(
            "file_id_list" to fileIdList,
            "status" to status
        )
    }

    data class KeyframeClickAutoButtonFramingSelectionEvent(
        val fileIdList: List<String>,
        val isClear: Boolean,
        val autoKeyFrameCount: Int
    ) : QuickEditReportEvent("keyframe_click_auto_button_framing_selection") {
        /**
         * The Boolean is reported as a button label: true gives "clear", false gives "keep".
         */
        override fun toMap() = mapOf(
            "file_id_list" to fileIdList,
            "button_name" to if (isClear) "clear" else "keep",
            "keyframe_auto_count" to autoKeyFrameCount
        )
    }


    data class KeyframeClickDeleteButtonFramingEvent(
        val fileIdList: List<String>,
        val triggerMethod: String,
        val keyframeViewForward: String,
        val editStatus: String
    ) : QuickEditReportEvent("keyframe_click_delete_button_framing") {
        override fun toMap() = mapOf(
            "file_id_list" to fileIdList,
            "trigger_method" to triggerMethod,
            "keyframe_view_forward" to keyframeViewForward,
            "edit_status" to editStatus
        )
    }

    data class KeyframeClickEditButtonFramingEvent(
        val fileIdList: List<String>,
        val triggerMethod: String,
        val keyframeViewForward: String,
        val editStatus: String,
        val joystickStatus: Boolean? = null
    ) : QuickEditReportEvent("keyframe_click_edit_button_framing") {
        /**
         * buildMap instead of mapOf so the optional key can be added only when present.
         */
        override fun toMap(): Map<String, Any> = buildMap {
            put("file_id_list", fileIdList)
            put("trigger_method", triggerMethod)
            put("keyframe_view_forward", keyframeViewForward)
            put("edit_status", editStatus)
            // When joystickStatus is null, the key is left out entirely rather than reported as
            // null, which keeps the map within Map<String, Any>.
            joystickStatus?.let {
                put("joystick_status", it)
            }
        }
    }

    data class KeyframeClickUpdateButtonFramingEvent(
        val fileIdList: List<String>,
        val triggerMethod: String,
        val editStatus: String,
        val recordStatus: ReportRecordOffsetStatus,
        val joystickStatus: Boolean? = null
    ) : QuickEditReportEvent("keyframe_click_update_button_framing") {
        override fun toMap(): Map<String, Any> = buildMap {
            put("file_id_list", fileIdList)
            put("trigger_method", triggerMethod)
            put("edit_status", editStatus)
            // Runs after the fixed keys, so any key the record status map shares with them
            // replaces the earlier value; joystick_status, put later, would win over it in turn.
            putAll(recordStatus.toMap())
            joystickStatus?.let {
                put("joystick_status", it)
            }
        }
    }


}
