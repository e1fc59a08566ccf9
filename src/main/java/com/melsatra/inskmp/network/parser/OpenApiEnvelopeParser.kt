/*
 * Handles the envelope the same way as CloudEnvelopeParser, but also reads a top-level "requestId"
 * primitive. That id is attached to Success and to code-based Failure results. Transport failures
 * and parse exceptions carry no requestId.
 */
package com.melsatra.inskmp.network.parser

import com.melsatra.inskmp.network.model.ApiError
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object OpenApiEnvelopeParser : ResponseEnvelopeParser {
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    override fun parseEnvelope(
        responseBody: Any?,
        transportErrorCode: Int,
        transportErrorMessage: String,
    ): EnvelopeParseResult {
        // Transport errors return before the body is read, so no requestId is available for them.
        if (transportErrorCode != 0) {
            return EnvelopeParseResult.Failure(ApiError.HttpError(transportErrorCode, transportErrorMessage))
        }

        return try {
            val text = when (responseBody) {
                is String -> responseBody
                is ByteArray -> responseBody.decodeToString()
                null -> ""
                else -> responseBody.toString()
            }
            // A root that is not an object throws here and becomes a ParseError.
            val root = json.parseToJsonElement(text).jsonObject
            // A non-primitive requestId is ignored rather than treated as a parse error
            val requestId = (root["requestId"] as? JsonPrimitive)?.contentOrNull
            // A missing or non-numeric code maps to -1, so it takes the failure branch, and
            // "code":"0" as a string still counts as success.
            val code = root["code"]?.jsonPrimitive?.content?.toIntOrNull() ?: -1

            if (code == 0) {
                val data = root["data"] ?: JsonNull
                EnvelopeParseResult.Success(data, requestId)
            } else {
                // A JSON null msg yields "null" instead of trying errorMsg.
                val msg = root["msg"]?.jsonPrimitive?.content
                    ?: root["errorMsg"]?.jsonPrimitive?.content
                    ?: "Unknown error"
                EnvelopeParseResult.Failure(ApiError.HttpError(code, msg), requestId)
            }
        } catch (e: Exception) {
            // requestId is scoped inside the try, so a failure thrown after it was read still
            // loses it.
            EnvelopeParseResult.Failure(ApiError.ParseError(e.message ?: "Parse error"))
        }
    }
}
