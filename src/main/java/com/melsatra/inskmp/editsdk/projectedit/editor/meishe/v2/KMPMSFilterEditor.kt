/*
 * Edits the filter effects on a project's effect timeline, keeping every filter in the
 * msFilterEffectList of the dependency's meisheEffectParamsV2Value. Each change copies those
 * params, edits the copy's list, re-sorts it with MSEditorUtils.sortEffectList and assigns the
 * copy back to the dependency. The isSupport* methods run the same limit checks as the matching
 * edits and return a SupportCodeV2 without changing anything. splitFilter only builds the two
 * halves and does not store them, and copyFilter stores its result through addFilter. With no
 * dependency attached, methods that edit do nothing and the others return a default code, null or
 * an empty list.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2

import java.util.ArrayList

import kotlin.collections.emptyList

class KMPMSFilterEditor : BaseDefaultConfigProjectEditor<IKMPMSFilterEditorDependency>(), IKMPMSFilterEditor {

    /**
     * After the base checks, the non-V2 meisheEffectParamsValue is reset to a new
     * MeisheEffectParams; the V2 filter list is left as it is.
     */
    override fun verifyData() {
        super.verifyData()
        dependency?.meisheEffectParamsValue = MeisheEffectParams()
    }

    override fun isSupportAddFilter(startTimeInMs: Double): SupportCodeV2 {
        val dependency = dependency ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val totalMediaDurationInMs = dependency.totalMediaDurationInMs
        // Effects must last at least 100 ms
        if (totalMediaDurationInMs - startTimeInMs < 100.0) {
            return SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
        }
        val meisheEffectParams = dependency.meisheEffectParamsV2Value

        // The shared check gets a limit of 10 filters, a 100 ms minimum and a 3000 ms default
        // length.
        return MSEditorUtils.isSupportAddMeisheEffect(
            effectParams = meisheEffectParams,
            addType = MeisheEffectAddType.FILTER,
            startTime = startTimeInMs,
            allDuration = totalMediaDurationInMs,
            maxLimit = 10,
            minDuration = 100.0,
            defaultDuration = 3000.0
        )
    }

    override fun addFilter(effect: KMPMSFilterEffect) {
        val dependency = dependency ?: return
        val oldValue = dependency.meisheEffectParamsV2Value.copy()
        val oldList = oldValue.msFilterEffectList
        // A duplicate uuid is ignored, so each uuid appears at most once in the stored list.
        if (oldList.find { it.uuid == effect.uuid } != null) {
            return
        }
        oldList.add(effect)
        MSEditorUtils.sortEffectList(oldList)
        oldValue.msFilterEffectList = oldList
        dependency.meisheEffectParamsV2Value = oldValue
    }

    override fun deleteFilter(uuid: String) {
        val dependency = dependency ?: return
        val oldList = getFilterList()
        // The lookup uses the current list, and the removal on the copied params' list matches the
        // same effect by equality.
        val existEffect = oldList.firstOrNull { it.uuid == uuid } ?: return
        val oldValue = dependency.meisheEffectParamsV2Value.copy()
        val newList = oldValue.msFilterEffectList
        newList.remove(existEffect)

        MSEditorUtils.sortEffectList(newList)

        oldValue.msFilterEffectList = newList
        dependency.meisheEffectParamsV2Value = oldValue
    }

    override fun isSupportSplitFilter(uuid: String, startTimeInMs: Double): SupportCodeV2 {
        val oldList = getFilterList()
        val existEffect = oldList.firstOrNull { it.uuid == uuid } ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

        // Both range ends count as inside, so a split exactly at an edge gets past this check and
        // then fails the 100 ms check below.
        if (startTimeInMs > existEffect.endTimeInMs || startTimeInMs < existEffect.startTimeInMs) {
            return SupportCodeV2.UN_SUPPORT_MEISHE_SPLIT_ERROR_TIME_NOT_IN_RANGE
        }
        // Each half must be at least 100 ms: for an effect from 1000 to 3000, a split at 1050 is
        // refused and a split at 2000 is allowed.
        if ((startTimeInMs - existEffect.startTimeInMs) < 100.0 || (existEffect.endTimeInMs - startTimeInMs) < 100.0) {
            return SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
        }
        return SupportCodeV2.SUPPORT
    }

    /**
     * Nothing is stored here and no range check is made, so callers should run
     * isSupportSplitFilter first.
     */
    override fun splitFilter(uuid: String, startTimeInMs: Double): Pair<KMPMSFilterEffect, KMPMSFilterEffect>? {
        val oldList = getFilterList()
        val existEffect = oldList.firstOrNull { it.uuid == uuid } ?: return null

        val effect1 = existEffect.copy()
        // Only the second half gets a new uuid, and the first half keeps the original one.
        val effect2 = existEffect.copy(newId = true)
        effect1.endTimeInMs = startTimeInMs
        // The second half starts just after the split point so the two parts don't overlap
        effect2.startTimeInMs = startTimeInMs + 1e-06
        return Pair(effect1, effect2)
    }

    override fun replaceFilter(uuid: String, newEffect: KMPMSFilterEffect) {
        val dependency = dependency ?: return
        val oldList = getFilterList()
        val existEffect = oldList.firstOrNull { it.uuid == uuid } ?: return

        val newValue = newEffect.copy()
        // The replacement takes the old uuid so that later lookups by that uuid still find it, and
        // copying first leaves the caller's object out of the list.
        newValue.uuid = uuid

        val oldValue = dependency.meisheEffectParamsV2Value.copy()
        val newList = oldValue.msFilterEffectList

        newList.remove(existEffect)
        newList.add(newValue)
        MSEditorUtils.sortEffectList(newList)

        oldValue.msFilterEffectList = newList
        dependency.meisheEffectParamsV2Value = oldValue
    }

    override fun isSupportCopyFilter(filterId: String, startTimeInMs: Double): SupportCodeV2 {
        val dependency = dependency ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val list = getFilterList()
        val effect = list.find { it.uuid == filterId } ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val result = MSEditorUtils.calculateInsertTrackIndex(
            effect, list, 10, startTimeInMs, dependency.totalMediaDurationInMs, 100.0
        )
        return when {
            // An insertIndex of -1 means no free track is left within the limit of 10.
            result.insertIndex == -1 -> SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT
            result.canInsertDuration < 100.0 -> SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
            else -> SupportCodeV2.SUPPORT
        }
    }

    override fun copyFilter(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSFilterEffect?, SupportCodeV2> {
        val dependency = dependency ?: return Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
        val oldList = getFilterList()
        // copyFilter runs the same checks as isSupportCopyFilter and then stores the new effect.
        val existEffect = oldList.firstOrNull { it.uuid == uuid } ?: return Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
        val totalMediaDurationInMs = dependency.totalMediaDurationInMs

        val calculateResult = MSEditorUtils.calculateInsertTrackIndex(
            currentMeiSheEffect = existEffect,
            effectList = oldList,
            maxLimit = 10,
            currentTime = startTimeInMs,
            allDuration = totalMediaDurationInMs,
            minDuration = 100.0
        )

        if (calculateResult.insertIndex == -1) {
            return Pair(null, SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT)
        }
        val canInsertDuration = calculateResult.canInsertDuration
        if (canInsertDuration < 100.0) {
            return Pair(null, SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL)
        }
        val newEffect = existEffect.copy(newId)
        newEffect.startTimeInMs = startTimeInMs
        val effectOldDuration = existEffect.endTimeInMs - existEffect.startTimeInMs
        // The copy keeps the original length when there is room and is otherwise cut short: a 2000
        // ms effect pasted at 5000 with 1500 ms free ends at 6500, and with 4000 ms free it ends
        // at 7000.
        newEffect.endTimeInMs = if (canInsertDuration > effectOldDuration) {
            startTimeInMs + effectOldDuration
        } else {
            startTimeInMs + canInsertDuration
        }
        // The track index from the calculation becomes the copy's zValue.
        newEffect.zValue = calculateResult.insertIndex

        addFilter(newEffect)

        return Pair(newEffect, SupportCodeV2.SUPPORT)
    }

    override fun setFilterTrimInfo(uuid: String, trimInfo: Section) {
        // A section that fails its own valid() check is ignored.
        if (!trimInfo.valid()) {
            return
        }
        val dependency = dependency ?: return
        val oldList = getFilterList()
        val existEffect = oldList.firstOrNull { it.uuid == uuid } ?: return

        // The trimmed effect is a copy with the same uuid that takes the old one's place.
        val newEffect = existEffect.copy()
        newEffect.startTimeInMs = trimInfo.start
        newEffect.endTimeInMs = trimInfo.end

        val oldValue = dependency.meisheEffectParamsV2Value.copy()
        val newList = oldValue.msFilterEffectList
        newList.remove(existEffect)
        newList.add(newEffect)
        MSEditorUtils.sortEffectList(newList)

        oldValue.msFilterEffectList = newList
        dependency.meisheEffectParamsV2Value = oldValue
    }

    override fun setFilterList(list: List<KMPMSFilterEffect>) {
        val dependency = dependency ?: return
        val newMeisheEffectParams = dependency.meisheEffectParamsV2Value.copy()
        // The list is stored in the given order without sorting, and wrapping it in a new
        // ArrayList keeps later changes to the caller's list from reaching the params.
        newMeisheEffectParams.msFilterEffectList = ArrayList(list)
        dependency.meisheEffectParamsV2Value = newMeisheEffectParams
    }

    override fun getFilterList(): List<KMPMSFilterEffect> {
        // This returns an empty list when there is no dependency or no params.
        return dependency?.meisheEffectParamsV2Value?.msFilterEffectList ?: emptyList()
    }

    override fun getDefaultFilterList(): List<KMPMSFilterEffect> {
        // There are no default filters, so this always returns an empty list.
        return emptyList()
    }
}
