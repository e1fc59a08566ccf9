/*
 * Edits compound caption effects held by an IMSEffectDependency, which this class reaches through
 * a weak reference set in init. The add, delete, split, replace, copy and set methods each fetch
 * the dependency, then run their change inside collectChangeNotify, tagged with that operation's
 * trigger source. Inside that block they find the effect by id in getMeisheCaptionEffectList and
 * either mutate it in place or pass it to addMeisheEffect, updateMeisheEffect or
 * deleteMeisheEffect. Getters and the support* checks read the same list without opening a
 * notification scope. If the weak reference is empty, setters do nothing and queries return null
 * or false.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.CaptionItem
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSCompoundCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.TextColor
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil

class MSCaptionEditor : IMSCaptionEditor {

    /**
     * There is one trigger source per mutating operation, each created from the method's own name
     * string. Each edit method passes its constant to collectChangeNotify.
     */
    companion object {
        val EDIT_TRIGGER_SOURCE_ADD_CAPTION =
            EditTriggerSource.createInstance("MSCaptionEditor.addCaption")
        val EDIT_TRIGGER_SOURCE_DELETE_CAPTION =
            EditTriggerSource.createInstance("MSCaptionEditor.deleteCaption")
        val EDIT_TRIGGER_SOURCE_SPLIT_CAPTION =
            EditTriggerSource.createInstance("MSCaptionEditor.splitCaption")
        val EDIT_TRIGGER_SOURCE_REPLACE_CAPTION =
            EditTriggerSource.createInstance("MSCaptionEditor.replaceCaption")
        val EDIT_TRIGGER_SOURCE_COPY_CAPTION =
            EditTriggerSource.createInstance("MSCaptionEditor.copyCaption")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_START_TIME =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionStartTimeInMS")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_END_TIME =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionEndTimeInMS")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_ROTATE =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionRotate")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_SCALE =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionScale")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_TRANSITION =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionTransition")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_TEXT =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionText")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_COLOR =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionTextColor")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_FONT =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionTextFont")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_ALPHA =
            EditTriggerSource.createInstance("MSCaptionEditor.setCaptionTextAlpha")
    }

    private val tag: String = "MSCaptionEditor"

    /**
     * This is lateinit, so init must run before any other method, or the first dependencyRef
     * access throws. Once set, a null from get() makes every method return early instead of
     * failing.
     */
    private lateinit var dependencyRef: EditWeakRef<IMSEffectDependency>

    /**
     * Calling init again replaces the reference, and later calls then use the new dependency.
     */
    fun init(dependency: IMSEffectDependency) {
        dependencyRef = EditWeakRef(dependency)
    }

    override fun addCaption(addTimeInMS: Double, effect: MSCompoundCaptionEffect) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_ADD_CAPTION) {
            dependency.addMeisheEffect(effect)
            return@collectChangeNotify
        }
    }

    /**
     * An unknown effectId ends the block without calling deleteMeisheEffect.
     */
    override fun deleteCaption(effectId: String) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_DELETE_CAPTION) {
            val effect = getCaptionEffect(effectId) ?: return@collectChangeNotify
            dependency.deleteMeisheEffect(effect)
            return@collectChangeNotify
        }
    }

    /**
     * The end is computed as start plus duration. Example: start 1000, duration 3000, so end is
     * 4000. Splitting at 2500 gives left and right parts of 1500 each. The original then ends at
     * 2,500,000 us, and the new effect spans 2,500,000 to 4,000,000 us. Splitting at 1050 leaves a
     * left part of 50, so nothing changes.
     */
    override fun splitCaption(
        effectId: String,
        videoTrackTimeInMS: Double,
        totalVideoDurationInMS: Double
    ) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SPLIT_CAPTION) {
            val effect = getCaptionEffect(effectId) ?: return@collectChangeNotify
            //时长不超过100ms的效果不分割
            if (effect.timePosition.durationInMs <= 100) {
                return@collectChangeNotify
            }
            val start = effect.timePosition.startTimeInMs
            val end = effect.timePosition.durationInMs + start
            //判断分割的是否在当前片段上，分割前后的时长均不能小于100ms
            if (start < videoTrackTimeInMS && videoTrackTimeInMS < end) {
                val spiltLeftDuration = videoTrackTimeInMS - start
                val spiltRightDuration = end - videoTrackTimeInMS
                if (spiltLeftDuration < 100 || spiltRightDuration < 100) {
                    return@collectChangeNotify
                }
                // newEffect is taken before the original's end is moved, and its start and end are
                // then assigned explicitly below.
                val newEffect = effect.copy(true)

                // The value (spiltLeftDuration + start) equals videoTrackTimeInMS, so both halves
                // meet exactly at the split point, converted from ms to us.
                effect.timePosition.endTimeInUs = (spiltLeftDuration + start) * 1000
                newEffect.timePosition.startTimeInUs = videoTrackTimeInMS * 1000
                newEffect.timePosition.endTimeInUs = (spiltRightDuration + videoTrackTimeInMS) * 1000
                // The shortened original is updated before the second half is added. Both calls
                // run in the same notification scope.
                dependency.updateMeisheEffect(effect)
                dependency.addMeisheEffect(newEffect)
            }
            return@collectChangeNotify
        }
    }

    /**
     * The block only checks that effectId exists. The type-equality rule is applied only by
     * supportReplaceCaption, so callers that need it must check that first.
     */
    override fun replaceCaption(effectId: String, newEffect: MSCompoundCaptionEffect) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_REPLACE_CAPTION) {
            if (!containsCaption(effectId)) {
                return@collectChangeNotify
            }
            // updateMeisheEffect receives the result of newEffect.copy(effectId), not newEffect
            // itself.
            val effect = newEffect.copy(effectId)
            dependency.updateMeisheEffect(effect)
            return@collectChangeNotify
        }
    }

    /**
     * Only the start of the copy is reassigned. Example: addTimeInMS 5000 gives startTimeInUs
     * 5,000,000. The end is left as produced by copy(true).
     */
    override fun copyCaption(effectId: String, addTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_COPY_CAPTION) {
            val effect = getCaptionEffect(effectId) ?: return@collectChangeNotify
            val newEffect = effect.copy(true)
            newEffect.timePosition.startTimeInUs = addTimeInMS * 1000
            dependency.addMeisheEffect(newEffect)
            return@collectChangeNotify
        }
    }

    /**
     * The effect is changed in place on the object from the dependency's list, with no
     * updateMeisheEffect call. Negative starts are ignored, but the new start is not compared with
     * the end. Example: 1.5 ms becomes 1500 us.
     */
    override fun setCaptionStartTimeInMS(effectId: String, startTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_START_TIME) {
            val effect = getCaptionEffect(effectId) ?: return@collectChangeNotify
            if (startTimeInMS < 0) return@collectChangeNotify
            LogUtil.i(tag, "setCaptionStartTimeInMS. effectId: $effectId, startTimeInMS: $startTimeInMS")
            effect.timePosition.startTimeInUs = startTimeInMS * 1000
        }
    }

    override fun getCaptionStartTimeInMS(effectId: String): Double? {
        return getCaptionEffect(effectId)?.timePosition?.startTimeInMs
    }

    /**
     * The new end must be at least 100 ms after the current start. Example: with start 2000, an
     * end of 2050 is ignored and 2100 becomes 2,100,000 us. The log line runs before this check,
     * so rejected values are logged too.
     */
    override fun setCaptionEndTimeInMS(effectId: String, endTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_END_TIME) {
            val effect = getCaptionEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setCaptionEndTimeInMS. effectId: $effectId, endTimeInMS: $endTimeInMS")
            if (endTimeInMS - effect.timePosition.startTimeInMs >= 100) {
                effect.timePosition.endTimeInUs = endTimeInMS * 1000
            }
        }
    }

    override fun getCaptionEndTimeInMS(effectId: String): Double? {
        return getCaptionEffect(effectId)?.timePosition?.endTimeInMs
    }

    /**
     * The rotation is written straight onto spacePosition, with no range check or normalisation.
     */
    override fun setCaptionRotate(effectId: String, rotate: Float) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_ROTATE) {
            val effect = getCaptionEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setCaptionRotate. effectId: $effectId, rotate: $rotate")
            effect.spacePosition.rotationZ = rotate
        }
    }

    override fun getCaptionRotate(effectId: String): Float? {
        return getCaptionEffect(effectId)?.spacePosition?.rotationZ
    }

    /**
     * The scale factor is stored as given. Zero or negative values are not rejected here.
     */
    override fun setCaptionScale(effectId: String, scale: Float) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_SCALE) {
            val effect = getCaptionEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setCaptionScale. effectId: $effectId, scale: $scale")
            effect.spacePosition.scaleFactor = scale
        }
    }

    override fun getCaptionScale(effectId: String): Float? {
        return getCaptionEffect(effectId)?.spacePosition?.scaleFactor
    }

    /**
     * The pair is stored as the translation offset unchanged.
     */
    override fun setCaptionTransition(effectId: String, transition: Pair<Float, Float>) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_TRANSITION) {
            val effect = getCaptionEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setCaptionTransition. effectId: $effectId, transition: $transition")
            effect.spacePosition.translationOffset = transition
        }
    }

    override fun getCaptionTransition(effectId: String): Pair<Float, Float>? {
        return getCaptionEffect(effectId)?.spacePosition?.translationOffset
    }

    /**
     * The item is mutated, then written back through updateCaptionItem, so the effect's
     * captionItems property is reassigned as well. A missing effect or an out-of-range index ends
     * the block with no change.
     */
    override fun setCaptionText(effectId: String, captionIndex: Int, content: String) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_TEXT) {
            val captionItem = getCaptionItem(effectId, captionIndex) ?: return@collectChangeNotify
            LogUtil.i(tag,
                "setCaptionText. effectId: $effectId, captionIndex: $captionIndex, content: $content"
            )
            captionItem.text = content
            updateCaptionItem(effectId, captionIndex, captionItem)
        }
    }

    override fun getCaptionText(effectId: String, captionIndex: Int): String? {
        return getCaptionItem(effectId, captionIndex)?.text
    }

    /**
     * This follows the same fetch, mutate and write-back path as setCaptionText, replacing the
     * whole TextColor.
     */
    override fun setCaptionTextColor(effectId: String, captionIndex: Int, color: TextColor) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_COLOR) {
            val captionItem = getCaptionItem(effectId, captionIndex) ?: return@collectChangeNotify
            LogUtil.i(tag, "setCaptionTextColor. effectId: $effectId, captionIndex: $captionIndex, color: $color")
            captionItem.textColor = color
            updateCaptionItem(effectId, captionIndex, captionItem)
        }
    }

    override fun getCaptionTextColor(effectId: String, captionIndex: Int): TextColor? {
        return getCaptionItem(effectId, captionIndex)?.textColor
    }

    /**
     * The font name is stored in the item's family field.
     */
    override fun setCaptionTextFont(effectId: String, captionIndex: Int, fontName: String) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_FONT) {
            val captionItem = getCaptionItem(effectId, captionIndex) ?: return@collectChangeNotify
            LogUtil.i(tag, "setCaptionTextFont. effectId: $effectId, captionIndex: $captionIndex, fontName: $fontName")
            captionItem.family = fontName
            updateCaptionItem(effectId, captionIndex, captionItem)
        }
    }

    override fun getCaptionTextFont(effectId: String, captionIndex: Int): String? {
        return getCaptionItem(effectId, captionIndex)?.family
    }

    /**
     * Only the alpha of the existing TextColor object is changed. If the item has no textColor, it
     * stays null and the alpha is dropped.
     */
    override fun setCaptionTextAlpha(effectId: String, captionIndex: Int, alpha: Float) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_ALPHA) {
            val captionItem = getCaptionItem(effectId, captionIndex) ?: return@collectChangeNotify
            LogUtil.i(tag, "setCaptionTextAlpha. effectId: $effectId, captionIndex: $captionIndex, alpha: $alpha")
            captionItem.textColor =
                captionItem.textColor?.also { textColor ->
                    textColor.a =
                        alpha
                }
            updateCaptionItem(effectId, captionIndex, captionItem)
        }
    }

    /**
     * This reads alpha through getCaptionTextColor, so a missing effect, item or color all yield
     * null.
     */
    override fun getCaptionTextAlpha(effectId: String, captionIndex: Int): Float? {
        return getCaptionTextColor(effectId, captionIndex)?.a
    }

    /**
     * This is public and does not wrap its work in collectChangeNotify. The set methods call it
     * from inside their own scope. Indices outside 0 until size are ignored. A modified copy of
     * the list is assigned back rather than editing the current list.
     */
    fun updateCaptionItem(
        effectId: String,
        captionIndex: Int,
        newCaptionItem: CaptionItem
    ) {
        val effect = getCaptionEffect(effectId) ?: return
        if (captionIndex < 0 || captionIndex >= effect.captionItems.size) {
            return
        }
        effect.captionItems = effect.captionItems.toMutableList().apply {
            set(captionIndex, newCaptionItem)
        }
    }

    /**
     * The remaining-time check runs first, before the dependency is read. Example: total 10000,
     * media time 9950 and minimum 100 leave 50, so the result is false. Otherwise, captions whose
     * open interval strictly contains mediaTimeInMS are counted, and the result is true while that
     * count is below maxLimit.
     */
    override fun supportAddCaption(
        mediaTimeInMS: Double,
        maxLimit: Int,
        allDurationInMS: Double,
        minDurationInMS: Double
    ): Boolean {
        if (allDurationInMS - mediaTimeInMS < minDurationInMS) {
            //剩余时长不够最低要求
            return false
        }
        //mediaTime所在时间的片段数是否够了
        val dependency = dependencyRef.get() ?: return false
        val captionNum = dependency.getMeisheCaptionEffectList().filter {
            it.timePosition.startTimeInMs < mediaTimeInMS && mediaTimeInMS < it.timePosition.endTimeInMs
        }.size
        return captionNum < maxLimit
    }

    override fun supportDeleteCaption(effectId: String): Boolean {
        return containsCaption(effectId)
    }

    /**
     * Replacement is allowed only when the old and new effects have the same type. A missing
     * effectId gives false.
     */
    override fun supportReplaceCaption(effectId: String, newEffect: MSCompoundCaptionEffect): Boolean {
        val oldEffect = getCaptionEffect(effectId) ?: return false
        return oldEffect.type == newEffect.type
    }

    /**
     * These are the same bounds as splitCaption, except the end comes from endTimeInMs. Example:
     * start 1000, end 1150, split at 1075 leaves 75 on each side, so the result is false.
     */
    override fun supportSplitCaption(effectId: String, videoTrackTimeInMS: Double): Boolean {
        val captionEffect = getCaptionEffect(effectId) ?: return false
        val start = captionEffect.timePosition.startTimeInMs
        val end = captionEffect.timePosition.endTimeInMs
        if (start < videoTrackTimeInMS && videoTrackTimeInMS < end) {
            val spiltLeftDuration = videoTrackTimeInMS - start
            val spiltRightDuration = end - videoTrackTimeInMS
            if (spiltLeftDuration < 100 || spiltRightDuration < 100) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Scaling, rotating and translating require only that the caption exists.
     */
    override fun supportScaleCaption(effectId: String): Boolean {
        return containsCaption(effectId)
    }

    override fun supportRotateCaption(effectId: String): Boolean {
        return containsCaption(effectId)
    }

    override fun supportTransitionCaption(effectId: String): Boolean {
        return containsCaption(effectId)
    }

    /**
     * The source caption must exist. After that, the same remaining-time and overlap-limit rules
     * as supportAddCaption apply at mediaTimeInMS.
     */
    override fun supportCopyCaption(
        effectId: String,
        mediaTimeInMS: Double,
        maxLimit: Int,
        allDurationInMS: Double,
        minDurationInMS: Double
    ): Boolean {
        if (!containsCaption(effectId)) {
            return false
        }
        return supportAddCaption(mediaTimeInMS, maxLimit, allDurationInMS, minDurationInMS)
    }

    /**
     * This returns false when the dependency is gone, so every containsCaption-based support check
     * also fails then.
     */
    override fun containsCaption(effectId: String): Boolean {
        val dependency = dependencyRef.get() ?: return false
        return dependency.getMeisheCaptionEffectList().any { it.effectId == effectId }
    }

    /**
     * If several effects share an id, only the first in list order is returned and edited.
     */
    private fun getCaptionEffect(effectId: String): MSCompoundCaptionEffect? {
        val dependency = dependencyRef.get() ?: return null
        return dependency.getMeisheCaptionEffectList().firstOrNull { it.effectId == effectId }
    }

    /**
     * getOrNull turns a negative or too-large index into null instead of throwing.
     */
    private fun getCaptionItem(
        effectId: String,
        index: Int,
    ): CaptionItem? {
        return getCaptionEffect(effectId)?.captionItems?.getOrNull(index)
    }
}
