/*
 * Turns a raw response body and its transport status into an EnvelopeParseResult. A nonzero
 * transport code fails at once. Otherwise the body is read as a JSON object whose "code" field
 * chooses success or failure. Any exception while reading becomes a ParseError.
 */
package com.melsatra.inskmp.network.parser

import com.melsatra.inskmp.network.model.ApiError
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object CloudEnvelopeParser : ResponseEnvelopeParser {
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    override fun parseEnvelope(
        responseBody: Any?,
        transportErrorCode: Int,
        transportErrorMessage: String,
    ): EnvelopeParseResult {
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
            // jsonObject throws when the root is an array or a primitive, so such bodies end as a
            // ParseError.
            val root = json.parseToJsonElement(text).jsonObject
            // A missing, JSON null or non-numeric code becomes -1 and fails, while a quoted "0"
            // still counts as 0 because content drops the quotes.
            val code = root["code"]?.jsonPrimitive?.content?.toIntOrNull() ?: -1

            if (code == 0) {
                // An absent data field becomes JsonNull, so Success always holds an element.
                val data = root["data"] ?: JsonNull
                EnvelopeParseResult.Success(data)
            } else {
                // A JSON null msg gives the text "null" rather than falling through to errorMsg.
                val msg = root["msg"]?.jsonPrimitive?.content
                    ?: root["errorMsg"]?.jsonPrimitive?.content
                    ?: "Unknown error"
                EnvelopeParseResult.Failure(ApiError.HttpError(code, msg))
            }
        } catch (e: Exception) {
            EnvelopeParseResult.Failure(ApiError.ParseError(e.message ?: "Parse error"))
        }
    }
}
