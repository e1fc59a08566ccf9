/*
 * Closed set of three outcomes; a when over them needs no else branch.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

sealed class TemplateRcdResult {
    data object Success : TemplateRcdResult()
    data object Failed : TemplateRcdResult()
    data object Skipped : TemplateRcdResult()
}
