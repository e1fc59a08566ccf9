package com.melsatra.inskmp.business.story.redoundo

/**
 * Store the language keys corresponding to each operation,
 * noting that an empty string indicates a lack of language support.
 *
 */
object RedoUndoTranslationUtil {

    private val translationMap = mutableMapOf<RedoUndoOperationEvent, String>().apply {
        put(RedoUndoOperationEvent.CAMERA_MOVEMENT_TRIM, "project_operation_name_trim_camera_movement")
        // Empty key: this event has no language support.
        put(RedoUndoOperationEvent.CAMERA_MOVEMENT_UPDATE_KEY_FRAME, "")
        put(RedoUndoOperationEvent.CAMERA_MOVEMENT_ADD, "story2_project_editor_menu_transition")
        put(RedoUndoOperationEvent.CAMERA_MOVEMENT_DELETE, "project_operation_name_delete_camera_movement")
        put(RedoUndoOperationEvent.CAMERA_MOVEMENT_UPDATE_ANGLE, "editor_story_deeptrack_redo_undo_angle_operation")
    }

    /**
     * Events missing from the map also get an empty key, so callers never receive null.
     */
    fun getTranslationKey(event: RedoUndoOperationEvent) = translationMap[event] ?: ""

}
