/*
 * Picks the page to open after media is chosen for a template, from the template's kind and the
 * auto-fill result. Rules are checked in order, so triple split screen, sky swap and AI matting
 * templates always go to material selection with no items, even if filling succeeded. Normal and
 * AI-generated templates go to the editor only when filling returned items. Every other case goes
 * to material selection with the fill result.
 */
package com.melsatra.inskmp.business.themetemplate.nav

import com.melsatra.inskmp.business.themetemplate.autofill.MaterialItem
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData

/**统一判断“选片后应该去哪个页面”*/
fun resolveTemplateNavTarget(
    templateData: TemplateData,
    mediaTemplate: MediaTemplate,
    fillResult: List<MaterialItem>
): TemplateNavTarget {
    return when {
        /**三分屏 / 换天 / ai抠像 先正常素材选择页*/
        needNavigateToNormalMaterialSelect(templateData) -> TemplateNavTarget.NavToMaterialSelect(
            templateData = templateData,
            mediaTemplate = mediaTemplate,
            materialItems = emptyList()
        )

        /**普通模板 / Ai生成模板：自动填充成功，直接进入模板编辑器*/
        needNavigateToTemplateEditor(templateData, fillResult) -> TemplateNavTarget.NavToTemplateEditor(
            templateData = templateData,
            mediaTemplate = mediaTemplate,
            materialItems = fillResult
        )

        /**其他情况带着填充结果进入素材选择页*/
        else -> TemplateNavTarget.NavToMaterialSelect(
            templateData = templateData,
            mediaTemplate = mediaTemplate,
            materialItems = fillResult
        )
    }
}

private fun needNavigateToNormalMaterialSelect(templateData: TemplateData): Boolean {
    return templateData.isTripleSplitScreenTemplate()
            || templateData.isSkySwapTemplate()
            || templateData.isAIMatting()
}

private fun needNavigateToTemplateEditor(
    templateData: TemplateData,
    fillResult: List<MaterialItem>
): Boolean {
    // An empty fill result sends even a normal template to material selection.
    return (templateData.isNormalTemplate() || templateData.isAIGenTemplate()) && fillResult.isNotEmpty()
}
