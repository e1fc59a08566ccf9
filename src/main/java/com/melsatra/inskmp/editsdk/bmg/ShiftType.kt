/*
 * Two kinds of time offset: normal, or re-parsed for AI.
 */
package com.melsatra.inskmp.editsdk.bmg

enum class ShiftType {
    SHIFT_TYPE_NORMAL,  // 正常的时间偏移
    SHIFT_TYPE_AI // 针对AI重新解析的时间偏移
}
