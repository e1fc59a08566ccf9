/*
 * Holds one trimmed background-music segment: its struct, volume, fade-in and fade-out durations
 * and optional trim info, identified by a uuid. The constructor is private, so segments come only
 * from create, which always assigns a fresh uuid, or from copyDeep. equals compares the uuid as
 * well as the settings, so two segments with identical settings but different uuids are unequal.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.bgm

import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 音乐裁剪段
 */
data class BgmTrimSection private constructor(
    var uuid: String,

    /**
     * 音乐数据结构
     */
    val struct: BgmStruct,

    /**
     * 音量
     */
    var volume: Double,

    /**
     * 音频淡入时长
     */
    var afadeInDurationMs: Double,

    /**
     * 音频淡出时长
     */
    var afadeOutDurationMs: Double,

    /**
     * 音乐裁剪信息. 如不裁剪, 则为null
     */
    var trimInfo: BgmTrimInfo? = null
) {
    /**
     * 复制此音乐裁剪段
     * @param newUid 是否生成新的uuid
     */
    fun copyDeep(newUid: Boolean = true): BgmTrimSection {
        // With the default newUid = true the result has a new uuid and so never equals this
        // segment; pass false to keep the same identity.
        return BgmTrimSection(
            uuid = if(newUid) generateUUID() else this.uuid,  // 新Uid
            struct = this.struct.copy(),
            volume = this.volume,
            afadeInDurationMs = this.afadeInDurationMs,
            afadeOutDurationMs = this.afadeOutDurationMs,
            trimInfo = this.trimInfo?.copy(),
        )
    }

    // 浮点字段按数值相等比较 (NaN 不相等, 0.0 与 -0.0 相等)
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BgmTrimSection) return false
        if (uuid != other.uuid) return false
        if (struct != other.struct) return false
        return volume == other.volume &&
            afadeInDurationMs == other.afadeInDurationMs &&
            afadeOutDurationMs == other.afadeOutDurationMs &&
            trimInfo == other.trimInfo
    }

    /**
     * create is the public way to build a segment. Fades default to 0.0, meaning no fade, and
     * trimInfo must be passed explicitly, as null for an untrimmed track.
     */
    companion object {

        /**
         * @param afadeInDurationMs 淡入时长
         * @param afadeOutDurationMs 淡出时长
         * @param trimInfo 裁剪信息. 如不裁剪, 则为null.
         * @param volume 音量
         */
        fun create(
            struct: BgmStruct,
            volume: Double,
            trimInfo: BgmTrimInfo?,
            afadeInDurationMs: Double = 0.0,
            afadeOutDurationMs: Double = 0.0,
        ) = BgmTrimSection(
            uuid = generateUUID(),
            struct = struct,
            volume = volume,
            afadeInDurationMs = afadeInDurationMs,
            afadeOutDurationMs = afadeOutDurationMs,
            trimInfo = trimInfo,
        )
    }
}
