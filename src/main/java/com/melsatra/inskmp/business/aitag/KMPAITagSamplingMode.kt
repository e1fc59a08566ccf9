/*
 * Maps a request source to a sampling mode: only the media player source gets lite.
 */
package com.melsatra.inskmp.business.aitag

object KMPAITagSamplingMode {
    const val LITE = "lite"
    const val NORMAL = "normal"

    /** 将来源映射到对应的采样模式 */
    fun fromSource(source: String): String = when (source) {
        "new_media_player" -> LITE
        else -> NORMAL
    }
}
