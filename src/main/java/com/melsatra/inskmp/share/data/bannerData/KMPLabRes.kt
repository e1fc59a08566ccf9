/*
 * Serializable questionnaire banner data in which every field may be null except deviceType.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

/**
 * questionnaireContent and deviceType are var, so they can be reassigned after decoding.
 */
@Serializable
data class KMPLabRes(
    val questionnaireId: Int?,
    val url: String?,
    val bannerContent: String?,
    val finishedUrl: String?,
    val rewardCurrency: String?,
    val rewardAmount: String?,
    var questionnaireContent: KMPBannerQuestionnaireContent?,
    var deviceType: String,
)
