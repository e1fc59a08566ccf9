package com.melsatra.inskmp.business.editor.recordsection

/**
 * @param NONE 不调整
 * @param SAME 仅调整前后片段记录点
 * @param LAST_POINT 同偏转前后片段
 */
enum class NextRecordAdjustMode {

    /**
     * NONE is the default mode used by addRecordSectionWithAdjustMode.
     */
    NONE, SAME, LAST_POINT
}
