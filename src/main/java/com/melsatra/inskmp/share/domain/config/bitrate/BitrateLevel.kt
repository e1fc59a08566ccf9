/*
 * Maps a 0-to-1 bitrate slider position to a display level: only the exact positions 0, 0.5 and 1
 * get named levels, and every other position is treated as a custom value.
 */
package com.melsatra.inskmp.share.domain.config.bitrate

enum class BitrateLevel(val level: String) {
    CUSTOM("custom"),
    LOW("low"),
    RECOMMEND("recommend"),
    HIGH("high");

    companion object {

        /**
         * 将0~1的进度值转换为码率等级
         * 约定：0表示最低码率，1表示最高码率，0.5表示推荐码率
         *
         * 当码率进度是：
         * - 0（最低端档位）：说明码率是最小值，此时显示为“低等”
         * - 0.5 说明是按照推荐码率得到的，此时显示为“推荐”
         * - 1（最高档位）：此时说明码率是已知的最大码率，显示为“高等”
         * - 其他：码率是通过用户拖动得到的，显示为“自定义”
         */
        fun progressToLevel(progress: Float): BitrateLevel {
            // Matching uses exact float equality, so a position such as 0.49f or 0.5000001f gives
            // CUSTOM rather than RECOMMEND.
            return when (progress) {
                0.5f -> RECOMMEND
                0f -> LOW
                1f -> HIGH
                else -> CUSTOM
            }
        }
    }
}
