/*
 * Maps a stored integer to a region, and any unknown value, such as 5 or -1, becomes NONE.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

/**
 * 地理区域类型
 */
enum class DashBoardRegion(val index: Int) {
    NONE(0),
    CHINA(1),
    GLOBAL(2);

    companion object {
        fun mapEnum(type: Int): DashBoardRegion {
            return entries.firstOrNull {
                it.index == type
            } ?: NONE
        }
    }
}
