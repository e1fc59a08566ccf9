/*
 * Keeps the project's sticker effects inside the dependency's meisheEffectParamsV2Value and edits
 * them without changing the stored params object in place. Each write copies the params, changes
 * msStickerEffectList, sorts the list with MSEditorUtils.sortEffectList and assigns the copy back.
 * The per-field setters find the sticker by uuid, copy it, change one property and pass the copy
 * to replaceSticker, so they all share that one write path. The isSupport checks return a
 * SupportCodeV2. splitSticker and copySticker run the matching checks before they build any new
 * effect.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimationType
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import kotlin.math.min

class KMPMSStickerEditor : BaseDefaultConfigProjectEditor<IKMPMSStickerEditorDependency>(), IKMPMSStickerEditor {

    /**
     * Runs the base verification first; with no dependency attached, the reset below is skipped.
     */
    override fun verifyData() {
        super.verifyData()
        dependency?.apply {
            // Reset the legacy params to their empty defaults
            meisheEffectParamsValue = MeisheEffectParams()
        }
    }

    /**
     * A sticker must have at least 100 ms between its start and the end of the media before the
     * shared add check runs. With 5000 ms of media, a start of 4950 leaves 50 ms and returns
     * DURATION_SMALL. With no dependency the result is COMMON_DEFAULT.
     */
    override fun isSupportAddSticker(
        startTimeInMs: Double
    ): SupportCodeV2 {

        return (dependency?.run {
            val totalDuration = totalMediaDurationInMs
            if (totalDuration - startTimeInMs < 100.0) {
                // run is inline, so this return leaves isSupportAddSticker itself, not just the
                // lambda.
                return SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
            }
            val dependencyEffectV2Value = meisheEffectParamsV2Value
            // Passes the V2 params with the CAPTION add type and the fixed limits, and returns the
            // helper's verdict unchanged.
            MSEditorUtils.isSupportAddMeisheEffect(
                dependencyEffectV2Value,
                MeisheEffectAddType.CAPTION,
                startTimeInMs,
                totalDuration,
                10,
                100.0,
                3000.0
            )
        } ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
    }

    /**
     * An effect whose uuid is already in the list is ignored, so adding the same sticker twice
     * keeps one entry. Otherwise the effect is appended, the list is re-sorted and the params copy
     * is stored back. With no dependency, nothing happens.
     */
    override fun addSticker(effect: KMPMSStickerEffect) {
        dependency?.also {
            val effectParamsClone = it.meisheEffectParamsV2Value.copy()
            val effectList = effectParamsClone.msStickerEffectList
            // Inside find, it is the list element, not the dependency from the outer also.
            val existEffect = effectList.find { it.uuid == effect.uuid }
            if (existEffect != null) {
                return
            }
            effectList.add(effect)
            MSEditorUtils.sortEffectList(effectList)
            effectParamsClone.msStickerEffectList = effectList
            it.meisheEffectParamsV2Value = effectParamsClone
        }
    }

    /**
     * An unknown uuid leaves everything unchanged. The matched instance from the current list is
     * removed from the copied list, which is then re-sorted and stored back.
     */
    override fun deleteSticker(uuid: String) {
        dependency?.also {
            getStickerList().find { it.uuid == uuid }?.apply {
                val effectParamsClone = it.meisheEffectParamsV2Value.copy()
                val effectList = effectParamsClone.msStickerEffectList
                effectList.remove(this)
                MSEditorUtils.sortEffectList(effectList)
                effectParamsClone.msStickerEffectList = effectList
                it.meisheEffectParamsV2Value = effectParamsClone
            }
        }
    }

    /**
     * The split point must lie inside the sticker, with both ends counted. Each piece must also
     * last at least 100 ms. For a sticker at 1000..3000, a split at 1050 gives DURATION_SMALL and
     * a split at 2000 gives SUPPORT. An unknown uuid gives COMMON_DEFAULT.
     */
    override fun isSupportSplitSticker(uuid: String, startTimeInMs: Double): SupportCodeV2 {
        getStickerList().firstOrNull { it.uuid == uuid }?.let {
            val effectStartTimeInMs = it.startTimeInMs
            if (!(startTimeInMs in effectStartTimeInMs..it.endTimeInMs)) {
                // 滑块时间不在贴纸范围内
                return SupportCodeV2.UN_SUPPORT_MEISHE_SPLIT_ERROR_TIME_NOT_IN_RANGE
            }
            if (startTimeInMs - it.startTimeInMs < 100.0
                || it.endTimeInMs - startTimeInMs < 100.0
            ) {
                // 分割后的贴纸时长小于最小时长
                return SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
            }
            return SupportCodeV2.SUPPORT
        }
        return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    /**
     * Returns null unless isSupportSplitSticker allows the split. The first piece is a plain copy
     * ending at the split point, and the second, made with copy(true), starts there. For
     * 1000..3000 split at 2000, the pieces are 1000..2000 and 2000..3000. The sticker list itself
     * is not modified here.
     */
    override fun splitSticker(
        uuid: String,
        startTimeInMs: Double
    ): Pair<KMPMSStickerEffect, KMPMSStickerEffect>? {
        val isSupportSplit = isSupportSplitSticker(uuid, startTimeInMs)
        if (isSupportSplit != SupportCodeV2.SUPPORT) {
            return null
        }
        val effect = getStickerList().find { it.uuid == uuid } ?: return null
        // copy() is cast back to the sticker type before its times are changed.
        val originClone = effect.copy() as KMPMSStickerEffect
        val newEffectClone = effect.copy(true)
        originClone.endTimeInMs = startTimeInMs
        newEffectClone.startTimeInMs = startTimeInMs
        // 分割动效的特殊处理
        splitStickerAnimationData(startTimeInMs, originClone, newEffectClone)
        return Pair(originClone, newEffectClone)
    }

    /**
     * The replacement is copied and given the old uuid, so it takes the original's place under the
     * same identity. The original is removed, the copy is added and the list is re-sorted. An
     * unknown uuid is a no-op. Every per-field setter below writes through here.
     */
    override fun replaceSticker(uuid: String, newEffect: KMPMSStickerEffect) {
        dependency?.also {
            val originEffect = getStickerList().find { it.uuid == uuid } ?: return
            val newEffectClone = newEffect.copy() as KMPMSStickerEffect
            newEffectClone.uuid = uuid
            val effectParamsClone = it.meisheEffectParamsV2Value.copy()
            val effectList = effectParamsClone.msStickerEffectList
            effectList.apply {
                remove(originEffect)
                add(newEffectClone)
            }
            MSEditorUtils.sortEffectList(effectList)
            effectParamsClone.msStickerEffectList = effectList
            it.meisheEffectParamsV2Value = effectParamsClone
        }
    }

    /**
     * Stickers and captions are passed together, so captions also occupy tracks and count toward
     * the limit. insertIndex -1 means no free track, and a free span under 100 ms is too short.
     * This must stay in step with the same checks in copySticker.
     */
    override fun isSupportCopySticker(stickerId: String, startTimeInMs: Double): SupportCodeV2 {
        val dependency = dependency ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val list = getStickerList()
        val effect = list.find { it.uuid == stickerId } ?: return SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        val result = MSEditorUtils.calculateInsertTrackIndex(
            effect, list + dependency.meisheEffectParamsV2Value.msCaptionEffectList, 10, startTimeInMs, dependency.totalMediaDurationInMs, 100.0
        )
        return when {
            result.insertIndex == -1 -> SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT
            result.canInsertDuration < 100.0 -> SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
            else -> SupportCodeV2.SUPPORT
        }
    }

    /**
     * Uses the same insert calculation as isSupportCopySticker, then builds a copy under newId at
     * startTimeInMs. The copy's length is the original's length capped by the free span. The copy
     * is placed on the returned track index as its zValue and stored through addSticker.
     */
    override fun copySticker(
        uuid: String,
        newId: String,
        startTimeInMs: Double
    ): Pair<KMPMSStickerEffect?, SupportCodeV2> {
        dependency?.also {
            val stickerList = getStickerList()
            val originEffect = stickerList.find { it.uuid == uuid }
                ?: return Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
            val totalDuration = it.totalMediaDurationInMs
            val result = MSEditorUtils.calculateInsertTrackIndex(
                originEffect,
                stickerList + it.meisheEffectParamsV2Value.msCaptionEffectList,
                10,
                startTimeInMs,
                totalDuration,
                100.0
            )
            if (result.insertIndex == -1) {
                // 已经到达最大贴纸数量位置
                return Pair(null, SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT)
            }
            if (result.canInsertDuration < 100.0) {
                return Pair(null, SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL)
            }
            // Example: an original at 1000..3000 lasts 2000 ms. Copied to 5000 with a free span of
            // 1500, it ends at 6500. With a free span of 2500, it ends at 7000.
            val originEffectDuration =
                originEffect.endTimeInMs - originEffect.startTimeInMs
            val desEffect =
                originEffect.copy(newId).apply {
                    this.startTimeInMs = startTimeInMs
                    this.endTimeInMs =
                        if (result.canInsertDuration > originEffectDuration) (startTimeInMs + originEffectDuration)
                        else (startTimeInMs + result.canInsertDuration)
                    this.zValue = result.insertIndex
                }

            addSticker(desEffect)
            return Pair(desEffect, SupportCodeV2.SUPPORT)
        }
        return Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
    }

    /**
     * An invalid section is ignored. Otherwise start and end are taken from the section as given;
     * animations are not adjusted here. The updated copy replaces the original and the list is
     * re-sorted.
     */
    override fun setStickerTrimInfo(uuid: String, trimInfo: Section) {
        if (!trimInfo.valid()) {
            return
        }
        dependency?.also {
            val originEffect = getStickerList().find { it.uuid == uuid } ?: return
            val newEffectClone = originEffect.copy() as KMPMSStickerEffect
            newEffectClone.startTimeInMs = trimInfo.start
            newEffectClone.endTimeInMs = trimInfo.end
            val effectParamsClone = it.meisheEffectParamsV2Value.copy()
            val effectList = effectParamsClone.msStickerEffectList
            effectList.apply {
                remove(originEffect)
                add(newEffectClone)
            }
            MSEditorUtils.sortEffectList(effectList)
            effectParamsClone.msStickerEffectList = effectList
            it.meisheEffectParamsV2Value = effectParamsClone
        }
    }

    /**
     * Setting the same animation again does nothing. A null animation, or one whose type is not
     * IN, clears the in animation. The out and period setters below follow the same rule with
     * their own types.
     */
    override fun setStickerInAnimation(
        uuid: String,
        animation: KMPMSEffectAnimation?
    ) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        if (originEffect.inAnimation == animation) {
            return
        }
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        if (animation?.type == KMPMSEffectAnimationType.IN) {
            originEffectClone.inAnimation = animation
        } else {
            originEffectClone.inAnimation = null
        }
        replaceSticker(uuid, originEffectClone)
    }

    override fun setStickerOutAnimation(
        uuid: String,
        animation: KMPMSEffectAnimation?
    ) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        if (originEffect.outAnimation == animation) {
            return
        }
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        if (animation?.type == KMPMSEffectAnimationType.OUT) {
            originEffectClone.outAnimation = animation
        } else {
            originEffectClone.outAnimation = null
        }
        replaceSticker(uuid, originEffectClone)
    }

    override fun setStickerPeriodAnimation(
        uuid: String,
        animation: KMPMSEffectAnimation?
    ) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        if (originEffect.periodAnimation == animation) {
            return
        }
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        if (animation?.type == KMPMSEffectAnimationType.PERIOD) {
            originEffectClone.periodAnimation = animation
        } else {
            originEffectClone.periodAnimation = null
        }
        replaceSticker(uuid, originEffectClone)
    }

    /**
     * When the chosen slot holds no animation, the duration is not applied. The copy is still
     * written back through replaceSticker.
     */
    override fun setStickerAnimationDuration(
        uuid: String,
        type: KMPMSEffectAnimationType,
        durationInMs: Double
    ) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        when (type) {
            KMPMSEffectAnimationType.IN -> {
                originEffectClone.inAnimation?.duration = durationInMs
            }

            KMPMSEffectAnimationType.OUT -> {
                originEffectClone.outAnimation?.duration = durationInMs
            }

            KMPMSEffectAnimationType.PERIOD -> {
                originEffectClone.periodAnimation?.duration = durationInMs
            }
        }
        replaceSticker(uuid, originEffectClone)
    }

    /**
     * The pair is stored as the sticker's translation. This and the following setters change one
     * field on a copy and write it back through replaceSticker.
     */
    override fun setStickerTransition(uuid: String, transition: Pair<Float, Float>) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        originEffectClone.translation = transition
        replaceSticker(uuid, originEffectClone)
    }

    override fun setStickerScaleFactor(uuid: String, scaleFactor: Float) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        originEffectClone.scaleFactor = scaleFactor
        replaceSticker(uuid, originEffectClone)
    }

    override fun setStickerRotateDegree(uuid: String, rotateDegree: Float) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        originEffectClone.rotateDegree = rotateDegree
        replaceSticker(uuid, originEffectClone)
    }

    override fun setStickerZValue(uuid: String, zValue: Int) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        originEffectClone.zValue = zValue
        replaceSticker(uuid, originEffectClone)
    }

    override fun setStickerHorizonalFlip(uuid: String, isOn: Boolean) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        originEffectClone.isHorizontalFlip = isOn
        replaceSticker(uuid, originEffectClone)
    }

    override fun setStickerVerticalFlip(uuid: String, isOn: Boolean) {
        val originEffect = getStickerList().find { it.uuid == uuid } ?: return
        val originEffectClone = originEffect.copy() as KMPMSStickerEffect
        originEffectClone.isVerticalFlip = isOn
        replaceSticker(uuid, originEffectClone)
    }

    /**
     * Replaces the whole list with a new ArrayList of the given items. Unlike the other writes, it
     * does not sort the list or check for duplicate uuids.
     */
    override fun setStickerList(list: List<KMPMSStickerEffect>) {
        dependency?.also {
            val effectParamsClone =
                it.meisheEffectParamsV2Value.copy()
            effectParamsClone.msStickerEffectList = ArrayList(list)
            it.meisheEffectParamsV2Value = effectParamsClone
        }
    }

    /**
     * Returns an empty list when there is no dependency or no V2 params.
     */
    override fun getStickerList(): List<KMPMSStickerEffect> {
        return dependency?.meisheEffectParamsV2Value?.msStickerEffectList ?: emptyList()
    }

    /**
     * There are no default stickers; the list is always empty.
     */
    override fun getDefaultStickerList(): List<KMPMSStickerEffect> {
        return emptyList()
    }


    /**
     * Adjusts the two split pieces' animations in priority order: period first, then in plus out,
     * then in alone, then out alone. In every case, the animation facing the cut is dropped from
     * its piece. An animation that the cut falls inside is shortened to the time left before or
     * after the cut.
     */
    private fun splitStickerAnimationData(
        splitTime: Double,
        originClone: KMPMSStickerEffect,
        newEffectClone: KMPMSStickerEffect
    ) {
        val originPeriodAnimation = originClone.periodAnimation
        val newPeriodAnimation = newEffectClone.periodAnimation
        val originInAnimation = originClone.inAnimation
        val originOutAnimation = originClone.outAnimation
        val newOutAnimation = newEffectClone.outAnimation
        // A period animation takes precedence, and in/out are left untouched here. Each piece's
        // period duration is clamped to that piece's length. A 1500 ms period on a 1000 ms piece
        // becomes 1000.
        if (originPeriodAnimation != null && newPeriodAnimation != null) {
            val originDuration = originClone.endTimeInMs - originClone.startTimeInMs
            if (originPeriodAnimation.duration > originDuration) {
                originPeriodAnimation.duration = originDuration
            }
            val newDuration = newEffectClone.endTimeInMs - newEffectClone.startTimeInMs
            if (newPeriodAnimation.duration > newDuration) {
                newPeriodAnimation.duration = newDuration
            }
        } else if (originInAnimation != null && originOutAnimation != null) {
            val inRange =
                originClone.startTimeInMs..originClone.startTimeInMs + originInAnimation.duration
            val outRange =
                newEffectClone.endTimeInMs - originOutAnimation.duration..newEffectClone.endTimeInMs
            // Example: for a sticker at 1000..3000 with a 500 ms in animation, the in range is
            // 1000..1500. A cut at 1200 shortens the first piece's in animation to min(200, 500) =
            // 200.
            if (splitTime in inRange) {
                originInAnimation.duration = min(
                    splitTime - originClone.startTimeInMs,
                    originInAnimation.duration
                )
                originClone.outAnimation = null
                newEffectClone.inAnimation = null
            } else if (splitTime in outRange) {
                newEffectClone.outAnimation?.apply {
                    duration = min(
                        newEffectClone.endTimeInMs - splitTime,
                        duration
                    )
                }
                newEffectClone.inAnimation = null
                originClone.outAnimation = null
            } else {
                originClone.outAnimation = null
                newEffectClone.inAnimation = null
            }
        } else if (originInAnimation != null) {
            val inRange =
                originClone.startTimeInMs..originClone.startTimeInMs + originInAnimation.duration
            if (splitTime in inRange) {
                originInAnimation.duration = min(
                    splitTime - originClone.startTimeInMs,
                    originInAnimation.duration
                )
                newEffectClone.inAnimation = null
            } else {
                newEffectClone.inAnimation = null
            }
        } else if (originOutAnimation != null && newOutAnimation != null) {
            val outRange =
                newEffectClone.endTimeInMs - newOutAnimation.duration..newEffectClone.endTimeInMs
            if (splitTime in outRange) {
                newOutAnimation.duration = min(
                    newEffectClone.endTimeInMs - splitTime,
                    newOutAnimation.duration
                )
                originClone.outAnimation = null
            } else {
                originClone.outAnimation = null
            }
        }
    }
}
