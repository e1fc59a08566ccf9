/*
 * Resolves where player entry should navigate after autofill by passing the template, the media
 * template and the fill result unchanged to resolveTemplateNavTarget, so player entry follows the
 * same routing rules as that resolver.
 */
@file:JvmName("PlayerTemplateNavResolverKt")

package com.melsatra.inskmp.business.themetemplate.player

import com.melsatra.inskmp.business.themetemplate.autofill.MaterialItem
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.nav.TemplateNavTarget
import com.melsatra.inskmp.business.themetemplate.nav.resolveTemplateNavTarget

/**
 * player 入场时解析模板跳转目标，直接复用 [resolveTemplateNavTarget]。
 */
fun resolveTemplateNavTargetForPlayer(
    templateData: TemplateData,
    mediaTemplate: MediaTemplate,
    fillResult: List<MaterialItem>
): TemplateNavTarget {
    return resolveTemplateNavTarget(templateData, mediaTemplate, fillResult)
}
