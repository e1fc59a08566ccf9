/*
 * Card render state; the defaults give a hidden card with no content state or templates.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

import com.melsatra.inskmp.business.themetemplate.data.TemplateData

data class KMPExportPageTemplateUIState(
    val contentRatio: Float = DEFAULT_VERTICAL_CONTENT_RATIO,
    val isVisible: Boolean = false,
    val contentState: TemplateCardVisualState? = null,
    val templates: List<TemplateData>? = null,
) {
    companion object {
        /**
         * Ratios are width over height: about 0.667 for portrait and 1.778 for landscape.
         */
        const val DEFAULT_VERTICAL_CONTENT_RATIO = 2f / 3f
        const val DEFAULT_HORIZONTAL_CONTENT_RATIO = 16f / 9f
    }
}
