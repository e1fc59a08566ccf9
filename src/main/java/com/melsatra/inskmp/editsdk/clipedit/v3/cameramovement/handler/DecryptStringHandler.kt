/*
 * Makes the input string readable for later handlers by decrypting ciphertext bytes into value.
 * Ciphertext must come only as bytes and plain text only as value; any other mix stops the chain
 * with a failure.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.CameraMovementEncryptor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult

object DecryptStringHandler : CameraMovementHandler {

    override suspend fun handle(chain: CameraMovementHandler.Chain): KMPCameraMovementResult {
        val input = chain.input
        val inputTString = input.string
        val newInput = if (inputTString.isCiphertext) {
            // A ciphertext input that already has text in value is rejected rather than decrypted.
            if (inputTString.value.isNotEmpty()) {
                return chain.failure("不支持解密字符串")
            }
            // The decrypted text goes into value, where the decoders read it.
            input.copy(string = inputTString.copy(value = CameraMovementEncryptor.decrypt(inputTString.bytes)))
        } else {
            // Plain-text input must carry no bytes; otherwise it is passed on unchanged.
            if (inputTString.bytes.isNotEmpty()) {
                return chain.failure("不支持明文bytes")
            } else {
                input
            }
        }
        return chain.proceed(newInput)
    }

}
