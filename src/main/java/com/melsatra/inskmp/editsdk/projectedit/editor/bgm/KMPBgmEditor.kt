/*
 * Keeps the project's background-music list on the edit metadata: reading, adding, replacing and
 * deleting sections, and deciding whether a new section may be added at a given time. Every change
 * copies the current list, edits the copy and assigns it back inside collectChangeNotify with its
 * own trigger source, so the old list object is not edited in place. Writes go through
 * basicEditMetadata while reads go through the nullable base dependency, so init must run before
 * any mutator. replaceBgmWithStruct fits a new track to the old slot and then hands off to
 * replaceBgmTrimSection.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.bgm

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimInfo
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPBgmEditor : BaseDefaultConfigProjectEditor<IEditMetaData>(), IKMPBgmEditor {

    /**
     * This is the same object as the base dependency after init. Writes use this non-null
     * reference, so calling a mutator or resetToDefaultData before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var basicEditMetadata: IEditMetaData

    override fun init(dependency: IEditMetaData) {
        super.init(dependency)
        this.basicEditMetadata = dependency
    }

    /**
     * Restores the clip weight to 0.5 and empties the list, assigning directly outside
     * collectChangeNotify.
     */
    override fun resetToDefaultData() {
        basicEditMetadata.bgmClipWeightValue = bgmClipWeightDefault
        basicEditMetadata.bgmListValue = ArrayList()
    }

    /**
     * Returns an empty list when no dependency is bound.
     */
    override fun getBgmTrimSectionList(): List<BgmTrimSection> =
        dependency?.bgmListValue ?: emptyList()

    override fun addBgmTrimSection(section: BgmTrimSection) {
        basicEditMetadata.collectChangeNotify(EDIT_TRIGGER_SOURCE_ADD_BGM) {
            val currentBgms = ArrayList<BgmTrimSection>()
            currentBgms.addAll(basicEditMetadata.bgmListValue)
            currentBgms.add(section)
            // Keeps the list ordered by videoPosition after the new section is appended.
            sortAndRoundBgmTime(currentBgms)
            basicEditMetadata.bgmListValue = currentBgms
        }
    }

    override fun replaceBgmWithStruct(replaceBgmTrimSection: BgmTrimSection, replaceIndex: Int) {
        // An unknown index or a missing old trimInfo ends the call with no change.
        val old = getBgmTrimSectionList().getOrNull(replaceIndex)
        val oldTrimInfo = old?.trimInfo ?: return
        var bgmFadeInDurationMs = old.afadeInDurationMs
        var bgmFadeOutDurationMs = old.afadeOutDurationMs
        // 替代音乐是否在可替换的音乐期限内
        val duration = replaceBgmTrimSection.struct.duration - replaceBgmTrimSection.struct.offset
        // The usable length of the new track is duration minus offset. If it covers the old
        // musicLength, the trim end is offset plus the old length; otherwise the whole remainder
        // is used and both fades are scaled by duration/oldTrim. Example: oldTrim 10000, fade-in
        // 2000, struct duration 8000 and offset 3000 give duration 5000, end 8000 and fade-in
        // 1000.
        val margeLength: Float
        val oldTrim = oldTrimInfo.musicLength()
        if (duration >= oldTrim) {
            margeLength = oldTrim + replaceBgmTrimSection.struct.offset
        } else {
            margeLength = (duration + replaceBgmTrimSection.struct.offset).toFloat()
            bgmFadeInDurationMs =
                old.afadeInDurationMs / oldTrim.toDouble() * duration.toDouble()
            bgmFadeOutDurationMs =
                old.afadeOutDurationMs / oldTrim.toDouble() * duration.toDouble()
        }
        val currentTrimInfo = old.trimInfo
        // The new trim starts at the struct offset, ends at margeLength, records the struct
        // duration, and keeps the old section's video position.
        replaceBgmTrimSection.trimInfo = BgmTrimInfo(
            replaceBgmTrimSection.struct.offset.toFloat(),
            margeLength,
            replaceBgmTrimSection.struct.duration.toFloat(),
            currentTrimInfo?.videoPosition ?: 0f
        )
        replaceBgmTrimSection.afadeInDurationMs = bgmFadeInDurationMs
        replaceBgmTrimSection.afadeOutDurationMs = bgmFadeOutDurationMs
        LogUtil.i(
            "BgmEditor",
            "[copyBgm] old bgm fade info = {${old.afadeInDurationMs} -- ${old.afadeOutDurationMs}} " +
                    "new bgm fade info = {${replaceBgmTrimSection.afadeInDurationMs} -- ${replaceBgmTrimSection.afadeOutDurationMs}}"
        )
        // The list write and its notification happen in replaceBgmTrimSection under the replace
        // trigger source.
        this.replaceBgmTrimSection(replaceBgmTrimSection, replaceIndex)
    }


    override fun replaceBgmTrimSection(bgmTrimSection: BgmTrimSection, replaceIndex: Int) {
        basicEditMetadata.collectChangeNotify(EDIT_TRIGGER_SOURCE_REPLACE_BGM) {
            val currentBgms = ArrayList<BgmTrimSection>()
            currentBgms.addAll(basicEditMetadata.bgmListValue)
            // An out-of-range index leaves the lambda before bgmListValue is assigned.
            currentBgms.getOrNull(replaceIndex) ?: return@collectChangeNotify
            // Unlike addBgmTrimSection, no sorting happens here, so the list keeps its slot order
            // whatever the new videoPosition is.
            currentBgms[replaceIndex] = bgmTrimSection
            basicEditMetadata.bgmListValue = currentBgms
        }
    }

    override fun deleteBgmTrimSection(index: Int) {
        basicEditMetadata.collectChangeNotify(EDIT_TRIGGER_SOURCE_DELETE_BGM) {
            val currentBgms = ArrayList<BgmTrimSection>()
            currentBgms.addAll(basicEditMetadata.bgmListValue)
            // An index at or past the end is ignored, and nothing is assigned.
            if (index < currentBgms.size) {
                currentBgms.removeAt(index)
                basicEditMetadata.bgmListValue = currentBgms
            }
        }
    }

    override fun deleteAllBgmTrimSection() {
        // Also resets the clip weight, not just the list.
        resetToDefaultData()
    }

    override fun supportAddBgm(mediaTime: Double, mediaDuration: Double): SupportCodeV2 {
        // Only sections starting before mediaDuration are checked, using the default limit of one
        // conflict and a minimum gap of 100.
        return canAddBgmToListAtTime(
            bgmList = getValidBgmClipList(mediaDuration),
            insertTime = mediaTime,
            mediaDuration = mediaDuration
        )
    }

    /**
     * Drops sections without trimInfo and those whose videoPosition is at or after the media
     * duration, so neither can block an insert.
     */
    private fun getValidBgmClipList(duration: Double): List<BgmTrimSection> {
        val list = dependency?.bgmListValue ?: emptyList()
        return list.filter { bgm ->
            val trimSection = bgm.trimInfo
            trimSection != null && trimSection.videoPosition < duration
        }
    }

    private fun canAddBgmToListAtTime(
        bgmList: List<BgmTrimSection>,
        insertTime: Double,
        maxLimit: Int = 1,
        minDuration: Double = 100.0,
        mediaDuration: Double,
    ): SupportCodeV2 {
        // At least minDuration of media must remain after insertTime. For example, mediaDuration
        // 5000 and insertTime 4950 leave 50, so the insert is refused.
        if (mediaDuration - insertTime < minDuration) {
            return SupportCodeV2.UN_SUPPORT_MUSIC_CURRENT_POSITION_NOT_ADD
        }
        // A section conflicts when insertTime lies in [videoPosition - minDuration, endPosition],
        // so an insert just before a section is also caught.
        val conflict = bgmList.filter { bgm ->
            val trimInfo = bgm.trimInfo
            if (trimInfo == null) {
                false
            } else {
                insertTime >= trimInfo.videoPosition - minDuration
                        && insertTime <= trimInfo.endPosition()
            }
        }
        // With the default maxLimit of 1, any conflict refuses the insert. For a section at 1000
        // ending at 3000, insertTime 2000 lies inside it and gives UN_SUPPORT_MUSIC_CONFLICT,
        // while 950 falls in the lead-in gap and gives UN_SUPPORT_MUSIC_CURRENT_POSITION_NOT_ADD.
        if (conflict.size >= maxLimit) {
            conflict.firstOrNull()?.trimInfo?.let { trim ->
                if (insertTime >= trim.videoPosition && insertTime <= trim.endPosition()) {
                    // 两个音乐冲突
                    return SupportCodeV2.UN_SUPPORT_MUSIC_CONFLICT
                } else {
                    // 当前时间位置不可添加BGM
                    return SupportCodeV2.UN_SUPPORT_MUSIC_CURRENT_POSITION_NOT_ADD
                }
            }
            return SupportCodeV2.UN_SUPPORT_MUSIC_CURRENT_POSITION_NOT_ADD

        }
        return SupportCodeV2.SUPPORT
    }

    private fun sortAndRoundBgmTime(currentBgms: ArrayList<BgmTrimSection>) {
        if (currentBgms.size > 1) {
            // Only sorts. With two or more sections, each must have trimInfo, or the !! throws
            // NullPointerException.
            currentBgms.sortBy { it.trimInfo!!.videoPosition }
        }
    }

    /**
     * Default bgmClipWeightValue applied by resetToDefaultData.
     */
    private val bgmClipWeightDefault: Double
        get() = 0.5

    /**
     * Trigger sources passed to collectChangeNotify. Single deletions use the delete source, while
     * deleteAllBgmTrimSection goes through resetToDefaultData and uses none.
     */
    companion object {
        val EDIT_TRIGGER_SOURCE_ADD_BGM = EditTriggerSource.createInstance("ProjectBgmEditor.addBgmTrimSection")
        val EDIT_TRIGGER_SOURCE_REPLACE_BGM = EditTriggerSource.createInstance("ProjectBgmEditor.replaceBgm")
        val EDIT_TRIGGER_SOURCE_DELETE_BGM = EditTriggerSource.createInstance("ProjectBgmEditor.deleteBgmTrimSection")
    }
}
