/*
 * Maps one player-page recommendation entry from snake_case JSON keys to Kotlin properties with
 * kotlinx.serialization, and leaves the nested card, link and tracking objects to their own
 * serializable types.
 */
package com.melsatra.inskmp.network.openapi.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the JSON does not fail decoding. A missing
 * strategy_id becomes -1, and every other missing field becomes null.
 */
@Serializable
data class PlayerPageRecommendContent(
    @SerialName("strategy_id")
    val strategyId: Long = -1,

    @SerialName("show_at")
    val showAt: Int? = null,

    @SerialName("show_duration")
    val showDuration: Int? = null,

    @SerialName("loop_enable")
    val loopEnable: Int? = null,

    @SerialName("feature_module")
    val featureModule: String? = null,

    @SerialName("feature_sub_type")
    val featureSubType: String? = null,

    @SerialName("feature_id")
    val featureId: Long? = null,

    @SerialName("target_id")
    val targetId: String? = null,

    @SerialName("recommend_scene")
    val recommendScene: Int? = null,

    @SerialName("recommend_type")
    val recommendType: Int? = null,

    @SerialName("recommend_card")
    val recommendCard: RecommendCardContent? = null,

    @SerialName("recommend_link")
    val recommendLink: RecommendLinkContent? = null,

    @SerialName("track_info")
    val trackInfo: RecommendTrackInfo? = null,
)
