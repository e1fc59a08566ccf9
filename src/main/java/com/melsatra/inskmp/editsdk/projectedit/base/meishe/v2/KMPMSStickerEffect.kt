/*
 * Holds one sticker effect on the timeline: its identity, timing, layer order, transform
 * (translation, scale, rotation, flips), optional in, out and loop animations, and an optional
 * custom image. create builds an effect from only the identity and timing fields, and copy(newId)
 * duplicates an existing effect for reuse.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

import com.melsatra.inskmp.editsdk.utils.generateUUID

data class KMPMSStickerEffect(
    override var uuid: String,
    override var packageUuid: String,
    override var type: KMPMeisheEffectType,
    override var startTimeInMs: Double,
    override var endTimeInMs: Double,
    override var zValue: Int,
    override var rightOpen: Boolean,
    // 位置，X 为水平方向，Y 为垂直方向
    var translation: Pair<Float, Float> = Pair(0f, 0f),
    // 缩放
    var scaleFactor: Float = 1f,
    // 旋转角度
    var rotateDegree: Float = 0f,
    // 镜像 水平翻转
    var isHorizontalFlip: Boolean = false,
    // 镜像 垂直翻转
    var isVerticalFlip: Boolean = false,
    // 入场动画
    var inAnimation: KMPMSEffectAnimation? = null,
    // 出场动画
    var outAnimation: KMPMSEffectAnimation? = null,
    // 循环动画
    var periodAnimation: KMPMSEffectAnimation? = null,
    var customImgPath: String? = null,
    var customStickerUuid: String? = null,
) : IKMPMeisheEffect {

    companion object {
        /**
         * uuid falls back to generateUUID() when omitted, and every other field keeps its
         * constructor default: translation (0,0), scale 1, rotation 0, no flips, no animations and
         * no custom image.
         */
        fun create(
            uuid: String = generateUUID(),
            packageUuid: String,
            type: KMPMeisheEffectType,
            startTimeInMs: Double,
            endTimeInMs: Double,
            zValue: Int,
            rightOpen: Boolean,
        ): KMPMSStickerEffect {
            return KMPMSStickerEffect(
                uuid = uuid,
                packageUuid = packageUuid,
                type = type,
                startTimeInMs = startTimeInMs,
                endTimeInMs = endTimeInMs,
                zValue = zValue,
                rightOpen = rightOpen,
            )
        }
    }

    /**
     * Calls the data-class copy, replacing each non-null animation with the result of its own
     * copy(). The uuid is kept unless newId is true, in which case generateUUID() supplies a new
     * one.
     */
    override fun copy(newId: Boolean): KMPMSStickerEffect {
        return copy(
            uuid = if (newId) generateUUID() else uuid,
            inAnimation = inAnimation?.copy(),
            outAnimation = outAnimation?.copy(),
            periodAnimation = periodAnimation?.copy(),
        )
    }
}
