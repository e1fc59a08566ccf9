/*
 * Lists recorded-section kinds with integer codes, plus two integer lookups, one by code and one
 * from callback constants, each returning NONE for unmatched input.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record.section

enum class RecordSectionType(val value: Int) {

    NONE(-1),

    /**
     * 选择回放片段： 用户选取的过程
     */
    SELECT_CLIP(0),

    /**
     * 在取景器上记录视角
     */
    VIEW_FINDER(1),

    /**
     * 借助智能跟随记录视角
     */
    SMART_TRACK(2),

    /**
     * 运镜
     */
    CAMERA_MOVEMENT(3),

    /**
     * 关键帧记录
     */
    KEY_FRAME(4),

    /**
     * 录制过程中清零，返回朝向前方水平视角的过程记录
     */
    NORMAL_ANGLE(5),

    /**
     * 不支持录制区间
     */
    UN_SUPPORT_RANGE(6),

    /**
     * 高光
     */
    HIGHLIGHT(7),

    ;

    companion object {

        fun mapToRecordSectionType(value: Int): RecordSectionType {
            // For example, 3 gives CAMERA_MOVEMENT, while -1 and 9 both give NONE.
            return RecordSectionType.values().firstOrNull { it.value == value } ?: NONE
        }

        /**
         * These inputs differ from the enum codes: 13 and 34 both give SMART_TRACK, and 16 and 19
         * give NORMAL_ANGLE.
         */
        fun mapRecordCallBackConstantType(type: Int) :RecordSectionType {
            return when (type) {
                13 -> SMART_TRACK
                14 -> CAMERA_MOVEMENT
                15 -> VIEW_FINDER
                16,19 -> NORMAL_ANGLE
                30 -> KEY_FRAME
                34 -> SMART_TRACK
                else -> NONE
            }
        }

    }
}
