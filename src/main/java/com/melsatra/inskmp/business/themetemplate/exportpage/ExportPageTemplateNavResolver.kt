/*
 * Gives the export page its own internal entry point for choosing a template navigation target; it
 * passes the same three arguments to the shared resolveTemplateNavTarget and returns its result
 * unchanged.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

import com.melsatra.inskmp.business.themetemplate.autofill.MaterialItem
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.nav.TemplateNavTarget
import com.melsatra.inskmp.business.themetemplate.nav.resolveTemplateNavTarget

internal fun resolveTemplateNavTargetExportPage(
    templateData: TemplateData,
    mediaTemplate: MediaTemplate,
    fillResult: List<MaterialItem>
): TemplateNavTarget = resolveTemplateNavTarget(templateData, mediaTemplate, fillResult)
