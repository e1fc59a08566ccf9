/*
 * Packs ready-made plaintext v1 and v2 templates into zips, pairing them by file name. onEach only
 * sorts each file into one of two maps, depending on whether its path contains a v1 or v2 folder
 * segment. onComplete then reads each pair, encrypts both and writes one zip per name. The maps
 * are instance state, so each pairing depends on the walk having finished first.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.CameraMovementEncryptor
import java.io.File

/**
 * Read plaintext v1 and v2 files, pair them by name, encrypt
 */
internal class InputV1V2Plaintext_V1V2ZipGenerator(
    dirProvider: CameraMovementTemplateGenerator.DirProvider,
    private val outputCiphertext: Boolean,
) : CameraMovementTemplateGenerator(dirProvider) {

    /**
     * A later file with the same base name replaces an earlier one in the same map.
     */
    private val v1Files: MutableMap<String, File> = mutableMapOf() // key: name
    private val v2Files: MutableMap<String, File> = mutableMapOf() // key: name
    private val list: MutableList<File> = mutableListOf()

    override fun onStart(context: Context) {
        val v1Dir = File(context.inputDir, "v1")
        val v2Dir = File(context.inputDir, "v2")
        // Creates the v1 and v2 subfolders under the input folder before the walk begins.
        v1Dir.mkdirs()
        v2Dir.mkdirs()
    }

    override fun onEach(context: Context, inputFile: File) {
        val name = inputFile.name.substringBeforeLast(".", inputFile.name)
        when {
            // The v1 check runs first, so a path matching both goes to v1, and a file matching
            // neither is ignored.
            inputFile.absolutePath.contains(File.separator + "v1") -> {
                v1Files[name] = inputFile
            }

            inputFile.absolutePath.contains(File.separator + "v2") -> {
                v2Files[name] = inputFile
            }
        }
    }

    override fun onComplete(context: Context) {
        v1Files.forEach { (name, v1File) ->
            val v2File = v2Files[name] ?: return@forEach
            val v1Json = v1File.readText()
            val v1Bytes = CameraMovementEncryptor.nativeEncrypt(v1Json)
            val v2Json = v2File.readText()
            val v2Bytes = CameraMovementEncryptor.nativeEncrypt(v2Json)
            if (outputCiphertext) {
                writeToZip(name, context.outputDir, jsonV1Bytes = v1Bytes, jsonV2Bytes = v2Bytes)
            } else {
                writeToZip(name, context.outputDir, jsonV1Bytes = v1Json.toByteArray(), jsonV2Bytes = v2Json.toByteArray())
            }
        }
    }
}
