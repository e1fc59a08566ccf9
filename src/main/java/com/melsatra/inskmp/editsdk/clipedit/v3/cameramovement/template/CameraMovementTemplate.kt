/*
 * Converts every v1 camera movement template in one input folder into zip files, running the
 * conversion twice in a row over the same input folder under the app's files directory. The first
 * pass writes the stored v1 bytes with re-encrypted v2 bytes. The second pass writes the JSON text
 * of both versions.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template

import android.content.Context
import java.io.File
import kotlinx.coroutines.runBlocking

internal object CameraMovementTemplate {

    /**
     * Resolves each folder again on every property read. It does not create the folders;
     * generate() does that.
     */
    private class DirProviderImpl(
        private val appContext: Context,
        private val inputDirName: String,
        private val outputDirName: String,
    ) : CameraMovementTemplateGenerator.DirProvider {
        override val input: File
            get() = getDir(inputDirName)

        override val output: File
            get() = getDir(outputDirName)

        private fun getDir(dirName: String): File {
            // For example, "output-zip-plaintext" maps to
            // <filesDir>/camera-movement-template/output-zip-plaintext.
            return File(appContext.filesDir, "camera-movement-template/$dirName")
        }
    }

    fun generateV1ToV2Zip(
        context: Context,
        useRealFov: Boolean,
    ) {
        // runBlocking holds the calling thread until both passes finish, and the second pass
        // starts only after the first returns.
        runBlocking {
            // 1. input-json-v1-ciphertext -> output-zip-ciphertext, use v1 ciphertext and v2 ciphertext
            InputV1Ciphertext_V1V2ZipGenerator(
                dirProvider = DirProviderImpl(
                    appContext = context,
                    inputDirName = "input-json-v1-ciphertext",
                    outputDirName = "output-zip-ciphertext",
                ),
                outputCiphertext = true,
                useRealFov = useRealFov,
            ).generate()
            // 2. input-json-v1-ciphertext -> output-zip-plaintext, use v1 plaintext and v2 plaintext
            InputV1Ciphertext_V1V2ZipGenerator(
                dirProvider = DirProviderImpl(
                    appContext = context,
                    inputDirName = "input-json-v1-ciphertext",
                    outputDirName = "output-zip-plaintext",
                ),
                outputCiphertext = false,
                useRealFov = useRealFov,
            ).generate()
        }
    }

}
