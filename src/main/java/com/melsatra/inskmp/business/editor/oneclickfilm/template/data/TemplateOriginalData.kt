/*
 * Bundles a template's item data, effect rules, paths and project info, and derives its id and
 * type from the item data.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType

data class TemplateOriginalData(
    val templateItemData: TemplateItemDataV2,
    val templateRule: TemplateEffectData,
    val templatePathInfo: TemplatePathInfo,
    val projectInfo: ProjectInfo,
) {
    val templateId: Long
        get() = templateItemData.id
    /**
     * Falls back to the common type when new_template_type is null.
     */
    val templateType: String
        get() = templateItemData.new_template_type ?:TemplateType.COMMON.flag
}
