package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

/**
 * Quick Edit 模块 DataReportEvent 定义（注意key小写）
 */
sealed class QuickEditReportEvent(
    private val eventName: String,
    private val cacheWhenReportFail: Boolean = false
) : CacheableReportEvent(cacheWhenReportFail) {

    final override fun getEventName() = eventName

    /**
     * Each call returns a new mutable copy of toMap(), so a caller editing the params never
     * changes the event's own data.
     */
    final override fun getParams() = toMap().toMutableMap()

    /**
     * Keys must be lowercase; subclasses supply params only here because both getters are final.
     */
    abstract fun toMap(): Map<String, Any>

    companion object

    data class DeeptrackPageShowEvent(
        val clipFileId: String,
    ) : QuickEditReportEvent("deeptrack_page_show") {
        override fun toMap(): Map<String, Any> = mapOf(
            "clip_file_id" to clipFileId,
        )
    }

    /**
     * Passes true, so this event is cached when reporting fails; only this and the dashboard event
     * do so.
     */
    data class ColorClickSaveIconEvent(
        val fileIdList: List<String>,
        val clipFileIdList: List<String>,
        val clipNumber: Int,
        val clipDurationList: List<String>,
        val applyType: String,
        val colorPlusStatus: Boolean? = null,
        val colorAdjustStatus: Boolean? = null,
        val filterStatus: Boolean? = null,
        val filterId: String? = null,
        val filterClassificationId: String? = null,
        val underwaterColorStatus: Boolean? = null
    ) : QuickEditReportEvent("color_click_save_icon", true) {
        override fun toMap(): Map<String, Any> = buildMap {
            put("file_id_list", fileIdList)
            put("clip_file_id_list", clipFileIdList)
            put("clip_number", clipNumber)
            put("clip_duration_list", clipDurationList)
            put("apply_type", applyType)
            // Optional fields left null are omitted from the map rather than sent as null, since
            // the value type Any cannot hold null.
            colorPlusStatus?.let { put("colorplus_status", it) }
            colorAdjustStatus?.let { put("coloradjust_status", it) }
            filterStatus?.let { put("filter_status", it) }
            filterId?.let { put("filter_id", it) }
            filterClassificationId?.let { put("filter_classification_id", it) }
            underwaterColorStatus?.let { put("underwatercolor_status", it) }
        }
    }

    /**
     * 用户在 Quick Edit 页面点击编辑图标
     */
    data class DeleteClickEditIconEvent(
        val clipFileId: String,
        val clipNumber: Int,
        val clipType: ReportClipType,
        val clipDuration: String,
        val quickVideoUniqueId: String? = null
    ) : QuickEditReportEvent("delete_click_edit_icon") {
        override fun toMap(): Map<String, Any> = buildMap {
            put("clip_file_id", clipFileId)
            put("clip_number", clipNumber)
            // Sends clipType.value, not the enum object itself.
            put("clip_type", clipType.value)
            put("clip_duration", clipDuration)
            quickVideoUniqueId?.let { put("quick_video_unique_id", it) }
        }
    }

    object DashboardClickEditIconEvent : QuickEditReportEvent("dashboard_click_edit_icon", true) {
        override fun toMap(): Map<String, Any> = emptyMap()
    }

}
