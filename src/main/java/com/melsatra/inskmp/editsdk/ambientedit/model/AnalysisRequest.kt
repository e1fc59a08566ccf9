package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Top-level analysis request payload.
 *
 * @property requestType  Target feature category.
 * @property materials    List of materials whose analysis to perform.
 * @property globalAlgoPlan Optional global algorithm plan.
 */
@Serializable
data class AnalysisRequest(
    @SerialName("request_type")
    val requestType: RequestType,
    val materials: List<MaterialPlan>,
    @SerialName("global_algo_plan")
    val globalAlgoPlan: List<AlgoPlanItem> = emptyList(),
) {
    /** Serialize this request to a JSON string. */
    fun toJson(): String = jsonCodec.encodeToString(serializer(), this)

    companion object {
        private val jsonCodec = Json {
            // Lets fromJson accept payloads carrying fields this class does not declare.
            ignoreUnknownKeys = true
            // Written even at default, so an empty globalAlgoPlan still appears as
            // "global_algo_plan": [].
            encodeDefaults = true
            // Null properties are omitted on encode rather than written as null.
            explicitNulls = false
        }

        /**
         * Parse a [AnalysisRequest] from a JSON string.
         *
         * @throws kotlinx.serialization.SerializationException if [json]
         *   is not a valid serialization of this class.
         */
        fun fromJson(json: String): AnalysisRequest=
            jsonCodec.decodeFromString(serializer(), json)
    }
}
