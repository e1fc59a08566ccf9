package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

/**
 * Each subclass sets its own event name and flag and builds its own payload in toMap().
 */
abstract class QuickEditReportEvent(open val eventName: String, val isProjectEvent: Boolean) {

    abstract fun toMap(): Map<String, Any>

    data class MovementClickEditIconEvent(
        val clipFileId: String,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent("movement_click_edit_icon", true) {
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("clip_file_id", clipFileId)
                put("clip_type", clipType.value)
                // Added last, so any key in recordCount.toMap() that matches clip_file_id or
                // clip_type replaces the value set above.
                putAll(recordCount.toMap())
            }
        }
    }

    data class RotationClickConfirmButtonEvent(val fileIdList: List<String>) : QuickEditReportEvent(
        "rotation_click_confirm_button", false
    ) {
        override fun toMap(): Map<String, Any> {
            return mapOf("file_id_list" to fileIdList)
        }
    }

    data class RecordClickEditIconEvent(
        val fileIdList: List<String>,
        val clipFileId: String,
    ) : QuickEditReportEvent("record_click_edit_icon", false) {
        override fun toMap(): Map<String, Any> {
            // The same clipFileId is sent under both clip_file_id and file_id.
            return mapOf(
                "file_id_list" to fileIdList,
                "clip_file_id" to clipFileId,
                "file_id" to clipFileId
            )
        }
    }

    /**
     * Unlike the fixed-name events, the event name is supplied per instance, and isProjectEvent is
     * passed as false.
     */
    data class QuickEditProjectEvent(
        override val eventName: String,
        val exportId: String? = null,
        val files: List<Any>,
        val clipNumber: Int,
        val musicName: String,
        val musicId: String,
        val transitionId: List<String>,
        val originalSoundStatus: Boolean,
        val dewarpStatus: Boolean,
        val totalKeyframeCount: Int,
        val totalKeyframeAutoCount: Int,
        val totalKeyframeManualCount: Int,
        val currentRatio: String,
        val framingClipInfo: List<Any>,
        val cameraMovementData: List<Map<String, Any>>,
        val totalDashboardCount: Int
    ) : QuickEditReportEvent(eventName, false) {
        /**
         * Map values must be non-null, so a missing exportId is sent as an empty string rather
         * than being omitted.
         */
        override fun toMap(): Map<String, Any> {
            return mapOf(
                "export_id" to (exportId ?: ""),
                "files" to files,
                "clip_number" to clipNumber,
                "music_name" to musicName,
                "music_id" to musicId,
                "transition_id" to transitionId,
                "original_sound_status" to originalSoundStatus,
                "dewarp_status" to dewarpStatus,
                "total_keyframe_count" to totalKeyframeCount,
                "total_keyframe_auto_count" to totalKeyframeAutoCount,
                "total_keyframe_manual_count" to totalKeyframeManualCount,
                "current_ratio" to currentRatio,
                "movement_data_new" to cameraMovementData,
                "total_dashboard_count" to totalDashboardCount,
                "framing_clip_info" to framingClipInfo
            )
        }

    }

}
