/*
 * Numeric dashboard theme ids, each with a type name and a custom mode name. kotlinx.serialization
 * writes entries by enum name, while mapEnum turns a stored int back into an entry.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

import kotlinx.serialization.Serializable

/**
 * 仪表盘枚举类型
 * @param mode 定制仪表盘名称
 */
@Serializable
enum class KMPDashBoardThemeType(val type: Int, val typeName: String, val mode: String) {
    /**
     * typeName and mode repeat across entries, such as "default", so only type tells entries
     * apart.
     */
    GENERAL(0, "default", "default"), RUNNING(1, "running", "default"),
    SKIING(2, "skiing", "default"), CYCLING(3, "cycling", "default"),
    LOCAL_GPS(4, "default", "default"),
    LOCAL_DATA(5, "localData", "default"),
    DIVING(6, "diving", "default"),
    CF_MOTO(7, "default", "cfmoto"),
    FISHING_PCC(8, "default", "fishing_pcc");

    companion object {
        fun mapEnum(type: Int): KMPDashBoardThemeType {
            // Linear search: mapEnum(7) gives CF_MOTO, and an unknown id such as 9 gives GENERAL.
            return KMPDashBoardThemeType.entries.find { it.type == type } ?: GENERAL
        }
    }
}
