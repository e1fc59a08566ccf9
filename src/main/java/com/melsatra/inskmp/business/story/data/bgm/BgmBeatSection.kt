package com.melsatra.inskmp.business.story.data.bgm

import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimInfo
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams

/**
 * Pairs one background-music trim section with the beat markers that belong to it.
 */
data class BgmBeatSection(
    val bgmTrimSection: BgmTrimSection,
    val bgmBeatParams: List<BgmBeatParams>
) {

    /**
     * With newUid, newTrimInfo replaces the copied section's trim range, and each beat copy gets
     * the copy's uuid so it stays bound to the new section; without newUid, newTrimInfo is
     * ignored.
     */
    fun copyDeep(newUid: Boolean = false, newTrimInfo: BgmTrimInfo? = null): BgmBeatSection {
        return if (newUid) {
            val newCopiedSection = bgmTrimSection.copyDeep(true).apply {
                if (newTrimInfo != null) {
                    trimInfo = newTrimInfo
                }
            }
            val newCopiedBeatParams = bgmBeatParams.map { it.copyDeep(true, newCopiedSection.uuid) }
            BgmBeatSection(newCopiedSection, newCopiedBeatParams)
        } else {
            BgmBeatSection(
                bgmTrimSection.copyDeep(false),
                bgmBeatParams.map { it.copyDeep() }
            )
        }
    }

    fun splitDeep(originalTrimInfo: BgmTrimInfo, splitTrimInfo: BgmTrimInfo): Pair<BgmBeatSection, BgmBeatSection> {
        // 原始Section
        val subOriginalBeatParams = bgmBeatParams.filter {
            // Both ends are inclusive, so a beat at, say, 5000 ms falls in a range of 0–5000 and
            // also in one of 5000–9000 if the split ranges share that boundary.
            originalTrimInfo.trimStart <= it.bgmSrcTimeInMs && it.bgmSrcTimeInMs <= originalTrimInfo.trimEnd
        }
        // The original half uses copyDeep(false), and its beat list holds the same BgmBeatParams
        // objects as this section, not copies.
        val subOriginalBgmTrimSection = bgmTrimSection.copyDeep(false)
        subOriginalBgmTrimSection.trimInfo = originalTrimInfo
        val subOriginalBgmSection = BgmBeatSection(subOriginalBgmTrimSection, subOriginalBeatParams)
        // 分割出的Section
        val subBeatParams = bgmBeatParams.filter {
            splitTrimInfo.trimStart <= it.bgmSrcTimeInMs && it.bgmSrcTimeInMs <= splitTrimInfo.trimEnd
        }
        // Only the split half's beats are copied and given this section's new uuid.
        val subBgmTrimSection = bgmTrimSection.copyDeep(true)
        subBgmTrimSection.trimInfo = splitTrimInfo
        val splitBgmSection = BgmBeatSection(
            subBgmTrimSection,
            subBeatParams.map { it.copyDeep(true, subBgmTrimSection.uuid) }
        )
        // 两个
        return Pair(subOriginalBgmSection, splitBgmSection)
    }

    companion object {
        /**
         * Starts with no beats.
         */
        fun create(bgmStruct: BgmStruct) = BgmBeatSection(
            BgmTrimSection.create(bgmStruct, bgmStruct.volume.toDouble(), null),
            listOf()
        )
    }
}
