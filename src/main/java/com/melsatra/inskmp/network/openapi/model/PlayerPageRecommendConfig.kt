package com.melsatra.inskmp.network.openapi.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Player页推荐配置
 *
 * 所有字段均为可选，缺省时为 null。
 */
@Serializable
data class PlayerPageRecommendConfig(
    /** 策略ID */
    @SerialName("strategy_id")
    val strategyId: Long? = null,

    /** 展示数量上限 */
    @SerialName("display_limit")
    val displayLimit: Int? = null,

    /** 频控周期 */
    @SerialName("freq_cycle")
    val freqCycle: Int? = null,

    /** 是否开启循环 */
    @SerialName("loop_enable")
    val loopEnable: Int? = null,

    /** 天数阈值 */
    @SerialName("bl_day_threshold")
    val blDayThreshold: Int? = null,

    /** 累计阈值 */
    @SerialName("bl_acc_threshold")
    val blAccThreshold: Int? = null,

    /** 展示时机 */
    @SerialName("show_at")
    val showAt: Int? = null,

    /** 显示时长 */
    @SerialName("show_duration")
    val showDuration: Int? = null,
)
