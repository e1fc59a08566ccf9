/*
 * Decodes a JSON camera-movement string into a V2 template and passes it down the handler chain
 * with templateV2 set. A V2 template already on the input skips decoding, an empty string fails,
 * and Protobuf is reported as unsupported.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template.CameraMovementTemplateV2

import kotlinx.serialization.json.Json

object DecodeStringV2Handler : CameraMovementHandler {

    override suspend fun handle(chain: CameraMovementHandler.Chain): KMPCameraMovementResult {
        val input = chain.input
        // Only templateV2 is checked, so an input carrying a V1 template but no V2 is still
        // decoded here.
        if (input.templateV2 != null) {
            return chain.proceed(input)
        }
        if (input.string.value.isEmpty()) {
            return chain.failure("string为空")
        }
        return when (input.string.type) {
            CameraMovementHandler.Type.Json -> {
                val result = input.string.toResult()
                return if (result.isFailure) {
                    // A decode error's message is passed on, or an empty string if the exception
                    // has none.
                    chain.failure(result.exceptionOrNull()?.message ?: "")
                } else {
                    return chain.proceed(input.copy(templateV2 = result.getOrThrow()))
                }
            }

            CameraMovementHandler.Type.Protobuf -> chain.unsupported("不支持Protobuf")
        }
    }

    private fun CameraMovementHandler.TString.toResult(): Result<CameraMovementTemplateV2> {
        return runCatching {
            // Unknown JSON fields are ignored; malformed text or missing required fields fail
            // through runCatching.
            val json = Json {
                ignoreUnknownKeys = true
            }
            json.decodeFromString(CameraMovementTemplateV2.serializer(), this.value)
        }
    }
}
