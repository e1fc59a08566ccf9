/*
 * Defines the fixed set of analytics events that the quick-edit screens report. Each event is an
 * immutable value with an eventName, a needReportClipStatus flag and a toMap() that flattens its
 * fields into snake_case parameter keys. The base toMap() carries only the name. Every subclass
 * here replaces it with a map of its own parameters, so the name travels separately through
 * eventName. Nested report helpers are flattened in either by reading clipType.value or by merging
 * their own toMap() output. Events share no state. Events without parameters are singleton
 * objects, and the rest are data classes built fresh for each report.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

/**
 * Because the class is sealed, a when over an event can cover every subclass without an else
 * branch. needReportClipStatus defaults to false, so any subclass that passes only a name reports
 * false. eventName is open so that QuickEditProjectEvent can supply the name per instance instead
 * of fixing it in its declaration.
 */
sealed class QuickEditReportEvent(
    open val eventName: String,
    open val needReportClipStatus: Boolean = false
) {
    /**
     * These constants are private, so only code inside this class can use them. Several subclasses
     * below pass literal strings instead of these constants, so renaming a constant here changes
     * only the events that reference it.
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
     * Fallback map holding just the event name under the key "eventName". Each subclass in this
     * class overrides it, so none of their maps contains this key.
     */
    open fun toMap(): Map<String, Any> {
        return mapOf("eventName" to eventName)
    }

    /**
     * Raised when switching the framing page. It passes true for needReportClipStatus, unlike most
     * parameterised events. toMap() returns exactly four keys, with the file id list kept as a
     * List rather than joined into a string.
     */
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

    /**
     * The clip type is reported through its value property rather than the enum-like object
     * itself. The record count fields are merged in from ReportRecordCount.toMap().
     */
    data class ClipClickEditButtonFramingEvent(
        val clipFileId: String,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent(EVENT_CLIP_CLICK_EDIT_BUTTON_FRAMING, true) {
        override fun toMap(): Map<String, Any> {
            // The explicit type arguments make the builder accept values of mixed types. putAll
            // runs after the plain puts, so a key repeated in recordCount.toMap() would replace
            // the value put above it.
            return buildMap<String, Any> {
                put("clip_file_id", clipFileId)
                put("clip_type", clipType.value)
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * A singleton with no parameters: its map is empty, and it passes false for
     * needReportClipStatus explicitly.
     */
    object ClipClickAddButtonFramingEvent :
        QuickEditReportEvent(EVENT_CLIP_CLICK_ADD_BUTTON_FRAMING, false) {
        override fun toMap(): Map<String, Any> {
            return emptyMap()
        }
    }

    /**
     * Same fields as the clip edit event plus clipNumber, but needReportClipStatus is false here.
     * The keys are inserted in constructor order, followed by the merged record count fields.
     */
    data class ClipCancelFilmButtonFramingEvent(
        val clipFileId: String,
        val clipNumber: Int,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent(EVENT_CLIP_CANCEL_FILM_BUTTON_FRAMING, false) {
        override fun toMap(): Map<String, Any> {
            return buildMap<String, Any> {
                put("clip_file_id", clipFileId)
                put("clip_number", clipNumber)
                put("clip_type", clipType.value)
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * Always reports if_new_icon as true, because the value is a literal rather than a field, and
     * it sets needReportClipStatus to true.
     */
    object ColorClickEditIconEvent :
        QuickEditReportEvent(EVENT_COLOR_CLICK_EDIT_ICON, true) {
        override fun toMap(): Map<String, Any> {
            return mapOf("if_new_icon" to true)
        }
    }

    /**
     * The name is passed as a literal equal to EVENT_DEEPTRACK_PAGE_SHOW rather than through that
     * constant. needReportClipStatus takes its default of false.
     */
    data class DeeptrackPageShowEvent(
        val clipFileId: String,
    ) : QuickEditReportEvent("deeptrack_page_show") {
        override fun toMap(): Map<String, Any> = mapOf(
            "clip_file_id" to clipFileId,
        )
    }

    /**
     * Five fields are always reported. The six nullable fields are optional and default to null,
     * so a caller sets only the ones that apply to the save.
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
        /**
         * buildMap takes its Map<String, Any> type from the declared return type, which is why the
         * nullable fields below cannot be put directly.
         */
        override fun toMap(): Map<String, Any> = buildMap {
            put("file_id_list", fileIdList)
            put("clip_file_id_list", clipFileIdList)
            put("clip_number", clipNumber)
            put("clip_duration_list", clipDurationList)
            put("apply_type", applyType)
            // Each nullable field is added only when it is non-null, so an absent value leaves its
            // key out of the map instead of adding a null. For example, filterStatus = true with
            // filterId = null yields filter_status but no filter_id key.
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
        /**
         * The four required fields are always present. quick_video_unique_id appears only when
         * quickVideoUniqueId was given, since it defaults to null.
         */
        override fun toMap(): Map<String, Any> = buildMap {
            put("clip_file_id", clipFileId)
            put("clip_number", clipNumber)
            put("clip_type", clipType.value)
            put("clip_duration", clipDuration)
            quickVideoUniqueId?.let { put("quick_video_unique_id", it) }
        }
    }

    /**
     * Parameterless singleton that sets needReportClipStatus to true. Its map is empty.
     */
    object DashboardClickEditIconEvent : QuickEditReportEvent("dashboard_click_edit_icon", true) {
        override fun toMap(): Map<String, Any> = emptyMap()
    }

    /**
     * Same key layout as ClipCancelFilmButtonFramingEvent, with needReportClipStatus left at its
     * default of false.
     */
    data class DeleteClickSaveIconEvent(
        val clipFileId: String,
        val clipNumber: Int,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount,
    ) : QuickEditReportEvent(
        eventName = "delete_click_save_icon",
    ) {
        override fun toMap(): Map<String, Any> = buildMap {
            put("clip_file_id", clipFileId)
            put("clip_number", clipNumber)
            put("clip_type", clipType.value)
            putAll(recordCount.toMap())
        }
    }

    /**
     * Reports only the affected file ids and whether dewarping is on.
     */
    data class DewarpClickEditIconFramingEvent(
        val fileIdList: List<String>,
        val dewarpStatus: Boolean,
    ) : QuickEditReportEvent(
        eventName = "dewarp_click_edit_icon_framing",
    ) {
        override fun toMap(): Map<String, Any> = mapOf(
            "file_id_list" to fileIdList,
            "dewarp_status" to dewarpStatus,
        )
    }

    /**
     * The reported keys differ from the property names. cameraMovementData is sent as
     * movement_data_new, and hasGlobalApplySuccess as dashboard_global_apply_status. Rename
     * carefully in either direction.
     */
    data class ExportClickIconFramingEvent(
        val fileIdList: List<String>,
        val cameraMovementData: List<Map<String, Any>>,
        val dashBoardCount: Int,
        val hasGlobalApplySuccess: Boolean,
    ) : QuickEditReportEvent(
        eventName = "app_click_export_icon_framing",
    ) {
        /**
         * mapOf keeps entry order, so the map iterates as written here, which differs from the
         * constructor order.
         */
        override fun toMap(): Map<String, Any> = mapOf(
            "file_id_list" to fileIdList,
            "movement_data_new" to cameraMovementData,
            "dashboard_global_apply_status" to hasGlobalApplySuccess,
            "total_dashboard_count" to dashBoardCount,
        )
    }

    /**
     * Uses the same event name as SelectionFinishFilmButtonFramingEvent but reports fewer keys. It
     * has no clip_type, highlight or adjustment flags, and no record count fields. clipSource is
     * put last.
     */
    data class FlatVideoSelectionFinishFilmButtonFramingEvent(
        val fileIdList: List<String>,
        val clipSource: String,
        val clipFileId: String,
        val currentView: String,
        val clipDuration: Double,
        val selectAll: Boolean,
    ) : QuickEditReportEvent(
        eventName = "selection_finish_film_button_framing",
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
    ) : QuickEditReportEvent(eventName = "fov_click_confirm_button") {

        /**
         * recordParams is merged before recordCount, so if both helpers produce the same key, the
         * recordCount value wins.
         */
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("current_framing_page", currentFramingPage)
                put("clip_type", clipType.value)
                put("clip_file_id", clipFileId)
                put("fov_manual_adjust_status", fovManualAdjustStatus)
                put("view_manual_adjust_status", viewManualAdjustStatus)
                put("clip_source", clipSource)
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
        /**
         * Returns a fixed seven-key map. No field is nullable, so every key is always present.
         */
        override fun toMap(): Map<String, Any> {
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
        /**
         * The seven fixed keys come first, then the optional fov_type, then the record offset
         * fields. A record key that matches one of the fixed keys would replace it.
         */
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("file_id_list",   fileIdList)
                put("edit_status",    editStatus)
                put("clip_type",      clipType)
                put("clip_file_id",   clipFileId)
                put("current_view",   currentView)
                put("dewarp_status",  dewarpStatus)
                put("current_ratio",  currentRatio)
                // fov_type is left out entirely when fovType is null, because the map cannot hold
                // null values.
                if(fovType != null){
                    put("fov_type",  fovType)
                }
                putAll(recordParams.toMap())
            }
        }
    }

    /**
     * Reports only the file ids and the on or off status of the auto keyframe button.
     */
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
         * The boolean isClear is turned into a label for the button_name key. For example, isClear
         * = true with autoKeyFrameCount = 3 gives button_name "clear" and keyframe_auto_count 3,
         * while false gives "keep".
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
        /**
         * All four keys are always present, because none of the fields is nullable.
         */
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
         * joystick_status is added only when joystickStatus is non-null. The default of null
         * therefore produces a four-key map.
         */
        override fun toMap(): Map<String, Any> = buildMap {
            put("file_id_list", fileIdList)
            put("trigger_method", triggerMethod)
            put("keyframe_view_forward", keyframeViewForward)
            put("edit_status", editStatus)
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
        /**
         * keyframe_view_forward is not reported here, unlike the edit and delete keyframe events.
         * The record offset status fields are merged in before the optional joystick key.
         */
        override fun toMap(): Map<String, Any> = buildMap {
            put("file_id_list", fileIdList)
            put("trigger_method", triggerMethod)
            put("edit_status", editStatus)
            putAll(recordStatus.toMap())
            joystickStatus?.let {
                put("joystick_status", it)
            }
        }
    }

    /**
     * Same shape as TrimClickEditIconEvent and VolumeClickEditIconEvent: clip id, clip type value,
     * then the merged record count. All three set needReportClipStatus to true.
     */
    data class MovementClickEditIconEvent(
        val clipFileId: String,
        val clipType: ReportClipType,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent("movement_click_edit_icon", true) {
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("clip_file_id", clipFileId)
                put("clip_type", clipType.value)
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * The single-field map reports the list of rotated files. needReportClipStatus is passed as
     * false explicitly.
     */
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
        /**
         * clipFileId is reported twice, under both clip_file_id and file_id, so both keys always
         * carry the same value.
         */
        override fun toMap(): Map<String, Any> {
            return mapOf(
                "file_id_list" to fileIdList,
                "clip_file_id" to clipFileId,
                "file_id" to clipFileId
            )
        }
    }

    /**
     * The only event whose name is chosen per instance. eventName is a constructor property
     * overriding the base one and is also passed up to the base constructor. Because it is a data
     * class property, two instances that differ only in name are not equal.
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
         * export_id is always present: a null exportId is reported as an empty string rather than
         * being left out. files and framingClipInfo are List<Any>, and their elements are passed
         * through unchanged.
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

    // 点击截图的编辑图标
    data class ScreenshotClickEditIconEvent(
        val clipFileId: String,     // 被点击编辑图标的原片ID
    ) : QuickEditReportEvent(
        eventName = "screenshot_click_edit_icon"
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
        eventName = "selection_cancel_film_button_framing"
    ) {
        /**
         * The ten plain keys come first, then the record count fields. This is the same key set
         * and order as SelectionFinishFilmButtonFramingEvent, whose parameters are declared in a
         * different order.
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
        eventName = "selection_finish_film_button_framing"
    ) {
        /**
         * The map is built in the same key order as the cancel event even though recordCount sits
         * earlier in the constructor. The record count fields are still merged last.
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

    /**
     * selection_start_film_button_framing
     */
    data class SelectionStartFilmButtonFramingEvent(
        val fileIdList: List<String>,
        val clipSource: String,
        val clipFileId: String,
        val recordCount: ReportRecordCount
    ) : QuickEditReportEvent("selection_start_film_button_framing") {

        /**
         * Three id keys are always present, followed by whatever keys recordCount.toMap()
         * supplies.
         */
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("file_id_list", fileIdList)
                put("clip_source", clipSource)
                put("clip_file_id", clipFileId)
                
                putAll(recordCount.toMap())
            }
        }
    }

    /**
     * speed_click_edit_icon
     */
    object SpeedClickEditIconEvent : QuickEditReportEvent("speed_click_edit_icon", true) {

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

        /**
         * speedRate is put as a Float, and clip durations are reported as strings in
         * clipDurationList rather than as numbers.
         */
        override fun toMap(): Map<String, Any> {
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

        /**
         * The map holds the clip id, then the clip type value, then the merged record count
         * fields.
         */
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("clip_file_id", clipFileId)

                put("clip_type", clipType.value)
                
                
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

        /**
         * Adds clipDuration as a Double to the trim event layout. needReportClipStatus is left at
         * its default of false here, while TrimClickEditIconEvent sets it to true.
         */
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("clip_file_id", clipFileId)
                put("clip_duration", clipDuration)
                put("clip_type", clipType.value)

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

        /**
         * Same three-part map as the trim and movement edit-icon events: id, type value, then the
         * record count fields.
         */
        override fun toMap(): Map<String, Any> {
            return buildMap {
                put("clip_file_id", clipFileId)
                put("clip_type", clipType.value)
                putAll(recordCount.toMap())
            }
        }
    }
}
