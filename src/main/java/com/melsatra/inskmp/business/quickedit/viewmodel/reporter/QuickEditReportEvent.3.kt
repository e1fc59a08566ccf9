package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

// Report event types for the quick edit screens and their map conversion.
sealed class QuickEditReportEvent(
    val eventTag: String,
    val showToast: Boolean = false,
) {

    /**
     * Keeps the default showToast of false, like every event here.
     */
    data class DeleteClickSaveIconEvent(
        val clipFileId: String,
        val clipNumber: Int,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount,
    ) : QuickEditReportEvent(
        eventTag = "delete_click_save_icon",
    ) {
        override fun toMap(): Map<String, Any> = buildMap {
            put("clip_file_id", clipFileId)
            put("clip_number", clipNumber)
            // Reported by its value string rather than the object.
            put("clip_type", clipType.value)
            // Record count keys are merged flat into this map; added last, any key matching one
            // above replaces it.
            putAll(recordCount.toMap())
        }
    }

    data class DewarpClickEditIconFramingEvent(
        val fileIdList: List<String>,
        val dewarpStatus: Boolean,
    ) : QuickEditReportEvent(
        eventTag = "dewarp_click_edit_icon_framing",
    ) {
        override fun toMap(): Map<String, Any> = mapOf(
            "file_id_list" to fileIdList,
            "dewarp_status" to dewarpStatus,
        )
    }

    data class ExportClickIconFramingEvent(
        val fileIdList: List<String>,
        val cameraMovementData: List<Map<String, Any>>,
        val dashBoardCount: Int,
        val hasGlobalApplySuccess: Boolean,
    ) : QuickEditReportEvent(
        eventTag = "app_click_export_icon_framing",
    ) {
        /**
         * Keys are the reported field names and can differ from property names, e.g.
         * cameraMovementData goes out as "movement_data_new"; renaming a key changes the report.
         */
        override fun toMap(): Map<String, Any> = mapOf(
            "file_id_list" to fileIdList,
            "movement_data_new" to cameraMovementData,
            "dashboard_global_apply_status" to hasGlobalApplySuccess,
            "total_dashboard_count" to dashBoardCount,
        )
    }

    data class FlatVideoSelectionFinishFilmButtonFramingEvent(
        val fileIdList: List<String>,
        val clipSource: String,
        val clipFileId: String,
        val currentView: String,
        val clipDuration: Double,
        val selectAll: Boolean,
    ) : QuickEditReportEvent(
        eventTag = "selection_finish_film_button_framing",
    ) {
        override fun toMap(): Map<String, Any> = buildMap {
            put("file_id_list", fileIdList)
            put("clip_file_id", clipFileId)
            put("current_view", currentView)
            put("clip_duration", clipDuration)
            put("select_all", selectAll)
            put("clip_source", clipSource)
        }
    }
}
