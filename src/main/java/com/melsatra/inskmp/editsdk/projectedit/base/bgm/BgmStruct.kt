/*
 * Describes one background-music entry: where its audio lives, its mix weight, its offset and
 * duration, a source code and optional metadata for display and identity. The helpers check
 * whether the url is remote or an existing local file, give the offset as a fraction of the
 * duration, and choose a stable id string. Validity is decided by data-class equality against two
 * sentinel instances.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.bgm

import com.melsatra.inskmp.editsdk.utils.FileStatUtils
import com.melsatra.inskmp.editsdk.utils.MD5Util

data class BgmStruct(
    var url: String,
    var weight: Float,
    // 偏移时间
    var offset: Long,
    // 播放时间
    var duration: Long,
    var source: Int,
    var id: Long = 0L,
    var name: String = "",
    var id_str: String? = null,
    var type: String? = null,
    var cover: String? = null,
    var waveFilePath: String? = null,
    var author: String? = null,
    var volume: Float = 1f,
    var stuckPointJson: String? = null,
    var categoryName: String? = null,
) {

    companion object {
        const val MUSIC_SOURCE_UNKNOWN: Int = 0
        const val MUSIC_SOURCE_LOCAL: Int = 1
        const val MUSIC_SOURCE_AI: Int = 2
        const val MUSIC_SOURCE_MUSIC_LIBRARY_LIST: Int = 3
        const val MUSIC_SOURCE_APPLETS: Int = 4
        const val MUSIC_SOURCE_EXTRACT: Int = 5
        const val MUSIC_SOURCE_MUSIC_LIBRARY_RECOMMEND: Int = 6

        // 自动生成相关
        const val MUSIC_SOURCE_AUTO_MEMORY_FLASHBACK_START_BGM: Int = 7


        val DEFAULT_BGM_WEIGHT: Float = 0.5f

        /**
         * Both sentinels are mutable vars, so reassigning them changes what isValid rejects.
         */
        var INVALID = BgmStruct("", DEFAULT_BGM_WEIGHT, 0, 0, MUSIC_SOURCE_UNKNOWN)
        var INVALID2 = BgmStruct("", 0.0f, 0, -1L, MUSIC_SOURCE_UNKNOWN)

        /**
         * Template for extracted-audio entries, with duration -1 and the extract source.
         */
        val EXTRACT_BGM_PROTOTYPE = BgmStruct(
            "",
            DEFAULT_BGM_WEIGHT,
            0L,
            -1L,
            MUSIC_SOURCE_EXTRACT
        )
    }

    /**
     * Compares every constructor field, so only a field-for-field copy of a sentinel counts as
     * invalid.
     */
    val isValid: Boolean
        get() = this != INVALID && this != INVALID2


    fun canRealPlay(): Boolean = url.startsWith("http") || isDownloaded()

    fun getOffsetPercent(): Float {
        // For example, offset 3000 and duration 12000 give 0.25.
        if (isValid) return offset * 1.0f / duration
        return 0f
    }

    /**
     * Clears only the timing, weight and url, and leaves id, name, source and metadata unchanged.
     */
    fun reset() {
        weight = -1f
        offset = -1
        duration = -1
        url = ""
    }

    fun isFileExist(): Boolean {
        return FileStatUtils.fileExistsOrFalse(url)
    }


    fun isRemoteUrl(): Boolean {
        return url.startsWith("http")
    }

    /**
     * Remote urls count as not downloaded without touching the file system.
     */
    fun isDownloaded(): Boolean {
        return if (isRemoteUrl()) {
            false
        } else {
            isFileExist()
        }
    }


    /**
     * Picks the first usable key: a positive id, then a non-empty id_str, otherwise the MD5 of
     * name. For example, id 0 with id_str "abc" gives "abc".
     */
    fun getMusicId(): String {
        var musicId: String
        if (id > 0) {
            musicId = id.toString()
        } else if (!id_str.isNullOrEmpty()) {
            musicId = id_str.orEmpty()
        } else {
            musicId = MD5Util.getMD5String(name)
        }
        return musicId
    }


}
