/*
 * Declares caption editing keyed by effect id. Text, font, color and alpha take a captionIndex and
 * so address one caption inside the effect. Scale, rotation, transition and start and end times
 * apply to the whole effect. Each structural edit (add, copy, delete, replace, split) has a
 * Boolean support check that takes the same effect id or time arguments.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSCompoundCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.TextColor

interface IMSCaptionEditor {
    fun getCaptionText(effectId: String, captionIndex: Int): String?

    fun setCaptionText(effectId: String, captionIndex: Int, content: String)

    fun getCaptionScale(effectId: String): Float?

    fun setCaptionScale(effectId: String, scale: Float)

    fun getCaptionRotate(effectId: String): Float?

    fun setCaptionRotate(effectId: String, rotate: Float)

    fun getCaptionTextFont(effectId: String, captionIndex: Int): String?

    fun setCaptionTextFont(effectId: String, captionIndex: Int, fontName: String)

    // in ms
    fun getCaptionStartTimeInMS(effectId: String): Double?

    // in ms
    fun setCaptionStartTimeInMS(effectId: String, startTimeInMS: Double)

    // in ms
    fun getCaptionEndTimeInMS(effectId: String): Double?

    // in ms
    fun setCaptionEndTimeInMS(effectId: String, endTimeInMS: Double)

    fun getCaptionTextColor(effectId: String, captionIndex: Int): TextColor?

    fun setCaptionTextColor(effectId: String, captionIndex: Int, color: TextColor)

    fun getCaptionTextAlpha(effectId: String, captionIndex: Int): Float?

    fun setCaptionTextAlpha(effectId: String, captionIndex: Int, alpha: Float)

    /**
     * The transition is a Pair of two Floats; this interface does not fix what each component
     * means.
     */
    fun getCaptionTransition(effectId: String): Pair<Float, Float>?

    fun setCaptionTransition(effectId: String, transition: Pair<Float, Float>)

    /**
     * Has the same four parameters as supportAddSticker and supportAddSpecialEffect: a media time,
     * an Int limit, and total and minimum durations in milliseconds.
     */
    fun supportAddCaption(mediaTimeInMS: Double, maxLimit: Int, allDurationInMS: Double, minDurationInMS: Double): Boolean

    fun addCaption(addTimeInMS: Double, effect: MSCompoundCaptionEffect)

    fun containsCaption(effectId: String): Boolean

    fun supportCopyCaption(effectId: String, mediaTimeInMS: Double, maxLimit: Int, allDurationInMS: Double, minDurationInMS: Double): Boolean

    fun copyCaption(effectId: String, addTimeInMS: Double)

    fun supportDeleteCaption(effectId: String): Boolean

    fun deleteCaption(effectId: String)

    fun supportReplaceCaption(effectId: String, newEffect: MSCompoundCaptionEffect): Boolean

    fun replaceCaption(effectId: String, newEffect: MSCompoundCaptionEffect)

    fun supportSplitCaption(effectId: String, videoTrackTimeInMS: Double): Boolean

    /**
     * Takes the total video duration as well as the split time that supportSplitCaption receives.
     */
    fun splitCaption(effectId: String, videoTrackTimeInMS: Double, totalVideoDurationInMS: Double)

    fun supportRotateCaption(effectId: String): Boolean

    fun supportScaleCaption(effectId: String): Boolean

    fun supportTransitionCaption(effectId: String): Boolean
}
