/*
 * Maps track-file types to and from an integer index and a string name. Both lookups fall back to
 * NONE when nothing matches.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

/**
 * 数据仪表盘 轨迹信息文件类型
 */
enum class DashBoardFileType(val index: Int,val typeName: String) {

    NONE(0,""),
    FIT_GPX(1,"fit_gpx"),
    FIT(2,"fit"),
    GPX(3,"gpx");


    companion object {

        fun mapEnum(index: Int): DashBoardFileType {
            return entries.firstOrNull {
                it.index == index
            } ?: NONE
        }

        /**
         * The match is exact and case-sensitive, so "FIT" returns NONE while "fit" returns FIT.
         */
        fun mapEnum(fileType: String): DashBoardFileType {
            return entries.firstOrNull {
                it.typeName == fileType
            } ?: NONE
        }

    }
}
