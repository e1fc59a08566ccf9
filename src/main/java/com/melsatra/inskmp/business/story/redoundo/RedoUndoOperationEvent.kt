package com.melsatra.inskmp.business.story.redoundo

/**
 * Operation event corresponding to RedoUndo.
 *
 * 操作对应的 RedoUndo 事件
 *
 */
enum class RedoUndoOperationEvent(val operationName: String) {
    // 机位移动裁剪
    CAMERA_MOVEMENT_TRIM("camera_movement_trim"),
    // 视角移动关键帧修改
    CAMERA_MOVEMENT_UPDATE_KEY_FRAME("camera_movement_update_key_frame"),
    // 机位移动添加
    CAMERA_MOVEMENT_ADD("camera_movement_add"),
    // 机位移动删除
    CAMERA_MOVEMENT_DELETE("camera_movement_delete"),
    // 机位移动旋转角度
    CAMERA_MOVEMENT_UPDATE_ANGLE("camera_movement_update_angle"),
}
