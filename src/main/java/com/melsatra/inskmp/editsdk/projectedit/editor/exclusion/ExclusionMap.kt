/*
 * Builds the table of edit fields that cannot be active together, keyed by field, with each key
 * listing the fields it excludes. Clip-level fields from BasicClipEditMetaData sit beside the
 * project-level Dolby field from BasicEditMetaData in one map. Its result has the same key and
 * value types as ExclusionEditorConfig.exclusionMap, so it can be passed straight into that
 * config. Each key's list is written out on its own, and nothing copies an entry into the reverse
 * key, so an exclusion meant to hold both ways must be listed under both fields.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.exclusion

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData

/**
 * get() reads no fields and keeps no cache, so every call builds the table from scratch. A field
 * that appears only inside lists and never as a key, such as EDIT_FIELD_COLD_SHOE_MODE, has no
 * entry of its own, so looking it up yields null rather than an empty list, and a caller reading
 * it must handle that null.
 */
object ExclusionMap {
    /**
     * 每个编辑字段与其互斥的编辑字段列表
     */
    fun get(): HashMap<EditFieldType<*>, List<EditFieldType<*>>> {
        // hashMapOf returns a fresh mutable HashMap on each call, so a caller may add or remove
        // keys without touching anyone else's copy, while the inner lists come from listOf and are
        // read-only. The twelve keys are all distinct; if one were written twice, the later pair
        // would replace the earlier one. Worked lookups: get()[EDIT_FIELD_LTM_FILTER] gives two
        // fields, the cartoon filter and color plus. get()[EDIT_FIELD_CARTOON_FILTER] gives the
        // longest list, ten fields, ending with Dolby. Order inside each list is kept, but the map
        // itself has no key order.
        return hashMapOf(
            BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_MOTION_BLUR,
                    BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_STYLE_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA,
                    BasicEditMetaData.EDIT_FIELD_DOLBY_ENABLED,
                ),
            BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_MOTION_BLUR,
                    BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED,
                    BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_STYLE_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_LUT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_LTM_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_BEAUTY_PARAMS,
                    BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA,
                    BasicEditMetaData.EDIT_FIELD_DOLBY_ENABLED,
                ),

            BasicClipEditMetaData.EDIT_FIELD_MOTION_BLUR to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_BEAUTY_PARAMS,
                    BasicClipEditMetaData.EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE,
                ),
            BasicClipEditMetaData.EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_MOTION_BLUR,
                    BasicClipEditMetaData.EDIT_FIELD_BEAUTY_PARAMS,
                ),
            BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_LTM_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA
                ),
            BasicClipEditMetaData.EDIT_FIELD_LTM_FILTER to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED
                ),
            BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED,
                    BasicClipEditMetaData.EDIT_FIELD_LUT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_COLD_SHOE_MODE,
                    BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA
                ),
            BasicClipEditMetaData.EDIT_FIELD_LUT_FILTER to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA
                ),
            BasicClipEditMetaData.EDIT_FIELD_STYLE_FILTER to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER,
                ),
            BasicClipEditMetaData.EDIT_FIELD_BEAUTY_PARAMS to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_MOTION_BLUR,
                    BasicClipEditMetaData.EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE,
                ),
            BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED,
                    BasicClipEditMetaData.EDIT_FIELD_LUT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_COLD_SHOE_MODE,
                    BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER,
                ),
            // DOLBY 与 tilt shift filter 和 cartoon filter 这个两个滤镜互斥
            BasicEditMetaData.EDIT_FIELD_DOLBY_ENABLED to
                listOf(
                    BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER,
                    BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER,
                )
        )
    }
}
