/*
 * Describes the result of checking whether a camera movement can be added or trimmed, as closed
 * sets of singleton outcomes that callers can match exhaustively with when.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

sealed class KMPCameraMovementSupport {
    /**
     * Each Add outcome carries a toast key; NoSpaceBeforeExistRecord and LessThanMinDuration share
     * the same key.
     */
    sealed class Add(val toastKey: String) : KMPCameraMovementSupport() {
        data object Supported : Add(toastKey = "")

        /**
         * 存在时间线冲突
         */
        data object HasConflictRecord : Add(toastKey = "editor2_project_menu_disable_common_view_angle_record_conflict")

        /**
         * 存在时间线冲突
         */
        data object NoSpaceBeforeExistRecord : Add(toastKey = "cannot_add_movement_no_space")

        /**
         * 距离前一个移轴过近
         */
        data object LessThanMinDuration: Add(toastKey = "cannot_add_movement_no_space")
    }

    /**
     * Unlike Add, Trim outcomes carry no toast key.
     */
    sealed class Trim() : KMPCameraMovementSupport() {
        data object Supported : Trim()

        /**
         * 存在时间线冲突
         */
        data object HasConflictRecord : Trim()

        /**
         * 移轴时长小于最小时长
         */
        data object LessThanMinDuration : Trim()

        /**
         * 裁剪量小于最小变化量
         */
        data object LessThanMinChange : Trim()
    }
}
