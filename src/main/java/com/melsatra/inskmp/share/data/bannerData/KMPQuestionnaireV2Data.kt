package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

/**
 * The questionnaire V2 answer the host loads for the export page; labRes is null when none applies.
 */
@Serializable
data class KMPQuestionnaireV2Data(
    val labRes: KMPQuestionnaireV2LabRes?,
)
