package com.melsatra.inskmp.business.themetemplate.exportpage

/**
 * Visual style parameters for template card rendering.
 */
sealed interface TemplateCardStyle {
    val ratio: Float

    /**
     * The variant does not fix the ratio; each instance supplies it.
     */
    data class Vertical(override val ratio: Float) : TemplateCardStyle
    data class Horizontal(override val ratio: Float) : TemplateCardStyle
}
