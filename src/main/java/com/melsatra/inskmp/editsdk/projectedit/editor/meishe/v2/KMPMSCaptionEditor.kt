/*
 * Keeps the caption effects stored in the dependency's V2 Meishe effect params and changes them
 * without editing the stored params in place. Each write makes a copy of the params with copy(),
 * changes its caption list, sorts the list with MSEditorUtils.sortEffectList, and assigns the
 * whole object back to the dependency. The isSupport* checks return a SupportCodeV2, and add,
 * split and copy use the same 100 ms minimum. The per-property setters edit a copy of one caption
 * and hand it to replaceCaption. When that caption isSingleCaption, they also copy the new value
 * into editorConfig.styleInfo. Most methods do nothing when the uuid is not found.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionFont
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionItem
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2

/**
 * Reads and writes caption state through the dependency's meisheEffectParamsV2Value, while caption
 * style defaults live in editorConfig.
 */
class KMPMSCaptionEditor : BaseProjectEditor<IKMPMSCaptionEditorDependency, KMPMSCaptionEditorConfig>(), IKMPMSCaptionEditor {

    companion object {
        private const val TAG = "KMPMSCaptionEditor"
    }

    /**
     * After the base verification, resets the dependency's meisheEffectParamsValue to a fresh
     * MeisheEffectParams; the V2 params that this editor edits are left as they are.
     */
    override fun verifyData() {
        super.verifyData()
        dependency?.meisheEffectParamsValue = MeisheEffectParams()
    }

    /**
     * Needs at least 100 ms between startTimeInMs and the end of the media. For example, a total
     * of 5000 with a start of 4950 leaves 50 and returns the duration-too-small code. Otherwise
     * MSEditorUtils decides, against the existing V2 effects, using the caption type and the
     * constants passed here.
     */
    override fun isSupportAddCaption(startTimeInMs: Double): SupportCodeV2 {
        val dependency = dependency ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val totalDurationInMs = dependency.totalMediaDurationInMs
        if (totalDurationInMs - startTimeInMs < 100.0) {
            return SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
        }
        val existEffectList = dependency.meisheEffectParamsV2Value
        return MSEditorUtils.isSupportAddMeisheEffect(
            existEffectList,
            MeisheEffectAddType.CAPTION,
            startTimeInMs,
            totalDurationInMs,
            10,
            100.0,
            3000.0
        )
    }

    /**
     * Does nothing if a caption with the same uuid already exists, so adding the same effect twice
     * keeps a single entry.
     */
    override fun addCaption(effect: KMPMSCaptionEffect) {
        val dependency = dependency ?: return
        val effectList = dependency.meisheEffectParamsV2Value.copy()
        val captionList = effectList.msCaptionEffectList
        if (captionList.find { it.uuid == effect.uuid } != null) {
            return
        }
        captionList.add(effect)
        // sorts the list in place
        MSEditorUtils.sortEffectList(captionList)
        effectList.msCaptionEffectList = captionList
        // Assigning a new params object, rather than changing the stored one, is how every write
        // here reaches the dependency.
        dependency.meisheEffectParamsV2Value = effectList
    }

    /**
     * Finds the target in the current list, then removes it from the copied params' list.
     * List.remove matches by equals, so the copy's list must still hold an element equal to the
     * one found.
     */
    override fun deleteCaption(uuid: String) {
        val dependency = dependency ?: return
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val effectList = dependency.meisheEffectParamsV2Value.copy()
        effectList.msCaptionEffectList.remove(targetCaption)
        MSEditorUtils.sortEffectList(effectList.msCaptionEffectList)
        dependency.meisheEffectParamsV2Value = effectList
    }

    /**
     * Beyond the null check, the dependency is not used here. The split time may be anywhere in
     * the caption's range, both ends included, but each resulting part must last at least 100 ms.
     * For a caption from 1000 to 1500, splitting at 1050 gives 50 and fails, while splitting at
     * 1200 gives 200 and 300 and returns SUPPORT.
     */
    override fun isSupportSplitCaption(uuid: String, startTimeInMs: Double): SupportCodeV2 {
        val dependency = dependency ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val ret = startTimeInMs in targetCaption.startTimeInMs..targetCaption.endTimeInMs
        if (!ret) {
            return SupportCodeV2.UN_SUPPORT_MEISHE_SPLIT_ERROR_TIME_NOT_IN_RANGE
        }
        val newDuration1InMs = startTimeInMs - targetCaption.startTimeInMs
        val newDuration2InMs = targetCaption.endTimeInMs - startTimeInMs
        return if (newDuration1InMs < 100.0
            || newDuration2InMs < 100.0
        ) {
            SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
        } else {
            SupportCodeV2.SUPPORT
        }
    }

