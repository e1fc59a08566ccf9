/*
 * Describes a timed filter effect. Its duration and its sticker and caption checks come straight
 * from the IKMPMeisheEffect implementations. Its copy can either keep the uuid or generate a new
 * one.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

import com.melsatra.inskmp.editsdk.utils.generateUUID

data class KMPMSFilterEffect(
    override var uuid: String,
    override var packageUuid: String,
    override var type: KMPMeisheEffectType,
    override var startTimeInMs: Double,
    override var endTimeInMs: Double,
    override var zValue: Int = 0,
    override var rightOpen: Boolean,
) : IKMPMeisheEffect {

    override val durationInMs: Double
        get() = super<IKMPMeisheEffect>.durationInMs

    override fun isCustomSticker() = super<IKMPMeisheEffect>.isCustomSticker()

    override fun isSingleCaption() = super<IKMPMeisheEffect>.isSingleCaption()

    /**
     * When newId is false, the result equals this effect field by field. When it is true, only
     * uuid differs, and the new value comes from generateUUID.
     */
    override fun copy(newId: Boolean) = KMPMSFilterEffect(
        uuid = if (newId) generateUUID() else uuid,
        packageUuid = packageUuid,
        type = type,
        startTimeInMs = startTimeInMs,
        endTimeInMs = endTimeInMs,
        zValue = zValue,
        rightOpen = rightOpen,
    )
}
