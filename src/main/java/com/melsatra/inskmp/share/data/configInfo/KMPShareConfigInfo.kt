/*
 * Holds one share configuration as a kotlinx-serializable record, covering channel, guide content,
 * hashtags, share numbers, topic settings and reward details, with most fields optional.
 */
package com.melsatra.inskmp.share.data.configInfo

import kotlinx.serialization.Serializable

/**
 * Only rewardAccent has no default, so decoding fails when it is missing; usedIndex falls back to
 * -1 and priority to 1 when absent.
 */
@Serializable
data class KMPShareConfigInfo(
    var channel: String? = null,
    var guideBg: String? = null,
    var guideData: String? = null,
    var guideType: Int? = null,
    var rewardAccent: String,
    var hashTags: ArrayList<String>? = null,
    var shareConfigId: Int? = null,
    var shareNos: ArrayList<String>? = null,
    var usedIndex: Int = -1,
    val rewardAmount: Int? = null,
    val rewardUnit: String? = null,
    val rewardType: Int? = null,
    var priority: Int = 1,
    var submitTopicMode: Int? = null,
    var specifiedTopicId: Int? = null,
    var rewardValueType: Int? = null,
)
