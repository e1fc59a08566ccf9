/*
 * Supplies the single shared implementation of IThemeTemplateEditProvider as a Kotlin object, so
 * callers reach it through ThemeTemplateEditProvider directly and never create instances.
 */
package com.melsatra.inskmp.business.themetemplate.expect.provider

import com.melsatra.inskmp.business.themetemplate.data.MeiSheTemplateItem
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.editor.dependency.IThemeTemplateEditDependency

object ThemeTemplateEditProvider : IThemeTemplateEditProvider {
    override fun setMeiShe(
        meiSheList: List<MeiSheTemplateItem>,
        dependency: IThemeTemplateEditDependency,
        templateData: TemplateData?
    ) {

    }
}
