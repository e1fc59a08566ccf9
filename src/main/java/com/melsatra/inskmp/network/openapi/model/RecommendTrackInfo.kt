/*
 * Holds recommendation tracking data as one serializable value, with each property bound to a
 * snake_case key through SerialName so that Kotlin names stay camelCase.
 */
package com.melsatra.inskmp.network.openapi.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so decoding accepts input that lacks any or all
 * keys and leaves those fields null. rid has no SerialName, so its key is the property name
 * itself. As a data class, equality and copy cover all nineteen properties.
 */
@Serializable
data class RecommendTrackInfo(
    val rid: Int? = null,
    @SerialName("strategy_id") val strategyId: String? = null,
    @SerialName("recommend_result_code") val recommendResultCode: Int? = null,
    @SerialName("recommend_view_times") val recommendViewTimes: Int? = null,
    @SerialName("recommend_lag") val recommendLag: Float? = null,
    @SerialName("recommend_duration") val recommendDuration: Float? = null,
    @SerialName("recommend_period") val recommendPeriod: String? = null,
    @SerialName("recommend_limit") val recommendLimit: Int? = null,
    @SerialName("recommend_cycle_status") val recommendCycleStatus: String? = null,
    @SerialName("recommend_scene") val recommendScene: Int? = null,
    @SerialName("recommend_module") val recommendModule: String? = null,
    @SerialName("recommend_second_module") val recommendSecondModule: String? = null,
    @SerialName("recommend_feature_id") val recommendFeatureId: Int? = null,
    @SerialName("view_order") val viewOrder: Int? = null,
    @SerialName("recommend_target_id") val recommendTargetId: String? = null,
    @SerialName("daily_blacklist_status") val dailyBlacklistStatus: String? = null,
    @SerialName("accumulated_blacklist_status") val accumulatedBlacklistStatus: String? = null,
    @SerialName("daily_close_times") val dailyCloseTimes: Int? = null,
    @SerialName("accumulated_close_times") val accumulatedCloseTimes: Int? = null,
)
