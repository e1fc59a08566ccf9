/*
 * Pairs export display formats with integer codes.
 */
package com.melsatra.inskmp.editsdk.clipedit.base

/**
 * 此处为导出的播放格式枚举
 */
enum class OutputDisplayType(val value: Int) {

    UNKNOWN(-1),

    SPHERE(0),

    PLANE(1),

    EQUIRECTANGULAR(2);

    companion object {

        fun fromInt(value: Int): OutputDisplayType {
            // Unmatched codes such as 5 fall back to UNKNOWN rather than throwing.
            return entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
