/*
 * Public contract for theme templates: it keeps a current template, reports whether that template
 * has start or end videos, and applies a template either fully or only its MeiShe items.
 */
package com.melsatra.inskmp.business.themetemplate.editor

import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateData

/**
 * 提供主题模板相关的对外接口
 */
interface IThemeTemplateEditor {

    fun getThemeTemplate(): ThemeTemplateData?
    fun setThemeTemplate(themeTemplateData: ThemeTemplateData?)

    fun hasStartVideo(): Boolean
    fun hasEndVideo(): Boolean
    fun applyThemeTemplate(themeTemplateData: ThemeTemplateData, shouldAutoApplySpeed: Boolean)
    fun applyMeiShe(themeTemplateData: ThemeTemplateData)

}
