/*
 * Builds a transition effect for one template resource item. The resource and license paths are
 * resolved under the transition type key, and each transition gets a fresh UUID. The length comes
 * from the item's own duration field rather than from the start and end times passed in.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplatePathUtils
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateResourceItemData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectEnum
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 转场的美摄效果生成器
 */
class CutsceneCreator : IMeisheEffectCreator {

    override fun create(
        templateId: Long,
        itemData: TemplateResourceItemData,
        startTime: Double,
        endTime: Double,
        pathInfo: TemplatePathInfo
    ): IMeisheEffect {

        val type = MeisheEffectEnum.TYPE_TRANSITION.key

        return MeisheCutScene(
            generateUUID(),
            TemplatePathUtils.getResPath(itemData, templateId, type, pathInfo),
            TemplatePathUtils.getLicPath(itemData, templateId, type, pathInfo)
        ).apply {
            // A null durationMS falls back to 1000, while an explicit 0 is kept as it is.
            this.duration = itemData.durationMS ?: 1000
        }
    }

}