    /**
     * Builds both parts but stores neither in the dependency, so the caller must write them back,
     * for example with replaceCaption and addCaption. Returns null unless isSupportSplitCaption
     * returns SUPPORT.
     */
    override fun splitCaption(uuid: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect, KMPMSCaptionEffect>? {
        if (isSupportSplitCaption(uuid, startTimeInMs) != SupportCodeV2.SUPPORT) {
            return null
        }
        var captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return null
        val copyOfTarget1 = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        val copyOfTarget2 = targetCaption.copy(true)
        // The first part keeps the original start and ends at the split point. The second part,
        // made with copy(true), starts at the split point and keeps the original end.
        copyOfTarget1.endTimeInMs = startTimeInMs
        copyOfTarget2.startTimeInMs = startTimeInMs
        return Pair(copyOfTarget1, copyOfTarget2)
    }

    /**
     * Stores a copy of newEffect under the old uuid, so the caption keeps its identity even if
     * newEffect has another uuid. The new copy is appended, and the sort then restores list order.
     * Does nothing when uuid is not found.
     */
    override fun replaceCaption(uuid: String, newEffect: KMPMSCaptionEffect) {
        val dependency = dependency ?: return
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (newEffect as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        newCaption.uuid = uuid
        val effectList = dependency.meisheEffectParamsV2Value.copy()
        effectList.msCaptionEffectList.remove(targetCaption)
        effectList.msCaptionEffectList.add(newCaption)
        MSEditorUtils.sortEffectList(effectList.msCaptionEffectList)
        dependency.meisheEffectParamsV2Value = effectList
    }

    /**
     * Works out the insert track against captions and stickers together. An insertIndex of -1
     * means no track is free, and less than 100 ms of room means the duration is too small.
     */
    override fun isSupportCopyCaption(captionId: String, startTimeInMs: Double): SupportCodeV2 {
        val dependency = dependency ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val list = getCaptionList()
        val effect = list.find { it.uuid == captionId } ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val result = MSEditorUtils.calculateInsertTrackIndex(
            effect, list + dependency.meisheEffectParamsV2Value.msStickerEffectList, 10, startTimeInMs, dependency.totalMediaDurationInMs, 100.0
        )
        return when {
            result.insertIndex == -1 -> SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT
            result.canInsertDuration < 100.0 -> SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
            else -> SupportCodeV2.SUPPORT
        }
    }

    /**
     * Runs the same track check as isSupportCopyCaption, then adds a copy under newId that starts
     * at startTimeInMs.
     */
    override fun copyCaption(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect?, SupportCodeV2> {
        val dependency = dependency ?: return Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid }
            ?: return Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
        val totalDurationInMs = dependency.totalMediaDurationInMs
        val existEffectList = captionList + dependency.meisheEffectParamsV2Value.msStickerEffectList
        val calculateInsertTrackIndexParams = MSEditorUtils.calculateInsertTrackIndex(
            targetCaption,
            existEffectList,
            10,
            startTimeInMs,
            totalDurationInMs,
            100.0
        )
        if (calculateInsertTrackIndexParams.insertIndex == -1) {
            return Pair(null, SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT)
        }
        if (calculateInsertTrackIndexParams.canInsertDuration < 100.0) {
            return Pair(null, SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL)
        }
        val newEffect = targetCaption.copy(newId)
        newEffect.startTimeInMs = startTimeInMs
        val originEffectDuration = targetCaption.endTimeInMs - targetCaption.startTimeInMs
        // The copy ends at the start plus the smaller of the original duration and the free room.
        // For example, an original caption from 2000 to 5000 lasts 3000; with 1200 ms free and a
        // start of 8000, the copy ends at 9200.
        newEffect.endTimeInMs = if (calculateInsertTrackIndexParams.canInsertDuration > originEffectDuration) {
            newEffect.startTimeInMs + originEffectDuration
        } else {
            newEffect.startTimeInMs + calculateInsertTrackIndexParams.canInsertDuration
        }
        // The track found becomes the copy's zValue. addCaption skips a newId that already exists,
        // but the copy and SUPPORT are still returned.
        newEffect.zValue = calculateInsertTrackIndexParams.insertIndex
        addCaption(newEffect)
        return Pair(newEffect, SupportCodeV2.SUPPORT)
    }

    /**
     * Style info lives only in editorConfig and does not touch the dependency's params.
     */
    override fun setCaptionStyleInfo(styleInfo: KMPMSCaptionStyleInfo) {
        editorConfig.styleInfo = styleInfo
    }

    override fun getCaptionStyleInfo(): KMPMSCaptionStyleInfo = editorConfig.styleInfo

    /**
     * Returns early when trimInfo.valid() is false. The section's start and end are written
     * directly, with no 100 ms minimum check like the one in add and split.
     */
    override fun setCaptionTrimInfo(uuid: String, trimInfo: Section) {
        if (!trimInfo.valid()) {
            return
        }
        val dependency = dependency ?: return
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        newCaption.startTimeInMs = trimInfo.start
        newCaption.endTimeInMs = trimInfo.end
        val effectList = dependency.meisheEffectParamsV2Value.copy()
        effectList.msCaptionEffectList.remove(targetCaption)
        effectList.msCaptionEffectList.add(newCaption)
        MSEditorUtils.sortEffectList(effectList.msCaptionEffectList)
        dependency.meisheEffectParamsV2Value = effectList
    }

    override fun setCaptionText(uuid: String, index: Int, text: String) {
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        // An out-of-range index leaves the text unchanged, but replaceCaption still stores the
        // copy.
        if (index in 0 until newCaption.captionItemList.size) {
            (newCaption.captionItemList[index] as KMPMSCaptionItem).text = text
        }
        replaceCaption(uuid, newCaption)
    }

    override fun setCaptionFont(uuid: String, index: Int, font: KMPMSCaptionFont) {
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        if (index in 0 until newCaption.captionItemList.size) {
            (newCaption.captionItemList[index] as KMPMSCaptionItem).font = font
        }
        // For a single caption, the font also becomes the style default, stored as a copy.
        if (newCaption.isSingleCaption()) {
            editorConfig.styleInfo.font = font.copy()
        }
        replaceCaption(uuid, newCaption)
    }

    override fun setCaptionTextColor(uuid: String, index: Int, colorARGB: IntArray) {
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        if (index in 0 until newCaption.captionItemList.size) {
            // Keeps the item's existing alpha by writing it into index 0 of the caller's colorARGB
            // array. That same array is then stored on the item, while styleInfo gets its own
            // copy.
            val originColor = (newCaption.captionItemList[index] as KMPMSCaptionItem).colorARGB
            colorARGB[0] = originColor[0]
            (newCaption.captionItemList[index] as KMPMSCaptionItem).colorARGB = colorARGB
        }
        if (newCaption.isSingleCaption()) {
            editorConfig.styleInfo.colorARGB = colorARGB.copyOf()
        }
        replaceCaption(uuid, newCaption)
    }

    override fun setCaptionTextAlpha(uuid: String, index: Int, alpha: Int) {
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        // Unlike the other setters, this one calls replaceCaption only when the index is valid. An
        // empty color array leaves the alpha unchanged.
        if (index in 0 until newCaption.captionItemList.size) {
            val color = (newCaption.captionItemList[index] as KMPMSCaptionItem).colorARGB
            if (color.isNotEmpty()) {
                color[0] = alpha
            }
            if (newCaption.isSingleCaption()) {
                editorConfig.styleInfo.colorARGB = color.copyOf()
            }
            replaceCaption(uuid, newCaption)
        }
    }

    // 0..1.0f
    override fun setCaptionOpacity(uuid: String, opacity: Float) {
        // Values outside 0 to 1 are dropped, so 1.2 changes nothing.
        if (opacity !in 0f..1.0f) {
            return
        }
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        newCaption.opacity = opacity
        if (newCaption.isSingleCaption()) {
            editorConfig.styleInfo.opacity = opacity
        }
        replaceCaption(uuid, newCaption)
    }

    /**
     * The translation pair is stored on the caption, and also in styleInfo for a single caption.
     */
    override fun setCaptionTranslation(uuid: String, translation: Pair<Float, Float>) {
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        newCaption.translation = translation
        if (newCaption.isSingleCaption()) {
            editorConfig.styleInfo.translation = translation
        }
        replaceCaption(uuid, newCaption)
    }

    /**
     * Applies the scale factor to the caption and, for a single caption, to the style default.
     */
    override fun setCaptionScaleFactor(uuid: String, scaleFactor: Float) {
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        newCaption.scaleFactor = scaleFactor
        if (newCaption.isSingleCaption()) {
            editorConfig.styleInfo.scaleFactor = scaleFactor
        }
        replaceCaption(uuid, newCaption)
    }

    /**
     * Applies the rotation to the caption and, for a single caption, to the style default.
     */
    override fun setCaptionRotateDegree(uuid: String, rotateDegree: Float) {
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        newCaption.rotateDegree = rotateDegree
        if (newCaption.isSingleCaption()) {
            editorConfig.styleInfo.rotateDegree = rotateDegree
        }
        replaceCaption(uuid, newCaption)
    }

    /**
     * Unlike the other setters, it does not copy the z value into styleInfo.
     */
    override fun setCaptionZValue(uuid: String, zValue: Int) {
        val captionList = getCaptionList()
        val targetCaption = captionList.find { it.uuid == uuid } ?: return
        val newCaption = (targetCaption as IKMPMeisheEffect).copy() as KMPMSCaptionEffect
        newCaption.zValue = zValue
        replaceCaption(uuid, newCaption)
    }

    /**
     * Replaces the whole caption list with a new ArrayList holding the given captions. It does not
     * sort them or check for duplicate uuids, unlike addCaption.
     */
    override fun setCaptionList(list: List<KMPMSCaptionEffect>) {
        val dependency = this.dependency ?: return
        val effectList = dependency.meisheEffectParamsV2Value.copy()
        effectList.msCaptionEffectList = ArrayList(list)
        dependency.meisheEffectParamsV2Value = effectList
    }

    /**
     * Returns the caption list of the params the dependency currently holds, or an empty list when
     * there is no dependency or its params are null.
     */
    override fun getCaptionList(): List<KMPMSCaptionEffect> = dependency?.meisheEffectParamsV2Value?.msCaptionEffectList ?: emptyList()

}
