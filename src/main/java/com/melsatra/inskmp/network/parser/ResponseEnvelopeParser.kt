/*
 * Contract for turning a raw body and transport status into an EnvelopeParseResult.
 */
package com.melsatra.inskmp.network.parser

interface ResponseEnvelopeParser {
    fun parseEnvelope(
        responseBody: Any?,
        transportErrorCode: Int,
        transportErrorMessage: String,
    ): EnvelopeParseResult
}
