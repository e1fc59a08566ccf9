/*
 * Walks every regular file under an input folder and lets subclasses turn those files into zip
 * archives in an output folder. generate() resolves both folders from the DirProvider and wraps
 * them in a Context together with one shared Json setup. On the IO dispatcher it then calls
 * onStart once, onEach for each file and onComplete once. writeToZip is the helper subclasses use
 * to pack a v1 and a v2 payload into one archive.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

@OptIn(ExperimentalSerializationApi::class)
internal sealed class CameraMovementTemplateGenerator(
    private val dirProvider: DirProvider,
) {

    suspend fun generate(): Unit = withContext(Dispatchers.IO) {
        val inputDir = dirProvider.input
        val outputDir = dirProvider.output
        // Defaults are written, null fields are omitted, and unknown input keys are ignored, so
        // templates carrying extra fields still decode.
        val json = Json {
            encodeDefaults = true
            explicitNulls = false
            prettyPrint = true
            ignoreUnknownKeys = true
        }
        outputDir.delete()
        inputDir.mkdirs()
        outputDir.mkdirs()
        val context = Context(
            inputDir = inputDir,
            outputDir = outputDir,
            json = json,
        )

        onStart(context)
        inputDir.walk().filter { it.isFile }.forEach {
            // Checks for cancellation between files, so a cancelled job stops before the next file
            // rather than after the whole walk.
            ensureActive()
            onEach(context, it)
        }
        onComplete(context)
    }

    protected open fun onStart(context: Context) {
        // do nothing
    }

    protected open fun onComplete(context: Context) {
        // do nothing
    }

    protected abstract fun onEach(
        context: Context,
        inputFile: File,
    )

    /**
     * - v1
     *   - name.json
     * - v2
     *   - name.json
     */
    protected fun writeToZip(name: String, outputDir: File, jsonV1Bytes: ByteArray, jsonV2Bytes: ByteArray) {
        // The archive takes the template's name, e.g. "pan" gives pan.zip holding v1/pan.json and
        // v2/pan.json. An existing file with that name is overwritten.
        val zipFile = File(outputDir, "$name.zip")
        ZipOutputStream(FileOutputStream(zipFile)).use { out ->
            out.putNextEntry(ZipEntry("v1/"))
            out.closeEntry()

            out.putNextEntry(ZipEntry("v1/$name.json"))
            out.write(jsonV1Bytes)
            out.closeEntry()

            out.putNextEntry(ZipEntry("v2/"))
            out.closeEntry()

            out.putNextEntry(ZipEntry("v2/$name.json"))
            out.write(jsonV2Bytes)
            out.closeEntry()
        }
    }

    data class Context(
        val inputDir: File,
        val outputDir: File,
        val json: Json,
    )

    interface DirProvider {
        val input: File
        val output: File
    }

}
