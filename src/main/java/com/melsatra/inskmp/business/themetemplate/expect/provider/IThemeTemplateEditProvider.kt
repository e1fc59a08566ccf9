/*
 * Declares the hook that hands a list of MeiShe template items, the project edit dependency and
 * optional template data to one implementation.
 */
package com.melsatra.inskmp.business.themetemplate.expect.provider

import com.melsatra.inskmp.business.themetemplate.data.MeiSheTemplateItem
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.editor.dependency.IThemeTemplateEditDependency

interface IThemeTemplateEditProvider {
    fun setMeiShe(
        meiSheList: List<MeiSheTemplateItem>,
        dependency: IThemeTemplateEditDependency,
        templateData: TemplateData?
    )
}
