/*
 * Serializable settings for a music beat analysis: a root directory, a uuid, an optional ordered
 * list of music ids as a JSON string, a music path and a wavebeat model path. It extends
 * PackableData, and toString gives a readable dump for logs.
 */
package com.melsatra.inskmp.editsdk.algorithm.music

import com.melsatra.inskmp.editsdk.algorithm.tool.PackableData
import kotlinx.serialization.Serializable

@Serializable
internal data class AnalyzeConfigMusicBeat(
    val rootDir: String,
    val uuid: String,
    val orderMusicIdJson: String? = null, // 音乐 id 数组转成的 json string
    val orderMusicPath: String? = null,
    val wavebeatModelPath: String? = null, // wavebeat 模型路径
) : PackableData() {

    /**
     * Prints one field per line with no trailing newline after the last one. Null fields print as
     * "null".
     */
    override fun toString(): String {
        return buildString {
            appendLine("AnalyzeConfigMusicBeat: ")
            appendLine("rootDir: $rootDir, ")
            appendLine("uuid: $uuid, ")
            appendLine("orderMusicIdJson: $orderMusicIdJson, ")
            appendLine("orderMusicPath: $orderMusicPath, ")
            append("wavebeatModelPath: $wavebeatModelPath")
        }
    }
}
