/*
 * Keeps one beat analysis result in memory and rebuilds it from the pb file at pbPath on the first
 * read. writeCache only sets the field, so a stored result stays for the object's lifetime.
 */
package com.melsatra.inskmp.business.task.bgmbeat

import com.melsatra.inskmp.editsdk.bmg.music.MusicBeatParsedResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeCacheV2

import kotlin.Pair

class AIBgmBeatTaskCache(private val pbPath: String) : IAnalyzeCacheV2<AIBgmBeatResult> {

    private var bgmBeatResult: AIBgmBeatResult? = null

    override fun readCache(): Pair<Int, AIBgmBeatResult?> {
        if (bgmBeatResult != null) return Pair(0, bgmBeatResult)

        val pbResult = MusicBeatParsedResult(pbPath)
        val fastBeats = pbResult.fastBeats.toList()
        val normalBeats = pbResult.normalBeats.toList()
        val slowBeats = pbResult.slowBeats.toList()
        // When the file yields no beats at any speed, a non-zero code is returned and nothing is
        // cached, so the next read parses the file again.
        if (fastBeats.isEmpty() && normalBeats.isEmpty() && slowBeats.isEmpty()) {
            return Pair(-30003, null)
        }

        val bgmBeatResult = AIBgmBeatResult(
            fastBeats,
            normalBeats,
            slowBeats,
            ""
        )
        writeCache(bgmBeatResult)
        return Pair(0, bgmBeatResult)
    }

    override fun writeCache(result: AIBgmBeatResult) {
        bgmBeatResult = result
    }
}
