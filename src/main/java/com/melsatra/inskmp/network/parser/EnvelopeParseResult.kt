/*
 * Outcome of envelope parsing: Success holds the payload and Failure the ApiError, each with an
 * optional request id.
 */
package com.melsatra.inskmp.network.parser

import com.melsatra.inskmp.network.model.ApiError
import kotlinx.serialization.json.JsonElement

sealed class EnvelopeParseResult {
    data class Success(val data: JsonElement, val requestId: String? = null) : EnvelopeParseResult()
    data class Failure(val error: ApiError, val requestId: String? = null) : EnvelopeParseResult()
}
