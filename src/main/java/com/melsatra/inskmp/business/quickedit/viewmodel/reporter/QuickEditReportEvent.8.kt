package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

// This file shows part 8 of 8 of the QuickEditReportEvent class. It holds the nested event types that
// report a quick-edit action, each with its fields and its conversion to a map.
//
// Members of the class used here, declared in other parts:
//   abstract fun toMap(): Map<String, Any>
sealed class QuickEditReportEvent(
    @get:JvmName("getEventId")
    val eventId: String,
    private val checkDuplicateClick: Boolean = true,
) {

    /**
     * selection_start_film_button_framing
     */
    data class SelectionStartFilmButtonFramingEvent(
        val fileIdList: List<String>,
        val clipSource: String,
        val clipFileId: String,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent("selection_start_film_button_framing") {

        override fun toMap(): Map<String, Any> {
            return buildMap {
                // The list is stored as one value, not joined into a string.
                put("file_id_list", fileIdList)
                put("clip_source", clipSource)
                put("clip_file_id", clipFileId)
                
                // Runs after the fixed keys, so any key that recordCount's map shares with them
                // takes the record count's value.
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * speed_click_edit_icon
     */
    object SpeedClickEditIconEvent : QuickEditReportEvent("speed_click_edit_icon", true) {

        /**
         * A singleton has no fields, so only the event id identifies it.
         */
        override fun toMap(): Map<String, Any> {
            return emptyMap()
        }
    }

    /**
     * speed_click_save_icon
     */
    data class SpeedClickSaveIconEvent(
        val fileIdList: List<String>,
        val clipFileIdList: List<String>,
        val clipNumber: Int,
        val clipDurationList: List<String>,
        val speedRate: Float,
        val applyType: String
    ) : QuickEditReportEvent("speed_click_save_icon", true) {

        override fun toMap(): Map<String, Any> {
            // No record count here; the six keys are distinct, so every field reaches the map.
            return mapOf(
                "file_id_list" to fileIdList,
                "clip_file_id_list" to clipFileIdList,
                "clip_number" to clipNumber,
                "clip_duration_list" to clipDurationList,
                "speed_rate" to speedRate,
                "apply_type" to applyType
            )
        }
    }

    /**
     * transition_click_edit_icon
     */
    object TransitionClickEditIconEvent :
        QuickEditReportEvent("transition_click_edit_icon") {

        override fun toMap(): Map<String, Any> {
            return emptyMap()
        }
    }

    /**
     * trim_click_edit_icon
     */
    data class TrimClickEditIconEvent(
        val clipFileId: String,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent("trim_click_edit_icon", true) {

        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("clip_file_id", clipFileId)

                // The map holds clipType.value rather than the ReportClipType object.
                put("clip_type", clipType.value)
                
                
                // Runs last, so a key also present in recordCount's map replaces the clip_file_id
                // or clip_type entry above.
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * trim_move_confirm_framing
     */
    data class TrimMoveConfirmFramingEvent(
        val clipFileId: String,
        val clipDuration: Double,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent("trim_move_confirm_framing") {

        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("clip_file_id", clipFileId)
                put("clip_duration", clipDuration)
                put("clip_type", clipType.value)

                // Kept after the three fixed entries; a shared key would take the record count's
                // value.
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * volume_click_edit_icon
     */
    data class VolumeClickEditIconEvent(
        val clipFileId: String,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent("volume_click_edit_icon", true) {

        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("clip_file_id", clipFileId)
                put("clip_type", clipType.value)
                // Same order as the other framing events: record count entries go last and win on
                // a shared key.
                putAll(recordCount.toMap())
            }
        }
    }
}
