/*
 * Holds the string keys used to look up localized text: toast messages for camera movement load,
 * parse and unsupported-action failures, and operation names for undo and redo entries. Each key
 * is a compile-time constant, so callers get the literal inlined.
 */
package com.melsatra.inskmp.business.story.translation

object TranslationKey {

    const val TOAST_CAMERA_MOVEMENT_LIST_LOAD_ERROR_NET_WORK = "camera_movement_load_list_error_for_network"
    const val TOAST_CAMERA_MOVEMENT_PARSE_FAILED = "editor2_camera_movement_parse_failed"

    const val TOAST_UN_SUPPORT_VIEW_ANGLE_RECORD_CONFLICT = "editor2_project_menu_disable_common_view_angle_record_conflict"
    const val TOAST_UN_SUPPORT_ADD_CAMERA_MOVEMENT_NO_SPACE = "cannot_add_movement_no_space"

    const val REDO_UNDO_CAMERA_MOVEMENT_ADD = "story2_project_editor_menu_transition"
    const val REDO_UNDO_CAMERA_MOVEMENT_DELETE = "project_operation_name_delete_camera_movement"
    const val REDO_UNDO_CAMERA_MOVEMENT_TRIM = "project_operation_name_trim_camera_movement"
    const val REDO_UNDO_CAMERA_MOVEMENT_UPDATE_KEY_FRAME = ""

    const val REDO_UNDO_COMMON_UPDATE_ANGLE = "editor_story_deeptrack_redo_undo_angle_operation"
}
