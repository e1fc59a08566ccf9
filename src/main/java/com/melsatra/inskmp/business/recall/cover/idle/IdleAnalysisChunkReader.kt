/*
 * Reads the APEI_TRACK output of IdleFileReader for a local file and, when both debug flags are
 * on, writes the three listed algorithm outputs next to that file as .bin files. readApeiTrack
 * checks its input, logs any failure and returns null for it, then may call dumpIdleAlgosToFiles.
 * That method loops over DEBUG_IDLE_ALGOS and passes each result to saveToFile.
 */
package com.melsatra.inskmp.business.recall.cover.idle

import com.melsatra.algorithm.analyzeAlgo.idleAnalysis.IdleFileReader
import com.melsatra.inskmp.editsdk.BuildConfig
import com.melsatra.inskmp.foundation.log.LogUtil
import java.io.File
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

object IdleAnalysisChunkReader {

    private const val TAG = "IdleAnalysisChunkReader"
    /** 需要落盘的 idleAnalysis 算法名：(IdleFileReader.read 的第三个参数, 文件名里拼接的 tag)。 */
    private val DEBUG_IDLE_ALGOS = listOf(
        "APEI_FRONT" to "apei_front",
        "APEI_TRACK" to "apei_track",
        "PLANE35_FRONT" to "plane35_front",
    )

    /**
     * 读取 idle 分析 APEI 轨迹数据。
     */
    fun readApeiTrack(localPath: String, safeAnchorSize: Long): ByteArray? {
        // A blank path or a size of zero or less returns null without calling the reader.
        if (localPath.isBlank() || safeAnchorSize <= 0L) return null
        val algoName = "APEI_TRACK"
        val result = runCatching {
            IdleFileReader.read(
                localPath,
                safeAnchorSize,
                algoName
            )
        }.onFailure {
            LogUtil.e(
                TAG,
                "readApeiTrack failed path=$localPath safeAnchorSize=$safeAnchorSize msg=${it.message}"
            )
        }
        // The dump runs after the main read whether or not that read succeeded. It needs both this
        // object's DEBUG and BuildConfig.DEBUG to be true.
        if (DEBUG && BuildConfig.DEBUG) dumpIdleAlgosToFiles(localPath, safeAnchorSize)
        return result.getOrNull()
    }

    private fun dumpIdleAlgosToFiles(localPath: String, safeAnchorSize: Long) {
        for ((algo, tag) in DEBUG_IDLE_ALGOS) {
            val data = runCatching {
                IdleFileReader.read(
                    localPath,
                    safeAnchorSize,
                    algo
                )
            }.onFailure {
                LogUtil.w(TAG, "dumpIdleAlgosToFiles skip tag=$tag path=$localPath safeAnchorSize=$safeAnchorSize msg=${it.message}")
            }.getOrNull() ?: continue
            saveToFile(data, localPath, tag)
        }
    }

    private fun saveToFile(data: ByteArray, originalPath: String, tag: String) {
        try {
            val inputFile = File(originalPath)
            val parentDir = inputFile.parentFile
            if (parentDir == null) {
                LogUtil.w(TAG, "saveToFile skip: parent dir null path=$originalPath tag=$tag")
                return
            }
            // ✅ 确保父目录存在
            if (!parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    LogUtil.e(TAG, "saveToFile create dir failed dir=${parentDir.absolutePath} tag=$tag")
                    return
                }
            }
            // For example, "/data/clip.mp4" with tag "apei_track" gives "clip_apei_track.bin" in
            // "/data".
            val outputFileName = "${inputFile.nameWithoutExtension}_$tag.bin"
            val outputFile = File(parentDir, outputFileName)
            if (outputFile.exists()) {
                // A failed delete only logs a warning, because the sink below opens with
                // mustCreate false and overwrites the file anyway.
                if (!outputFile.delete()) {
                    LogUtil.w(TAG, "Warning: Failed to delete existing file: ${outputFile.absolutePath}")
                }
            }
            // 写入文件
            FileSystem.SYSTEM.sink(outputFile.absolutePath.toPath(), false).buffer().use { it.write(data) }
            // 验证文件已创建
            if (outputFile.exists() && outputFile.length() > 0) {
                LogUtil.i(TAG, "Idle algo [$tag] saved: ${outputFile.absolutePath} (${outputFile.length()} bytes)")
            } else {
                LogUtil.e(TAG, "saveToFile verify failed path=${outputFile.absolutePath} tag=$tag")
            }
        } catch (e: java.io.FileNotFoundException) {
            LogUtil.e(TAG, "FileNotFoundException: ${e.message}")
            LogUtil.e(TAG, "Check if directory exists and app has write permission")
        } catch (e: SecurityException) {
            LogUtil.e(TAG, "Permission denied: ${e.message}")
        } catch (e: java.io.IOException) {
            LogUtil.e(TAG, "IO Error: ${e.message}")
        } catch (e: Exception) {
            LogUtil.e(TAG, "Unexpected error saving idle algo [$tag]: ${e.message}")
        }
    }

    private val DEBUG = false
}
