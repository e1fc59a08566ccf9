/*
 * Builds a video filter effect for one template resource item. It resolves the resource and
 * license paths under the video-filter type key, keeps the item's packageId as the effect id, and
 * uses the start and end times exactly as received.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplatePathUtils
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateResourceItemData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectEnum
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheFilterEffect
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 滤镜的美摄效果生成器
 */
class FilterCreator : IMeisheEffectCreator {

    override fun create(
        templateId: Long,
        itemData: TemplateResourceItemData,
        startTime: Double,
        endTime: Double,
        pathInfo: TemplatePathInfo
    ): IMeisheEffect {

        // The same type key goes to both path lookups, so the resource and the license resolve
        // under the same category.
        val type = MeisheEffectEnum.TYPE_VIDEO_FILTER.key

        // Priority is fixed at -1. rightOpen is true only when the item's flag equals 1; null or
        // any other value gives false.
        return MeisheFilterEffect(
            id = generateUUID(),
            effectId = itemData.packageId,
            resourcePath = TemplatePathUtils.getResPath(itemData, templateId, type, pathInfo),
            licPath = TemplatePathUtils.getLicPath(itemData, templateId, type, pathInfo),
            priority = -1,
            startMediaTime = startTime,
            endMediaTime = endTime,
            rightOpen = itemData.rightOpen == 1,
        )
    }

}
