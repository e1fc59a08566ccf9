/*
 * Declares filter (special effect) editing keyed by effect id. It covers start and end times in
 * milliseconds, plus add, copy, delete, replace and split, each with a Boolean support check.
 * Unlike the caption and sticker editors, it has no scale, rotation or transition members.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSFilterEffect

interface IMSFilterEditor {
    fun supportAddSpecialEffect(mediaTimeInMS: Double, maxLimit: Int, allDurationInMS: Double, minDurationInMS: Double): Boolean

    fun addSpecialEffect(addTimeInMS: Double, effect: MSFilterEffect)

    fun containsFilter(effectId: String): Boolean

    // in ms
    fun getSpecialEffectStartTimeInMS(effectId: String): Double?

    // in ms
    fun setSpecialEffectStartTimeInMS(effectId: String, startTimeInMS: Double)

    // in ms
    fun getSpecialEffectEndTimeInMS(effectId: String): Double?

    // in ms
    fun setSpecialEffectEndTimeInMS(effectId: String, endTimeInMS: Double)

    fun supportCopySpecialEffect(effectId: String, mediaTimeInMS: Double, maxLimit: Int, allDurationInMS: Double, minDurationInMS: Double): Boolean

    fun copySpecialEffect(effectId: String, addTimeInMS: Double)

    fun supportDeleteSpecialEffect(effectId: String): Boolean

    fun deleteSpecialEffect(effectId: String)

    fun supportReplaceSpecialEffect(effectId: String, newEffect: MSFilterEffect): Boolean

    fun replaceSpecialEffect(effectId: String, newEffect: MSFilterEffect)

    fun supportSplitSpecialEffect(effectId: String, videoTrackTimeInMS: Double): Boolean

    /**
     * Takes the total video duration as well as the split time, which supportSplitSpecialEffect
     * does not receive.
     */
    fun splitSpecialEffect(effectId: String, videoTrackTimeInMS: Double, totalVideoDurationInMS: Double)
}
