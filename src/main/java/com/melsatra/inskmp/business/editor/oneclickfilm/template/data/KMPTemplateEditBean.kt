/*
 * Holds the mutable settings for one template edit, each with a default, so a bare constructor
 * call gives a 9:16 ratio with the filter and sticker wrap switched on.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

/**
 * As a data class, equals and copy cover all four vars; the default template is built from -1L and
 * TemplateType.COMMON.
 */
data class KMPTemplateEditBean(

    var defaultRatio: Ratio = Ratio(9, 16),

    var applyMsFilter: Boolean = true,

    var isTemplateStickerWrapVisible: Boolean = true,

    var template: KMPTemplate = KMPTemplate(
        -1L,
        TemplateType.COMMON
    )
)
