/*
 * Declares the sticker operations on a list of sticker effects addressed by uuid: add, split,
 * copy, replace, delete and trim. Each sticker also has setters for transform, flips, z order and
 * animations. Each isSupport method returns a SupportCodeV2 for the arguments its matching action
 * takes, so a caller can check before acting.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimationType
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2

interface IKMPMSStickerEditor {
    fun getDefaultStickerList(): List<KMPMSStickerEffect>
    fun getStickerList(): List<KMPMSStickerEffect>
    fun setStickerList(list: List<KMPMSStickerEffect>)
    fun isSupportAddSticker(startTimeInMs: Double): SupportCodeV2
    fun addSticker(effect: KMPMSStickerEffect)

    fun isSupportSplitSticker(uuid: String, startTimeInMs: Double): SupportCodeV2
    fun splitSticker(uuid: String, startTimeInMs: Double): Pair<KMPMSStickerEffect, KMPMSStickerEffect>?
    fun replaceSticker(uuid: String, newEffect: KMPMSStickerEffect)
    /** The checks copySticker makes, without copying: SUPPORT when a copy of the effect fits at startTimeInMs. */
    fun isSupportCopySticker(stickerId: String, startTimeInMs: Double): SupportCodeV2
    /**
     * Returns the copied sticker, or null, together with the SupportCodeV2 that describes the
     * outcome.
     */
    fun copySticker(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSStickerEffect?, SupportCodeV2>
    fun deleteSticker(uuid: String)

    fun setStickerTrimInfo(uuid: String, trimInfo: Section)

    fun setStickerTransition(uuid: String, transition: Pair<Float, Float>)
    fun setStickerScaleFactor(uuid: String, scaleFactor: Float)
    fun setStickerRotateDegree(uuid: String, rotateDegree: Float)
    fun setStickerHorizonalFlip(uuid: String, isOn: Boolean)
    fun setStickerVerticalFlip(uuid: String, isOn: Boolean)
    fun setStickerZValue(uuid: String, zValue: Int)
    /**
     * The in, out and period animation setters each accept null as well as a KMPMSEffectAnimation.
     */
    fun setStickerInAnimation(uuid: String, animation: KMPMSEffectAnimation?)
    fun setStickerOutAnimation(uuid: String, animation: KMPMSEffectAnimation?)
    fun setStickerPeriodAnimation(uuid: String, animation: KMPMSEffectAnimation?)
    /**
     * Duration is set separately for each KMPMSEffectAnimationType rather than through the
     * animation objects passed to the setters above.
     */
    fun setStickerAnimationDuration(uuid: String, type: KMPMSEffectAnimationType, durationInMs: Double)
}
