/*
 * Cloud video kinds, with integer codes mapped onto them.
 */
package com.melsatra.inskmp.editsdk.work.type

enum class CloudVideoType {
    /* 原始 */
    Original,
    /* 占位 */
    Agent,
    /* 云服务单文件单流拼接视频 */
    StitchedPano,
    /* 云服务单文件双流拼接视频 */
    Eacubemap,
    /* 云服务单文件单流视频 */
    CloudSingleFisheye
    ;

    companion object {
        /**
         * Codes 0 to 4 follow declaration order; any other code, such as 5, falls back to Original
         * instead of throwing.
         */
        fun fromInteger(x: Int) = when(x) {
            0 -> Original
            1 -> Agent
            2 -> StitchedPano
            3 -> Eacubemap
            4 -> CloudSingleFisheye
            else -> Original
        }
    }
}
