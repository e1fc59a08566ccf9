package com.melsatra.inskmp.business.themetemplate.exportpage

/** UI-level visual state for template card area. */
sealed class TemplateCardVisualState {
    /**
     * Loading covers both NotRequested and Requesting; Retry maps from Failure.
     */
    data object Loading : TemplateCardVisualState()
    data object Content : TemplateCardVisualState()
    data object Retry : TemplateCardVisualState()
}
