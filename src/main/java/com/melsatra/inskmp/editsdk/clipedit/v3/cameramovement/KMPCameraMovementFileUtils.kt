/*
 * Reads and writes a camera movement's animation as a JSON file and returns every failure as a
 * Result rather than throwing. Reading goes from bytes to UTF-8 text and then to a decoded
 * Animation. Writing encodes the animation and then writes the text.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.editsdk.utils.FileUtils
import kotlinx.serialization.json.Json
import okio.Path.Companion.toPath

/**
 * A camera movement's animation lives as JSON in the file its animationFileInfo names.
 */
object KMPCameraMovementFileUtils {
    /**
     * Keys in a file that the Animation does not know are skipped rather than failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun readBytesFromFile(path: String): Result<ByteArray> = runCatching {
        // A null read becomes an IllegalStateException held inside the failed Result.
        FileUtils.readByteArrayFromFile(path.toPath()) ?: error("cannot read $path")
    }

    fun readAnimationFromFile(path: String): Result<KMPCameraMovement.Animation> =
        readBytesFromFile(path).mapCatching {
            json.decodeFromString(KMPCameraMovement.Animation.serializer(), it.decodeToString())
        }

    fun writeAnimationToFile(path: String, animation: KMPCameraMovement.Animation): Result<Unit> = runCatching {
        val text = json.encodeToString(KMPCameraMovement.Animation.serializer(), animation)
        // If the write returns false, the Result becomes a failure.
        check(FileUtils.writeJsonToFile(path.toPath(), text)) { "cannot write $path" }
    }
}

/**
 * Writes this movement's animation to the file its animationFileInfo names.
 */
fun KMPCameraMovement.writeAnimationToFile(): Result<Unit> =
    KMPCameraMovementFileUtils.writeAnimationToFile(animationFileInfo, animation)
