/*
 * Marks an iGPSPORT start or pause; IGPSportMerger pairs each pause with an immediately following
 * start.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.iGPSPORT

data class IGPSportEvent(
    /**
     * 时间戳（seconds）
     */
    val timestamp: Long,
    /**
     * 事件类型（0：start, 1：pause）
     */
    val type: Int
) {
    companion object {
        /**
         * 事件类型
         */
        const val EVENT_START = 0
        const val EVENT_PAUSE = 1
    }
}
