/*
 * Converts each encrypted v1 template into a zip holding its v1 and v2 forms. outputCiphertext
 * chooses whether the zip gets encrypted bytes or JSON text.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.CameraMovementEncryptor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.DecodeStringV1Handler
import java.io.File
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Read, decrypt, [kotlinx.serialization.decodeFromString]
 */
internal class InputV1Ciphertext_V1V2ZipGenerator(
    dirProvider: CameraMovementTemplateGenerator.DirProvider,
    private val outputCiphertext: Boolean,
    private val useRealFov: Boolean,
) : CameraMovementTemplateGenerator(dirProvider) {

    override fun onEach(context: Context, inputFile: File) {
        with(context) {
            val v1Bytes = inputFile.readBytes()
            // The decrypted result is v1 JSON text, which is decoded with the shared Json from
            // Context.
            val v1Json = CameraMovementEncryptor.nativeDecrypt(v1Bytes)
            val v1 = json.decodeFromString<CameraMovementTemplateV1>(v1Json)
            // toV2 comes from DecodeStringV1Handler, hence the with-scope, and useRealFov is
            // passed to it.
            val v2 = with(DecodeStringV1Handler) { v1.toV2(useRealFov) }
            val v2Json = json.encodeToString(v2)
            val v2Bytes = CameraMovementEncryptor.nativeEncrypt(v2Json)
            // The last extension is dropped, so "tilt.json" gives "tilt", and a name without a dot
            // stays whole.
            val name = inputFile.name.substringBeforeLast(".", inputFile.name)
            if (outputCiphertext) {
                // In ciphertext mode the v1 entry holds the input bytes exactly as read, not a
                // re-encryption.
                writeToZip(name, outputDir, jsonV1Bytes = v1Bytes, jsonV2Bytes = v2Bytes)
            } else {
                writeToZip(name, outputDir, jsonV1Bytes = v1Json.toByteArray(), jsonV2Bytes = v2Json.toByteArray())
            }
        }
    }

}
