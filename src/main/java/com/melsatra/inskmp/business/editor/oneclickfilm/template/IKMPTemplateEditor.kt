/*
 * Declares project-level template state: whether templates are supported, the current and default
 * template, the default and supported ratios, and flags for applying the Meishe filter and showing
 * sticker wraps.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplate
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

interface IKMPTemplateEditor {

    // 模板相关
    fun supportTemplate(): Boolean
    var template: KMPTemplate
    var defaultTemplateRatio: Ratio
    val defaultTemplate: KMPTemplate
    var applyTemplateMeisheFilter: Boolean
    val supportRatios: List<Ratio>
    var templateStickerWrapVisible: Boolean
}
