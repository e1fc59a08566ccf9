/*
 * Carries one banner questionnaire's data for kotlinx.serialization; every property is nullable,
 * so readers must null-check each one.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

@Serializable
data class KMPBannerQuestionnaireContent(
    val create_time: Long?,
    val id: Int?,
    val questionnaire_id: Int?,
    val regionT: String?,
    val title: String?,
    val options: List<KMPBannerOption>?,
    val completeTitle: String?,
    val completeText: String?,
    val optionCount:Int?
)
