/*
 * Declares sticker editing keyed by effect id. It covers transforms (scale, rotation, mirroring,
 * transition), start and end times in milliseconds, three animation slots (in, out, period), and
 * structural edits with Boolean support checks. Rotation, scale, transition and each animation
 * slot also have their own support query, but mirroring has none.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSStickerEffect

interface IMSStickerEditor {
    // 贴纸基础
    fun getStickerScale(effectId: String): Float?

    fun setStickerScale(effectId: String, scale: Float)

    fun getStickerRotate(effectId: String): Float?

    fun setStickerRotate(effectId: String, rotate: Float)

    /**
     * Returns a plain Boolean rather than a nullable value, so the return value alone cannot tell
     * an unknown effect id apart from a sticker that is not mirrored.
     */
    fun isStickerHorizontalMirror(effectId: String): Boolean

    fun setStickerHorizontalMirror(effectId: String, isMirror: Boolean)

    fun isStickerVerticalMirror(effectId: String): Boolean

    fun setStickerVerticalMirror(effectId: String, isMirror: Boolean)

    // in ms
    fun getStickerStartTimeInMS(effectId: String): Double?

    // in ms
    fun setStickerStartTimeInMS(effectId: String, startTimeInMS: Double)

    // in ms
    fun getStickerEndTimeInMS(effectId: String): Double?

    // in ms
    fun setStickerEndTimeInMS(effectId: String, endTimeInMS: Double)

    fun getStickerTransition(effectId: String): Pair<Float, Float>?

    fun setStickerTransition(effectId: String, transition: Pair<Float, Float>)

    /**
     * The in, out and period slots all use the same StickerAnimation type, and each is set and
     * read on its own for an effect id.
     */
    fun getStickerAnimationIn(effectId: String): StickerAnimation?

    fun setStickerAnimationIn(effectId: String, animation: StickerAnimation)

    fun getStickerAnimationOut(effectId: String): StickerAnimation?

    fun setStickerAnimationOut(effectId: String, animation: StickerAnimation)

    fun getStickerAnimationPeriod(effectId: String): StickerAnimation?

    fun setStickerAnimationPeriod(effectId: String, animation: StickerAnimation)

    // 是否支持新增贴纸
    fun supportAddSticker(mediaTimeInMS: Double, maxLimit: Int, allDurationInMS: Double, minDurationInMS: Double): Boolean

    // 新增贴纸
    fun addSticker(addTimeInMS: Double, effect: MSStickerEffect)

    fun containsSticker(effectId: String): Boolean

    // 是否支持复制贴纸
    fun supportCopySticker(effectId: String, mediaTimeInMS: Double, maxLimit: Int, allDurationInMS: Double, minDurationInMS: Double): Boolean

    // 复制贴纸
    fun copySticker(effectId: String, addTimeInMS: Double)

    // 是否支持删除贴纸
    fun supportDeleteSticker(effectId: String): Boolean

    // 删除贴纸
    fun deleteSticker(effectId: String)

    // 是否支持替换贴纸
    fun supportReplaceSticker(effectId: String, newEffect: MSStickerEffect): Boolean

    // 替换贴纸
    fun replaceSticker(effectId: String, newEffect: MSStickerEffect)

    // 是否支持分割贴纸
    fun supportSplitSticker(effectId: String, videoTrackTimeInMS: Double): Boolean

    // 分割贴纸
    fun splitSticker(effectId: String, videoTrackTimeInMS: Double, totalVideoDurationInMS: Double)

    /**
     * These support queries are separate from the getters and setters above, so checking them
     * before a set is up to the caller.
     */
    fun supportRotateSticker(effectId: String): Boolean

    fun supportScaleSticker(effectId: String): Boolean

    fun supportTransitionSticker(effectId: String): Boolean

    fun supportStickerAnimationIn(effectId: String): Boolean

    fun supportStickerAnimationOut(effectId: String): Boolean

    fun supportStickerAnimationPeriod(effectId: String): Boolean
}
