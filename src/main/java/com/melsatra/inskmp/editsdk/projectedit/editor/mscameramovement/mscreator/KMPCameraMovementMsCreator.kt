/*
 * Builds one camera-movement effect (a filter, sticker or compound caption) from a parsed item and
 * the clip's source-time window. createMsEffect maps the window's start and end from source time
 * to project media time for the clip. It then narrows that span by the item's fractional start and
 * end positions. It reads the shared placement, Z order and lock values from the item and then
 * branches on the item type. Private helpers map the Z value, convert font entries to caption
 * items, and build the in, out and period animations for stickers.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

import com.melsatra.inskmp.business.common.cameramovement.ICameraMovementResourcesManager
import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionFont
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionItem
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimationType
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.utils.generateUUID
import kotlin.math.roundToInt

class KMPCameraMovementMsCreator : IKMPCameraMovementMsCreator {
    companion object {
        /**
         * Z values stay within -1900..-1, so every effect built here sits at a negative Z order.
         */
        private const val CAMERA_MOVEMENT_Z_VALUE_MIN = -1900
        private const val CAMERA_MOVEMENT_Z_VALUE_MAX = -1
    }

    override fun createMsEffect(
        clipIndex: Int,
        manager: ICameraMovementResourcesManager,
        resourceId: String,
        msType: MeiSheItemType?,
        cameraMovementStartSrcTime: Double,
        cameraMovementEndSrcTime: Double,
        meiSheJsonItemData: MeiSheJsonItemData,
        timeMapper: KMPProjectTimeMapper,
        preferredCustomStickerUuid: String?,
        effectId: String
    ): IKMPMeisheEffect? {
        // Both ends are mapped with the same clip index, so the duration below is measured in
        // project time rather than source time.
        val projectStartTime = timeMapper.mapSrcTimeToMediaTime(
            clipIndex, cameraMovementStartSrcTime
        )
        val projectEndTime = timeMapper.mapSrcTimeToMediaTime(
            clipIndex, cameraMovementEndSrcTime
        )
        // Relative start/end positions are fractions of the mapped camera movement duration
        val duration = (projectEndTime - projectStartTime).coerceAtLeast(0.0)
        // Example: start 1000, end 3000 gives duration 2000. With startPosition 0.25 and
        // endPosition 0.75, the effect runs from 1500 to 2500. A negative startPosition is clamped
        // to the window start.
        val startTimeDelta = (duration * meiSheJsonItemData.startPosition).coerceAtLeast(0.0)
        val actualStartTime = (projectStartTime + startTimeDelta).coerceAtLeast(projectStartTime)
        val endTimeDelta = (duration * (meiSheJsonItemData.endPosition - meiSheJsonItemData.startPosition)).coerceAtLeast(0.0)
        // An endPosition past 1 would overrun the window, so the end is capped at projectEndTime.
        // An endPosition below startPosition gives a zero-length effect.
        val actualEndTime = (actualStartTime + endTimeDelta).coerceAtMost(projectEndTime)
        // Common
        val packageId = meiSheJsonItemData.packageId ?: return null
        val sType = msType ?: return null
        val spacePosition = meiSheJsonItemData.spacePosition
        // A missing spacePosition or zValue counts as 0, which maps to -1900.
        val zOrder = mapCameraMovementZValue(spacePosition?.zValue ?: 0f)
        val lock = meiSheJsonItemData.rightOpen == 1
        val centerPoint = (spacePosition?.translationOffsetX ?: 0f) to (spacePosition?.translationOffsetY ?: 0f)
        // Uniform scale takes precedence, then scaleX, and the default is 1.
        val scale = spacePosition?.scale ?: spacePosition?.scaleX ?: 1f
        val rotate = spacePosition?.rotationZ ?: 0f
        val horizontalFlip = spacePosition?.horizontalFlip ?: false
        val verticalFlip = spacePosition?.verticalFlip ?: false
        val opacity = meiSheJsonItemData.opacity
        // Create Effect
        return when (sType) {
            MeiSheItemType.VIDEO_FILTER -> {
                KMPMSFilterEffect(
                    uuid = effectId,
                    packageUuid = packageId,
                    type = KMPMeisheEffectType.CAMERA_MOVEMENT_MS_EFFECT,
                    startTimeInMs = actualStartTime,
                    endTimeInMs = actualEndTime,
                    zValue = zOrder,
                    rightOpen = lock
                )
            }
            MeiSheItemType.STICKER -> {
                val stickerEffect = KMPMSStickerEffect(
                    uuid = effectId,
                    packageUuid = packageId,
                    type = KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER,
                    startTimeInMs = actualStartTime,
                    endTimeInMs = actualEndTime,
                    zValue = zOrder,
                    rightOpen = lock,
                    translation = centerPoint,
                    scaleFactor = scale,
                    rotateDegree = rotate,
                    isHorizontalFlip = horizontalFlip,
                    isVerticalFlip = verticalFlip,
                    inAnimation = meiSheJsonItemData.animationPosition?.toInAnimation(),
                    outAnimation = meiSheJsonItemData.animationPosition?.toOutAnimation(),
                    periodAnimation = meiSheJsonItemData.animationPosition?.toPerAnimation()
                )
                // Custom
                meiSheJsonItemData.animationPosition?.customFxFileName?.let {
                    // An empty custom file name leaves the sticker as a plain package sticker.
                    if (it.isNotEmpty()) {
                        stickerEffect.customImgPath = manager.getMeiSheResourcesPath(
                            resourcesId = resourceId,
                            msResourcesName = it
                        ).toString()
                        // A caller-supplied uuid is reused, so rebuilding the same sticker can
                        // keep its identity. Otherwise a new uuid is generated on each call.
                        stickerEffect.customStickerUuid = preferredCustomStickerUuid ?: generateUUID()
                        // On iOS, a custom-image sticker swaps its package for a fixed package id
                        // string. Other platforms keep the item's packageId.
                        stickerEffect.packageUuid = if (isIOS()) "FEA26EFF-428B-4791-8505-7952F923FD21.1" else packageId
                    }
                }
                stickerEffect
            }
            MeiSheItemType.COMPOUND_CAPTION -> {
                // Captions carry opacity but no flips or animations. A missing fonts list gives an
                // empty caption list.
                KMPMSCaptionEffect(
                    uuid = effectId,
                    packageUuid = packageId,
                    type = KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION,
                    startTimeInMs = actualStartTime,
                    endTimeInMs = actualEndTime,
                    zValue = zOrder,
                    rightOpen = lock,
                    captionItemList = meiSheJsonItemData.fonts?.toCaptionList() ?: listOf(),
                    translation = centerPoint,
                    scaleFactor = scale,
                    rotateDegree = rotate,
                    opacity = opacity
                )
            }
        }
    }

    /**
     * Converts the raw Z value into the range [CAMERA_MOVEMENT_Z_VALUE_MIN] ~ [CAMERA_MOVEMENT_Z_VALUE_MAX].
     *
     *    Negative values already in range are kept as they are
     *    Values below the range become [CAMERA_MOVEMENT_Z_VALUE_MIN]
     *    Non-negative values go from -1900 up to [CAMERA_MOVEMENT_Z_VALUE_MAX] according to the value
     */
    private fun mapCameraMovementZValue(rawZValue: Float): Int {
        // Rounding happens first, so -0.4 becomes 0 and maps to -1900. Traced values: -500 stays
        // -500; 1000 becomes -900; 2500 becomes 600, which is capped to -1; -2000 becomes -1900.
        val rawZValueInt = rawZValue.roundToInt()
        return if (rawZValueInt in CAMERA_MOVEMENT_Z_VALUE_MIN..<0) {
            rawZValueInt
        } else if (rawZValueInt >= 0) {
            (rawZValueInt + CAMERA_MOVEMENT_Z_VALUE_MIN).coerceAtMost(CAMERA_MOVEMENT_Z_VALUE_MAX)
        } else {
            CAMERA_MOVEMENT_Z_VALUE_MIN
        }
    }

    /**
     * Each caption's index is its position in the font list. Color channels are read as 0..1
     * fractions and scaled to 0..255, so 0.5 becomes 128 and a missing channel, alpha included,
     * becomes 0.
     */
    private fun List<FontInfo>.toCaptionList(): List<KMPMSCaptionItem> {
        return mapIndexed { index, captionItem ->
            KMPMSCaptionItem(
                index = index,
                text = captionItem.text ?: "",
                colorARGB = intArrayOf(
                    ((captionItem.textColorA ?: 0f) * 255.0f).roundToInt(),
                    ((captionItem.textColorR ?: 0f) * 255.0f).roundToInt(),
                    ((captionItem.textColorG ?: 0f) * 255.0f).roundToInt(),
                    ((captionItem.textColorB ?: 0f) * 255.0f).roundToInt(),
                ),
                font = KMPMSCaptionFont(
                    fontName = (if (isAndroid()) {
                        // Android reads only fontFileName and iOS reads only font, with no
                        // fallback between them. Other platforms try fontFileName first, then
                        // font. If nothing is found, the font name is an empty string.
                        captionItem.fontFileName
                    } else if (isIOS()) {
                        captionItem.font
                    } else {
                        captionItem.fontFileName ?: captionItem.font
                    }) ?: "",
                    weight = captionItem.weight ?: 0,
                    italic = captionItem.italic ?: false
                )
            )
        }
    }

    /**
     * The three animation helpers follow the same rule: a null or empty package id means no
     * animation, and a missing duration becomes 0.0.
     */
    private fun AnimationPosition.toInAnimation(): KMPMSEffectAnimation? {
        val packageId = inAnimationPackageId
        return if (packageId.isNullOrEmpty()) {
            null
        } else {
            KMPMSEffectAnimation(
                packageUuid = packageId,
                type = KMPMSEffectAnimationType.IN,
                duration = inAnimationDurationInMS?.toDouble() ?: 0.0
            )
        }
    }

    private fun AnimationPosition.toOutAnimation(): KMPMSEffectAnimation? {
        val packageId = outAnimationPackageId
        return if (packageId.isNullOrEmpty()) {
            null
        } else {
            KMPMSEffectAnimation(
                packageUuid = packageId,
                type = KMPMSEffectAnimationType.OUT,
                duration = outAnimationDurationInMS?.toDouble() ?: 0.0
            )
        }
    }

    private fun AnimationPosition.toPerAnimation(): KMPMSEffectAnimation? {
        val packageId = periodAnimationPackageId
        return if (packageId.isNullOrEmpty()) {
            null
        } else {
            KMPMSEffectAnimation(
                packageUuid = packageId,
                type = KMPMSEffectAnimationType.PERIOD,
                duration = periodAnimationDurationInMS?.toDouble() ?: 0.0
            )
        }
    }
}
