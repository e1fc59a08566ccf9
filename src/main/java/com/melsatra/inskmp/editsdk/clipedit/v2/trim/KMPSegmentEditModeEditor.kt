/*
 * Holds the clip's segment edit mode as a notifying field and maps between the mode enum and an
 * older pair of parameters (a trim type integer and a jump-cut flag). The field is created in
 * init, so reads and writes must come after init. Every write goes through setSegmentEditMode,
 * which turns unknown values into the default mode.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier

/**
 * 切段模式编辑器
 *
 */
class KMPSegmentEditModeEditor :
    BaseProjectEditor<IKMPSegmentEditDependency, KMPSegmentEditConfig>(), IKMPSegmentEditModeEditor {

    /**
     * Created in init; calling get or set before init throws UninitializedPropertyAccessException.
     */
    private lateinit var segmentEditMode: EditNotifyField<Int>

    override fun init(dependency: IKMPSegmentEditDependency, editorConfig: KMPSegmentEditConfig) {
        super.init(dependency, editorConfig)
        // The dependency must also implement IEditNotifier, or the cast throws ClassCastException.
        segmentEditMode = EditNotifyField.createInstance(
            EDIT_FIELD_TRIM_TYPE,
            dependency as IEditNotifier,
            editorConfig.segmentEditMode
        )
    }

    override fun resetToDefaultData() {
        setSegmentEditMode(SegmentEditMode.SEGMENT_EDIT_MODE_DEFAULT.value)
    }

    override fun getSegmentEditMode(): Int {
        return segmentEditMode.value
    }

    override fun setSegmentEditMode(type: Int) {
        // Any value outside the enum, for example 7, is stored as 0 (default), so the field only
        // ever holds one of the four enum values.
        segmentEditMode.value =
            if (!SegmentEditMode.contains(type)) SegmentEditMode.SEGMENT_EDIT_MODE_DEFAULT.value
            else type
    }


    companion object {
        /**
         * 切段编辑类型字段
         * SEGMENT_EDIT_MODE_SEGMENT_CUT: "片段切除" 模式
         * SEGMENT_EDIT_MODE_ALGORITHM: 算法
         * SEGMENT_EDIT_MODE_SEGMENT_TRIM: 基于片段裁剪功能的
         * SEGMENT_EDIT_MODE_DEFAULT: 默认业务逻辑就是不开启任何约束和算法
         */
        val EDIT_FIELD_TRIM_TYPE: EditFieldType<Int> =
            EditFieldType.createInstance("segment_cut_type")

        /**
         * 老参数转换为 SegmentEditMode
         * @return 转换后的 SegmentEditMode
         */
        fun convertOldParamToMode(trimType: Int, hasJumpCut: Boolean) : Int {
            // The jump-cut flag takes priority over trimType. Otherwise the sign of trimType
            // decides: 5 gives -1 (algorithm), 0 gives default, and -3 gives 1 (segment trim).
            return if (hasJumpCut) {
                SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value
            } else if (trimType > 0) {
                SegmentEditMode.SEGMENT_EDIT_MODE_ALGORITHM.value
            } else if (trimType == 0) {
                SegmentEditMode.SEGMENT_EDIT_MODE_DEFAULT.value
            } else {
                SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_TRIM.value
            }
        }

        /**
         * SegmentEditMode 转换为老参数
         * @return 转换后的老参数
         */
        fun convertModeToOldParam(segmentEditTypeValue: Int) : Pair<Int, Boolean> {
            // Old trim types come out only as -1, 0 or 1. So (5, false) converts to -1 and back to
            // (1, false), which keeps the sign but not the magnitude. Unknown values map to (0,
            // false).
            return if (segmentEditTypeValue == SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value) {
                Pair(-1, true)
            } else if (segmentEditTypeValue == SegmentEditMode.SEGMENT_EDIT_MODE_ALGORITHM.value) {
                Pair(1, false)
            } else if (segmentEditTypeValue == SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_TRIM.value) {
                Pair(-1, false)
            } else {
                Pair(0, false)
            }
        }

        enum class SegmentEditMode(val value: Int) {
            SEGMENT_EDIT_MODE_DEFAULT(0),
            SEGMENT_EDIT_MODE_ALGORITHM(-1),
            SEGMENT_EDIT_MODE_SEGMENT_TRIM(1),
            SEGMENT_EDIT_MODE_SEGMENT_CUT(2);

            companion object {
                fun contains(value: Int): Boolean {
                    return entries.any { it.value == value }
                }

                /**
                 * Returns null for any value that no entry carries.
                 */
                fun fromValue(value: Int): SegmentEditMode? {
                    return entries.find { it.value == value }
                }
            }
        }
    }
}
