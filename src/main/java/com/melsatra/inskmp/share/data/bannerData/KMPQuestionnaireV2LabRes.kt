/*
 * Holds a questionnaire banner payload that is encoded and decoded with kotlinx.serialization; it
 * is a plain value with no behaviour.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The last six fields map to snake_case keys and become null when their keys are absent; the first
 * five have no defaults, so default decoding needs their keys present.
 */
@Serializable
data class KMPQuestionnaireV2LabRes(
    val questionnaireId: Int?,
    val questionnaireType: Int?,
    val bannerContent: String?,
    val url: String?,
    val finishedUrl: String?,
    @SerialName("export_source")
    val exportSource: String? = null,
    @SerialName("export_file_source")
    val exportFileSource: List<String>? = null,
    @SerialName("edit_session_id")
    val editSessionId: String? = null,
    @SerialName("page_key_new")
    val pageKeyNew: String? = null,
    @SerialName("export_id")
    val exportId: String? = null,
    @SerialName("file_id_list")
    val fileIdList: List<String>? = null,
)
