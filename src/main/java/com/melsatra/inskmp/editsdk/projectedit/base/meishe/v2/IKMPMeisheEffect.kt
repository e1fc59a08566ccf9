/*
 * Defines the shared contract for timed effects. Each effect carries ids, a type, start and end
 * times in milliseconds with a derived duration, a z value and a right-open flag. The
 * classification helpers accept either the type or a known package id.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

interface IKMPMeisheEffect {

    var uuid: String

    var packageUuid: String

    var type: KMPMeisheEffectType

    var startTimeInMs: Double

    var endTimeInMs: Double

    /**
     * Computed, not stored: start 1000.0 and end 3500.0 give 2500.0, and an end before the start
     * gives a negative value.
     */
    val durationInMs: Double
        get() = endTimeInMs - startTimeInMs

    var zValue: Int

    var rightOpen: Boolean

    /**
     * Either signal is enough: the single caption type, or a package id that is in the set of two
     * built-in caption packages.
     */
    fun isSingleCaption() =
        type == KMPMeisheEffectType.SINGLE_CAPTION || SINGLE_CAPTION_BUILTIN_PACKAGE_UUIDS.contains(
            packageUuid
        )

    /**
     * A new array is built on each call, and packageUuid must equal one of the two ids exactly,
     * including the iOS id's trailing suffix.
     */
    fun isCustomSticker() =
        type == KMPMeisheEffectType.CUSTOM_STICKER || arrayOf(
            CUSTOM_STICKER_PACKAGE_UUID,
            CUSTOM_STICKER_PACKAGE_UUID_FOR_IOS
        ).contains(packageUuid)

    fun copy(newId: Boolean = false): IKMPMeisheEffect

    companion object {

        const val SINGLE_CAPTION_ZH_PACKAGE_UUID = "528B6AFF-72F6-4F17-A38D-13AB5775EE30"

        const val SINGLE_CAPTION_EN_PACKAGE_UUID = "E75FF8F8-768B-4284-8619-F9FC9D19BEAB"

        val SINGLE_CAPTION_BUILTIN_PACKAGE_UUIDS = setOf(
            SINGLE_CAPTION_ZH_PACKAGE_UUID,
            SINGLE_CAPTION_EN_PACKAGE_UUID
        )

        const val CUSTOM_STICKER_PACKAGE_UUID = "12C41954-1C47-4B9F-B065-96FE7EF43A78"

        const val CUSTOM_STICKER_PACKAGE_UUID_FOR_IOS = "FEA26EFF-428B-4791-8505-7952F923FD21.1"

    }

}
