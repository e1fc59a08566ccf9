package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

/**
 * Each subclass passes its event key as eventName and flattens its fields in toMap. allowRepeat is
 * true when a subclass leaves it out.
 */
sealed class QuickEditReportEvent(
    val eventName: String,
    private val allowRepeat: Boolean = true
) {

    /**
     * 手动调整fov，裁剪确认按钮点击事件
     */
    data class FovClickConfirmButtonEvent(
        val currentFramingPage: String, // 当前fov
        val clipType: ReportClipType, // 片段类型
        val clipFileId: String, // 片段ID
        val fovManualAdjustStatus: Boolean, // fov是否手动调整
        val viewManualAdjustStatus: Boolean, // 视角是否手动调整
        val clipSource: String, // 按照剪辑入口区分，判断是什么类型
        val recordParams: ReportRecordOffsetParams, // 录屏信息
        val recordCount: ReportRecordCount, // 录屏信息
    ) : QuickEditReportEvent(eventName = "fov_click_confirm_button", allowRepeat = true) {

        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("current_framing_page", currentFramingPage)
                put("clip_type", clipType.value)
                put("clip_file_id", clipFileId)
                put("fov_manual_adjust_status", fovManualAdjustStatus)
                put("view_manual_adjust_status", viewManualAdjustStatus)
                put("clip_source", clipSource)
                // These putAll calls come after the fixed keys, so a key from recordParams
                // replaces a field of the same name above, and recordCount in turn replaces
                // recordParams on a clash.
                putAll(recordParams.toMap())
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * fov滑条点击编辑按钮事件
     */
    data class FovslideClickEditButtonEvent(
        val fileIdList: List<String>,           //素材列表
        val editStatus: String,                 //编辑状态
        val clipType: String,                   //片段类型
        val clipFileId: String,                 //片段ID
        val currentView: String,                //当前视角
        val dewarpStatus: Boolean,              //是否进行校正
        val currentRatio: String,               //当前宽高比
    ) : QuickEditReportEvent(
        "fovslide_click_edit_button"
    ) {
        override fun toMap(): Map<String, Any> {
            // Every field here is required, so mapOf builds the whole map at once with no optional
            // keys.
            return mapOf(
                "file_id_list"   to fileIdList,
                "edit_status"    to editStatus,
                "clip_type"      to clipType,
                "clip_file_id"   to clipFileId,
                "current_view"   to currentView,
                "dewarp_status"  to dewarpStatus,
                "current_ratio"  to currentRatio
            )
        }
    }

    /**
     * fov滑条编辑界面点击退出按钮事件
     */
    data class FovslideClickExitButtonEvent(
        val fileIdList: List<String>,           //素材列表
        val editStatus: String,                 //编辑状态
        val clipType: String,                   //片段类型
        val clipFileId: String,                 //片段ID
        val currentView: String,                //当前视角
        val dewarpStatus: Boolean,              //是否进行校正
        val currentRatio: String,               //当前宽高比
        val recordParams: ReportRecordOffsetParams,               //录屏信息
        val fovType: String?                    //fov类型，可为空
    ) : QuickEditReportEvent(
        "fovslide_click_exit_button"
    ) {
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("file_id_list",   fileIdList)
                put("edit_status",    editStatus)
                put("clip_type",      clipType)
                put("clip_file_id",   clipFileId)
                put("current_view",   currentView)
                put("dewarp_status",  dewarpStatus)
                put("current_ratio",  currentRatio)
                // The map holds only non-null values, so a null fovType leaves the fov_type key
                // out rather than sending null.
                if(fovType != null){
                    put("fov_type",  fovType)
                }
                // Record parameters go in last, so on a key clash they overwrite the fields put
                // above.
                putAll(recordParams.toMap())
            }
        }
    }
}
