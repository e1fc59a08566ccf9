/*
 * Builds a sticker effect for one template resource item in three layers. First the constructor
 * sets the paths, the time span and neutral transform values. Then, if spacePosition is present,
 * it supplies translation, scale, rotation, layer priority and flips. Finally animationPosition
 * supplies an optional custom fx path and the entry, exit and cycle animations. restoreStickerAnim
 * decides each animation slot on its own, so a sticker can end up with any mix of the three. When
 * animationPosition is null, the custom path stays empty and no animation field is assigned.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplatePathUtils
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateResourceItemData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectEnum
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectAnim
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheStickerEffect
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 贴纸的美摄效果生成器
 */
class StickerCreator : IMeisheEffectCreator {

    override fun create(
        templateId: Long,
        itemData: TemplateResourceItemData,
        startTime: Double,
        endTime: Double,
        pathInfo: TemplatePathInfo,
    ): IMeisheEffect {

        val type = MeisheEffectEnum.TYPE_STICKER.key

        // The constructor values are starting values only. A sticker without spacePosition keeps a
        // scale of 0.0, a rotation of 0.0 and a priority of -1.
        return MeisheStickerEffect(
            id = generateUUID(),
            resourcePath = TemplatePathUtils.getResPath(itemData, templateId, type, pathInfo),
            licPath = TemplatePathUtils.getLicPath(itemData, templateId, type, pathInfo),
            priority = -1,
            startMediaTime = startTime,
            endMediaTime = endTime,
            rotate = 0.0f,
            scale = 0.0f,
            customPath = "",
            rightOpen = false,
        ).apply {
            // 还原自定义fx
            val customFxFileName = itemData.animationPosition?.customFxFileName
            val customPackageId = itemData.animationPosition?.customPackageId
            // The custom path is resolved only when both the file name and the package id are
            // non-empty; otherwise customPath stays the empty string.
            if (!customFxFileName.isNullOrEmpty() && !customPackageId.isNullOrEmpty()) {
                this.customPath = TemplatePathUtils.getCustomPath(customFxFileName, customPackageId, pathInfo)
            }
            // rightOpen is set after construction and is true only when the item's flag equals
            // exactly 1.
            rightOpen = itemData.rightOpen == 1
            // 位置等信息
            itemData.spacePosition?.also {
                // The pair holds the X offset first and the Y offset second.
                translation = Pair(it.translationOffsetX, it.translationOffsetY)
                scale = it.scale
                rotate = it.rotationZ
                // ZValue is truncated toward zero and then clamped to the range -1..10. For
                // example, 12.7 becomes 12 and then 10, and -3.2 becomes -3 and then -1.
                priority = it.ZValue.toInt().coerceIn(-1..10)
                // A missing flip flag counts as no flip.
                isVerticalFlip = it.verticalFlip ?: false
                isHorizontalFlip = it.horizontalFlip ?: false
            }
            // 还原动画效果
            itemData.animationPosition?.also {
                // 入场
                inAnimation = restoreStickerAnim(
                    it.inAnimationDurationInMS,
                    it.inAnimationFxFileName,
                    it.inAnimationVerifyId,
                    it.inAnimationPackageId,
                    MeisheEffectAnim.AnimType.ADMISSION,
                    pathInfo,
                )
                // 出场
                outAnimation = restoreStickerAnim(
                    it.outAnimationDurationInMS,
                    it.outAnimationFxFileName,
                    it.outAnimationVerifyId,
                    it.outAnimationPackageId,
                    MeisheEffectAnim.AnimType.APPEARANCE,
                    pathInfo,
                )
                // 循环
                periodAnimation = restoreStickerAnim(
                    it.periodInMS,
                    it.periodAnimationFxFileName,
                    it.periodAnimationVerifyId,
                    it.periodAnimationPackageId,
                    MeisheEffectAnim.AnimType.CYCLE,
                    pathInfo,
                )
            }
        }
    }

    /**
     * Returns null when any of the fx name, verify id or package id is null or empty, and that
     * null replaces whatever the animation slot held. Otherwise both the fx file and the verify
     * file resolve under the same package id. The raw fx name is also passed through, and the
     * duration is truncated, so 1500.9 ms becomes 1500.
     */
    private fun restoreStickerAnim(
        durationMs: Float,
        fxName: String?,
        verifyId: String?,
        packageId: String?,
        type: MeisheEffectAnim.AnimType,
        pathInfo: TemplatePathInfo,
    ): MeisheEffectAnim? {

        if (fxName.isNullOrEmpty() || verifyId.isNullOrEmpty() || packageId.isNullOrEmpty()) {
            return null
        }

        return MeisheEffectAnim(
            durationMs.toInt(),
            TemplatePathUtils.getCustomPath(fxName, packageId, pathInfo),
            TemplatePathUtils.getCustomPath(verifyId, packageId, pathInfo),
            type,
            fxName
        )
    }

}
