package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

/**
 *
 * QuickEdit页面的埋点事件定义
 * 如果有新的埋点需求，可以在这里新增数据类
 */
sealed class QuickEditReportEvent(
    name: String,
    immediate: Boolean = false,
) : BaseReportEvent(
    name = name,
    immediate = immediate
) {

    // 点击截图的编辑图标
    data class ScreenshotClickEditIconEvent(
        val clipFileId: String,     // 被点击编辑图标的原片ID
    ) : QuickEditReportEvent(
        name = "screenshot_click_edit_icon"
    ) {
        override fun toMap(): Map<String, Any> = mapOf(
            "clip_file_id" to clipFileId
        )
    }

    // 选择完取消时
    data class SelectionCancelFilmButtonFramingEvent(
        val fileIdList: List<String>,    // 选中的分镜原片 ID 列表
        val clipSource: String,          // 创建分镜的原片ID
        val clipFileId: String,          // 点击控件播放的原片ID
        val clipType: String,            // 点击控件播放的原片类型
        val clipDuration: Double,        // 点击控件播放的原片时长
        val selectAll: Boolean = false,  // 是否全选
        val ifSelectOutsideHighlight: Boolean = false,  // 是否有框选到高光之外
        val recordCount: ReportRecordCount,  // 完整录制计数对象
        val keyframeCheckStatus: Boolean,   // 是否勾选过关键帧
        val fovManualAdjustStatus: Boolean, // 本次进入页面期间，FOV调节控件是否被手动拖动至离开前位置
        val viewManualAdjustStatus: Boolean, // 本次进入页面期间，相机视角调节控件是否被拖动
    ) : QuickEditReportEvent(
        name = "selection_cancel_film_button_framing"
    ) {
        /**
         * Record-count keys are added last, so any of them sharing a name with a key above
         * replaces that value in the map.
         */
        override fun toMap(): Map<String, Any> {
            // buildMap keeps insertion order, so keys come out in this order with the record
            // counts at the end, not in constructor order.
            return buildMap {
                // The list goes in as one value, not one key per ID; an empty selection is still
                // sent as an empty list.
                put("file_id_list", fileIdList)
                put("clip_source", clipSource)
                put("clip_file_id", clipFileId)
                put("clip_type", clipType)
                put("clip_duration", clipDuration)
                put("select_all", selectAll)
                put("if_select_outside_highlight", ifSelectOutsideHighlight)
                put("keyframe_check_status", keyframeCheckStatus)
                put("fov_manual_adjust_status", fovManualAdjustStatus)
                put("view_manual_adjust_status", viewManualAdjustStatus)
                // 展开录制计数字段
                putAll(recordCount.toMap())
            }
        }
    }

    // 选择完点击完成时
    data class SelectionFinishFilmButtonFramingEvent(
        val fileIdList: List<String>,    // 选中的分镜原片 ID 列表
        val clipSource: String,        // 创建分镜的原片ID
        val clipFileId: String,          // 点击控件播放的原片ID
        val clipType: String,            // 点击控件播放的原片类型
        val clipDuration: Double,        // 点击控件播放的原片时长
        val selectAll: Boolean,          // 是否全选
        val recordCount: ReportRecordCount,  // 完整录制计数对象
        val ifSelectOutsideHighlight: Boolean,  // 是否有框选到高光之外
        val keyframeCheckStatus: Boolean,   // 是否勾选过关键帧
        val fovManualAdjustStatus: Boolean, // 本次进入页面期间，FOV调节控件是否被手动拖动至离开前位置
        val viewManualAdjustStatus: Boolean, // 本次进入页面期间，相机视角调节控件是否被拖动
    ) : QuickEditReportEvent(
        name = "selection_finish_film_button_framing"
    ) {
        /**
         * Emits the same keys as the cancel event, so only the event name tells them apart; here
         * selectAll and ifSelectOutsideHighlight have no defaults and must be passed.
         */
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("file_id_list", fileIdList)
                put("clip_source", clipSource)
                put("clip_file_id", clipFileId)
                put("clip_type", clipType)
                put("clip_duration", clipDuration)
                put("select_all", selectAll)
                put("if_select_outside_highlight", ifSelectOutsideHighlight)
                put("keyframe_check_status", keyframeCheckStatus)
                put("fov_manual_adjust_status", fovManualAdjustStatus)
                put("view_manual_adjust_status", viewManualAdjustStatus)
                // 展开录制计数字段
                putAll(recordCount.toMap())
            }
        }
    }
}
