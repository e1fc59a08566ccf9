/*
 * Declares the caption operations of the editor. Captions are a list of effects addressed by uuid,
 * which can be added, split, copied, replaced and deleted, and each caption has setters for text,
 * colour, alpha, font, placement and z order. Each isSupport method returns a SupportCodeV2 for
 * the same arguments its matching action takes, so a caller can check first and then act. The
 * per-text setters take an index as well as the uuid.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionFont
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2

interface IKMPMSCaptionEditor {
    fun getCaptionList(): List<KMPMSCaptionEffect>
    fun setCaptionList(list: List<KMPMSCaptionEffect>)
    fun isSupportAddCaption(startTimeInMs: Double): SupportCodeV2
    fun addCaption(effect: KMPMSCaptionEffect)

    fun isSupportSplitCaption(uuid: String, startTimeInMs: Double): SupportCodeV2
    /**
     * A null result means the split yields no pair of effects.
     */
    fun splitCaption(uuid: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect, KMPMSCaptionEffect>?
    fun replaceCaption(uuid: String, newEffect: KMPMSCaptionEffect)
    /** The checks copyCaption makes, without copying: SUPPORT when a copy of the effect fits at startTimeInMs. */
    fun isSupportCopyCaption(captionId: String, startTimeInMs: Double): SupportCodeV2
    /**
     * Returns the new effect, or null, together with the SupportCodeV2 for the copy.
     */
    fun copyCaption(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect?, SupportCodeV2>
    fun deleteCaption(uuid: String)

    /**
     * Style info is a single KMPMSCaptionStyleInfo for the editor and is not tied to any uuid.
     */
    fun getCaptionStyleInfo(): KMPMSCaptionStyleInfo
    fun setCaptionStyleInfo(styleInfo: KMPMSCaptionStyleInfo)
    fun setCaptionTrimInfo(uuid: String, trimInfo: Section)
    fun setCaptionText(uuid: String, index: Int, text: String)
    fun setCaptionTextColor(uuid: String, index: Int, colorARGB: IntArray)
    fun setCaptionTextAlpha(uuid: String, index: Int, alpha: Int)
    fun setCaptionFont(uuid: String, index: Int, font: KMPMSCaptionFont)
    fun setCaptionTranslation(uuid: String, translation: Pair<Float, Float>)
    fun setCaptionScaleFactor(uuid: String, scaleFactor: Float)
    fun setCaptionRotateDegree(uuid: String, rotateDegree: Float)
    fun setCaptionOpacity(uuid: String, opacity: Float)
    fun setCaptionZValue(uuid: String, zValue: Int)
}
