/*
 * Holds the navigation decision: both targets carry the same template data, media template and
 * material items, and differ only in the destination page.
 */
package com.melsatra.inskmp.business.themetemplate.nav

import com.melsatra.inskmp.business.themetemplate.autofill.MaterialItem
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData

sealed class TemplateNavTarget {
    /**
     * Its items list is empty when the template must go through normal selection first.
     */
    data class NavToMaterialSelect(
        val templateData: TemplateData,
        val mediaTemplate: MediaTemplate,
        val materialItems: List<MaterialItem>
    ) : TemplateNavTarget()

    data class NavToTemplateEditor(
        val templateData: TemplateData,
        val mediaTemplate: MediaTemplate,
        val materialItems: List<MaterialItem>
    ) : TemplateNavTarget()
}
