/*
 * Edits sticker effects held by an IMSEffectDependency: adding, deleting, splitting, replacing and
 * copying them, changing their timing, rotation, scale, translation, mirroring and in, out and
 * period animations, and reading those values back. The dependency is supplied through init and
 * held weakly, so init must run before any other call. Whenever the reference yields null, every
 * mutator silently does nothing and every query returns null or false. Each mutator runs its work
 * inside dependency.collectChangeNotify, tagged with the trigger source named after it in the
 * companion object. Stickers are looked up by effectId in the dependency's sticker list on every
 * call, and the support methods let callers check whether an edit would be accepted before making
 * it.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSStickerEffect
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.Pair

class MSStickerEditor : IMSStickerEditor {

    /**
     * One trigger source per mutating method, each passed to collectChangeNotify so the change is
     * tagged with the method that made it; the string given to createInstance is the class and
     * method name.
     */
    companion object {

        val EDIT_TRIGGER_SOURCE_ADD_STICKER =
            EditTriggerSource.createInstance("MSStickerEditor.addSticker")
        val EDIT_TRIGGER_SOURCE_DELETE_STICKER =
            EditTriggerSource.createInstance("MSStickerEditor.deleteSticker")
        val EDIT_TRIGGER_SOURCE_SPLIT_STICKER =
            EditTriggerSource.createInstance("MSStickerEditor.splitSticker")
        val EDIT_TRIGGER_SOURCE_REPLACE_STICKER =
            EditTriggerSource.createInstance("MSStickerEditor.replaceSticker")
        val EDIT_TRIGGER_SOURCE_COPY_STICKER =
            EditTriggerSource.createInstance("MSStickerEditor.copySticker")
        val EDIT_TRIGGER_SOURCE_SET_START_TIME =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerStartTimeInMS")
        val EDIT_TRIGGER_SOURCE_SET_END_TIME =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerEndTimeInMS")
        val EDIT_TRIGGER_SOURCE_SET_ROTATE =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerRotate")
        val EDIT_TRIGGER_SOURCE_SET_SCALE =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerScale")
        val EDIT_TRIGGER_SOURCE_SET_TRANSITION =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerTransition")
        val EDIT_TRIGGER_SOURCE_SET_ANIMATION_IN =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerAnimationIn")
        val EDIT_TRIGGER_SOURCE_SET_ANIMATION_OUT =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerAnimationOut")
        val EDIT_TRIGGER_SOURCE_SET_ANIMATION_PERIOD =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerAnimationPeriod")
        val EDIT_TRIGGER_SOURCE_SET_VERTICAL_MIRROR =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerVerticalMirror")
        val EDIT_TRIGGER_SOURCE_SET_HORIZONTAL_MIRROR =
            EditTriggerSource.createInstance("MSStickerEditor.setStickerHorizontalMirror")

    }

    private val tag = "MSStickerEditor"

    /**
     * Weak holder for the dependency set by init; touching it before init throws
     * UninitializedPropertyAccessException, and whenever get() yields null each method treats that
     * as a no-op or a negative answer.
     */
    private lateinit var dependencyRef: EditWeakRef<IMSEffectDependency>

    /**
     * Must be called before any other method; calling it again replaces the held dependency.
     */
    fun init(dependency: IMSEffectDependency) {
        dependencyRef = EditWeakRef(dependency)
    }

    /**
     * The effect is handed to addMeisheEffect as it is, with whatever timing it already carries.
     */
    override fun addSticker(addTimeInMS: Double, effect: MSStickerEffect) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_ADD_STICKER) {
            dependency.addMeisheEffect(effect)
        }
    }

    /**
     * Unknown ids end the block without deleting anything; the lookup happens inside the block,
     * after the dependency has been fetched.
     */
    override fun deleteSticker(effectId: String) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_DELETE_STICKER) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            dependency.deleteMeisheEffect(effect)
        }
    }

    /**
     * Cuts one sticker in two at videoTrackTimeInMS: the original keeps the left part and a copy
     * gets the right part. The cut must fall strictly inside the sticker and leave at least 100 ms
     * on each side; otherwise nothing changes. supportSplitSticker applies the same interior and
     * 100 ms test.
     */
    override fun splitSticker(
        effectId: String,
        videoTrackTimeInMS: Double,
        totalVideoDurationInMS: Double
    ) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SPLIT_STICKER) {
            val srcEffect = getStickerEffect(effectId) ?: return@collectChangeNotify
            if (srcEffect.timePosition.durationInMs <= 100.0) {
                // 时长不超过 100ms 的 sticker 不允许分割
                return@collectChangeNotify
            }
            val startTimeInMs = srcEffect.timePosition.startTimeInMs
            // End is rebuilt from start plus duration, both in milliseconds.
            val endTimeInMs = srcEffect.timePosition.durationInMs + startTimeInMs
            if (startTimeInMs < videoTrackTimeInMS && videoTrackTimeInMS < endTimeInMs) {
                val splitLeftFilterDuration = videoTrackTimeInMS - startTimeInMs
                val splitRightFilterDuration = endTimeInMs - videoTrackTimeInMS
                // Example: start 1000 and duration 500 give end 1500; a cut at 1200 leaves 200 and
                // 300, both at least 100, so the original ends at 1,200,000 us and the copy spans
                // 1,200,000 to 1,500,000 us. A cut at 1050 leaves only 50 on the left and is
                // ignored.
                if (splitLeftFilterDuration >= 100.0 && splitRightFilterDuration >= 100.0) {
                    // The copy is made before the original's end is shortened, and its own start
                    // and end are then set explicitly below.
                    val targetEffect = srcEffect.copy(true)
                    // Millisecond values are multiplied by 1000 because the time position is
                    // written in microseconds.
                    srcEffect.timePosition.endTimeInUs =
                        (splitLeftFilterDuration+startTimeInMs) * 1000
                    targetEffect.timePosition.startTimeInUs = videoTrackTimeInMS * 1000
                    targetEffect.timePosition.endTimeInUs =
                        (splitRightFilterDuration+videoTrackTimeInMS) * 1000
                    // The shortened original is updated first, then the right-hand copy is added
                    // as a new effect.
                    dependency.updateMeisheEffect(srcEffect)
                    dependency.addMeisheEffect(targetEffect)
                }
            }
        }
    }

    /**
     * Only proceeds when a sticker with effectId exists; the new effect is given the old id so the
     * replacement carries the id of the sticker it replaces. Sticker types are not compared here;
     * supportReplaceSticker does that check.
     */
    override fun replaceSticker(effectId: String, newEffect: MSStickerEffect) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_REPLACE_STICKER) {
            if (!containsSticker(effectId)) {
                return@collectChangeNotify
            }
            newEffect.effectId = effectId
            dependency.updateMeisheEffect(newEffect)
        }
    }

    override fun copySticker(effectId: String, addTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_COPY_STICKER) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            // Only the start is moved to addTimeInMS; the end comes from the copied effect
            // unchanged. For example, addTimeInMS 2500 sets the start to 2,500,000 us.
            val targetEffect = effect.copy(true)
            targetEffect.timePosition.startTimeInUs = addTimeInMS * 1000
            dependency.addMeisheEffect(targetEffect)
        }
    }

    override fun setStickerStartTimeInMS(effectId: String, startTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_START_TIME) {
            val effect = getStickerEffect(effectId)
            // Negative start times and unknown ids are ignored without a log; the end time is not
            // adjusted, and the change is made on the effect object in place rather than through
            // updateMeisheEffect.
            if (effect != null && startTimeInMS >= 0) {
                LogUtil.i(
                    tag,
                    "setStickerStartTimeInMS. effectId: $effectId, startTimeInMS: $startTimeInMS"
                )
                effect.timePosition.startTimeInUs = startTimeInMS * 1000
            }
        }
    }

    /**
     * Returns null when the sticker or the dependency is missing; the same holds for the other
     * nullable getters below.
     */
    override fun getStickerStartTimeInMS(effectId: String): Double? {
        return getStickerEffect(effectId)?.timePosition?.startTimeInMs
    }

    override fun setStickerEndTimeInMS(effectId: String, endTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_END_TIME) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            // The new end must lie at least 100 ms after the current start: with start 1000, an
            // end of 1100 is accepted, while 1050 gives 50 and is only logged as a failure.
            if (endTimeInMS - effect.timePosition.startTimeInMs >= 100.0) {
                LogUtil.i(tag, "setStickerEndTimeInMS. effectId: $effectId, endTimeInMS: $endTimeInMS")
                effect.timePosition.endTimeInUs = endTimeInMS * 1000
            } else {
                LogUtil.e(tag, "setStickerEndTimeInMS failed. effectId: $effectId, endTimeInMS: $endTimeInMS")
            }
        }
    }

    override fun getStickerEndTimeInMS(effectId: String): Double? {
        return getStickerEffect(effectId)?.timePosition?.endTimeInMs
    }

    /**
     * Sets rotationZ directly with no range check; like the other space and animation setters, it
     * changes the effect object in place.
     */
    override fun setStickerRotate(effectId: String, rotate: Float) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_ROTATE) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setStickerRotate. effectId: $effectId, rotate: $rotate")
            effect.spacePosition.rotationZ = rotate
        }
    }

    override fun getStickerRotate(effectId: String): Float? {
        return getStickerEffect(effectId)?.spacePosition?.rotationZ
    }

    override fun setStickerScale(effectId: String, scale: Float) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_SCALE) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setStickerScale. effectId: $effectId, scale: $scale")
            effect.spacePosition.scale = scale
        }
    }

    override fun getStickerScale(effectId: String): Float? {
        return getStickerEffect(effectId)?.spacePosition?.scale
    }

    /**
     * The pair is stored as the effect's translation.
     */
    override fun setStickerTransition(effectId: String, transition: Pair<Float, Float>) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_TRANSITION) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setStickerTransition. effectId: $effectId, transition: $transition")
            effect.spacePosition.translation = transition
        }
    }

    override fun getStickerTransition(effectId: String): Pair<Float, Float>? {
        return getStickerEffect(effectId)?.spacePosition?.translation
    }

    /**
     * Writes package id and duration together; setting the in, out or period animation only
     * touches its own pair of fields.
     */
    override fun setStickerAnimationIn(effectId: String, animation: StickerAnimation) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_ANIMATION_IN) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setStickerAnimationIn. effectId: $effectId, animation.durationInMS: ${animation.durationInMs}")
            effect.animationPosition.apply {
                inAnimationPackageId = animation.packageId
                inAnimationDurationInMs = animation.durationInMs
            }
        }
    }

    /**
     * Returns null when the in-animation package id is null, even if a duration is stored; the out
     * and period getters follow the same rule.
     */
    override fun getStickerAnimationIn(effectId: String): StickerAnimation? {
        val effect = getStickerEffect(effectId) ?: return null
        val inAnimationPackageId = effect.animationPosition.inAnimationPackageId ?: return null
        return StickerAnimation(
            durationInMs = effect.animationPosition.inAnimationDurationInMs,
            packageId = inAnimationPackageId,
        )
    }

    override fun setStickerAnimationOut(effectId: String, animation: StickerAnimation) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_ANIMATION_OUT) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setStickerAnimationOut. effectId: $effectId, animation.durationInMS: ${animation.durationInMs}")
            effect.animationPosition.apply {
                outAnimationPackageId = animation.packageId
                outAnimationDurationInMs = animation.durationInMs
            }
        }
    }

    override fun getStickerAnimationOut(effectId: String): StickerAnimation? {
        val effect = getStickerEffect(effectId) ?: return null
        val outAnimationPackageId = effect.animationPosition.outAnimationPackageId ?: return null
        return StickerAnimation(
            durationInMs = effect.animationPosition.outAnimationDurationInMs,
            packageId = outAnimationPackageId,
        )
    }

    override fun setStickerAnimationPeriod(effectId: String, animation: StickerAnimation) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_ANIMATION_PERIOD) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setStickerAnimationPeriod. effectId: $effectId, animation.durationInMS: ${animation.durationInMs}")
            effect.animationPosition.apply {
                periodAnimationPackageId = animation.packageId
                periodInMs = animation.durationInMs
            }
        }
    }

    override fun getStickerAnimationPeriod(effectId: String): StickerAnimation? {
        val effect = getStickerEffect(effectId) ?: return null
        val periodAnimationPackageId = effect.animationPosition.periodAnimationPackageId ?: return null
        return StickerAnimation(
            durationInMs = effect.animationPosition.periodInMs,
            packageId = periodAnimationPackageId,
        )
    }

    override fun setStickerVerticalMirror(effectId: String, isMirror: Boolean) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_VERTICAL_MIRROR) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setStickerVerticalMirror. effectId: $effectId, isMirror: $isMirror")
            effect.spacePosition.verticalFlip = isMirror
        }
    }

    /**
     * A missing sticker or dependency reads as not mirrored.
     */
    override fun isStickerVerticalMirror(effectId: String): Boolean {
        return getStickerEffect(effectId)?.spacePosition?.verticalFlip ?: false
    }

    override fun setStickerHorizontalMirror(effectId: String, isMirror: Boolean) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_HORIZONTAL_MIRROR) {
            val effect = getStickerEffect(effectId) ?: return@collectChangeNotify
            LogUtil.i(tag, "setStickerHorizontalMirror. effectId: $effectId, isMirror: $isMirror")
            effect.spacePosition.horizontalFlip = isMirror
        }
    }

    override fun isStickerHorizontalMirror(effectId: String): Boolean {
        return getStickerEffect(effectId)?.spacePosition?.horizontalFlip ?: false
    }

    /**
     * Checked in order: the time left after mediaTimeInMS must be at least minDurationInMS, then
     * fewer than maxLimit stickers may cover mediaTimeInMS. For example, allDurationInMS 10000,
     * mediaTimeInMS 9500 and minDurationInMS 1000 leave 500, so the answer is false before any
     * sticker is counted.
     */
    override fun supportAddSticker(
        mediaTimeInMS: Double,
        maxLimit: Int,
        allDurationInMS: Double,
        minDurationInMS: Double
    ): Boolean {
        if (allDurationInMS - mediaTimeInMS < minDurationInMS) {
            return false
        }
        val dependency = dependencyRef.get() ?: return false
        // Bounds are strict, so a sticker that starts or ends exactly at mediaTimeInMS is not
        // counted; a maxLimit of 0 or less always makes this false.
        return dependency.getMeisheStickerEffectList().count { filter ->
            filter.timePosition.startTimeInMs < mediaTimeInMS && mediaTimeInMS < filter.timePosition.endTimeInMs
        } < maxLimit
    }

    override fun supportDeleteSticker(effectId: String): Boolean {
        return containsSticker(effectId)
    }

    /**
     * Allowed only when the new effect has the same type as the existing one.
     */
    override fun supportReplaceSticker(effectId: String, newEffect: MSStickerEffect): Boolean {
        val effect = getStickerEffect(effectId) ?: return false
        return effect.type == newEffect.type
    }

    /**
     * Example: start 1000 and end 1500; 1200 is allowed, while 1050 and 1460 are not because one
     * side would be under 100 ms.
     */
    override fun supportSplitSticker(effectId: String, videoTrackTimeInMS: Double): Boolean {
        val effect = getStickerEffect(effectId) ?: return false
        val startTimeInMs = effect.timePosition.startTimeInMs
        val endTimeInMs = effect.timePosition.endTimeInMs
        return startTimeInMs < videoTrackTimeInMS && videoTrackTimeInMS < endTimeInMs
                && (videoTrackTimeInMS - startTimeInMs >= 100.0
                && endTimeInMs - videoTrackTimeInMS >= 100.0)
    }

    /**
     * This and the following scale, rotate, translation and animation checks only require that the
     * sticker exists.
     */
    override fun supportScaleSticker(effectId: String): Boolean {
        return containsSticker(effectId)
    }

    override fun supportRotateSticker(effectId: String): Boolean {
        return containsSticker(effectId)
    }

    override fun supportTransitionSticker(effectId: String): Boolean {
        return containsSticker(effectId)
    }

    override fun supportStickerAnimationIn(effectId: String): Boolean {
        return containsSticker(effectId)
    }

    override fun supportStickerAnimationOut(effectId: String): Boolean {
        return containsSticker(effectId)
    }

    override fun supportStickerAnimationPeriod(effectId: String): Boolean {
        return containsSticker(effectId)
    }

    /**
     * Requires the source sticker to exist, then applies the same time-left and overlap-count
     * rules as supportAddSticker at mediaTimeInMS.
     */
    override fun supportCopySticker(
        effectId: String,
        mediaTimeInMS: Double,
        maxLimit: Int,
        allDurationInMS: Double,
        minDurationInMS: Double
    ): Boolean {
        if (!containsSticker(effectId)) {
            return false
        }
        return supportAddSticker(mediaTimeInMS, maxLimit, allDurationInMS, minDurationInMS)
    }

    /**
     * Linear scan of the dependency's sticker list; if several stickers share an id, the first one
     * wins.
     */
    private fun getStickerEffect(effectId: String): MSStickerEffect? {
        val dependency = dependencyRef.get() ?: return null
        return dependency.getMeisheStickerEffectList().firstOrNull { it.effectId == effectId }
    }

    /**
     * Same scan as getStickerEffect, returning false when the dependency reference yields null.
     */
    override fun containsSticker(effectId: String): Boolean {
        val dependency = dependencyRef.get() ?: return false
        return dependency.getMeisheStickerEffectList().any { it.effectId == effectId }
    }

}
