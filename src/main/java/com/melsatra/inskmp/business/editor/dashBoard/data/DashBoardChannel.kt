/*
 * Maps integer channel codes to named data sources and answers capability questions about each
 * one. Every query first resolves the code through mapEnum, so an unknown code falls back to NONE
 * and gets NONE's answers.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

enum class DashBoardChannel(val index: Int) {
    ASSET_GPS(1),
    GARMIN(2),
    TBOX(3),
    IGPSPORT(4),
    COROS(5),
    PHONE_GPS(6),
    LOCAL_IMPORT(7),
    HUAWEI_HEALTH(8),
    STRAVA(9),
    MAGENE(10),
    CFMOTO(11),
    SUUNTO(12),
    PCC(13),
    APPLE_HEALTH(14),

    NONE(0),
    EMPTY_PREVIEW(-1);

    companion object {
        /**
         * Searches the entries one by one for a matching index. For example, 3 gives TBOX, -1
         * gives EMPTY_PREVIEW, and 99 gives NONE.
         */
        fun mapEnum(type: Int): DashBoardChannel {
            return DashBoardChannel.entries.find { it.index == type } ?: NONE
        }

        fun isThirdChannel(type: Int): Boolean {
            return mapEnum(type) in arrayOf(
                GARMIN, COROS, IGPSPORT, HUAWEI_HEALTH, MAGENE, SUUNTO, STRAVA, PCC, APPLE_HEALTH
            )
        }

        fun isNeedRollAngle(type: Int): Boolean {
            return when (mapEnum(type)) {
                NONE, TBOX, PHONE_GPS -> false
                else -> true
            }
        }

        fun isSupportSwitchUnit(type: Int): Boolean {
            return (mapEnum(type) != NONE) && (mapEnum(type) != TBOX)
        }

        fun isSupportRestore(type: Int): Boolean {
            return mapEnum(type) != NONE && mapEnum(type) != TBOX
        }

        fun isUseGpsSpeed(type: Int): Boolean {
            return when (mapEnum(type)) {
                NONE, TBOX, CFMOTO -> false
                else -> true
            }
        }

        /**
         * This is the only query here where EMPTY_PREVIEW answers false; the others treat it like
         * any other real channel.
         */
        fun isNeedAwaitRender(type: Int): Boolean {
            return when (mapEnum(type)) {
                NONE, TBOX, EMPTY_PREVIEW -> false
                else -> true
            }
        }
    }
}
