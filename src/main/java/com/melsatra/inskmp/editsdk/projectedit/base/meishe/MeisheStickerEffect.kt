/*
 * Holds one timed sticker effect with its transform, flip flags and optional in, out and period
 * animations. It can clone itself, deep-copying the animations and optionally giving the clone a
 * new id.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

import com.melsatra.inskmp.editsdk.utils.generateUUID

data class MeisheStickerEffect(
    override var id: String?,
    override var resourcePath: String?,
    override var licPath: String?,
    override var priority: Int,
    var startMediaTime: Double,
    var endMediaTime: Double,
    // -1 代表该值未设置，应该有默认值
    var position: Int = -1,
    var rotate: Float,
    var translation: Pair<Float, Float> = Pair(0f, 0f),
    var scale: Float = 1f,
    var customPath: String?,
    var inAnimation: MeisheEffectAnim? = null,
    var outAnimation: MeisheEffectAnim? = null,
    var periodAnimation: MeisheEffectAnim? = null,
    var rightOpen: Boolean,
    var isVerticalFlip: Boolean = false,
    var isHorizontalFlip: Boolean = false
): IMeisheEffect {

    /**
     * Reads the translation pair live, so assigning a new pair updates both x and y.
     */
    val translationX: Float
        get() = translation.first

    val translationY: Float
        get() = translation.second

    /**
     * With newId false, the clone keeps the same id. Each animation is cloned through its own
     * copy, so the clone never shares an animation object with the source.
     */
    fun copy(newId: Boolean = false): MeisheStickerEffect {
        // The arguments are positional, so they must follow the constructor's parameter order
        // exactly.
        return copy(
            if (newId) generateUUID() else id,
            resourcePath,
            licPath,
            priority,
            startMediaTime,
            endMediaTime,
            position,
            rotate,
            translation,
            scale,
            customPath,
            inAnimation?.copy(),
            outAnimation?.copy(),
            periodAnimation?.copy(),
            rightOpen,
            isVerticalFlip,
            isHorizontalFlip
        )
    }

}
