/*
 * Maps a KMPExportTemplateResultState snapshot to the export page's template card. toUiState
 * derives the card's visibility, visual state and size, and resolveContentRatio reads the
 * orientation from the first template's ratio text.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

import com.melsatra.inskmp.business.themetemplate.data.TemplateData

/** Determines whether export page should show fallback mode. */
val KMPExportTemplateResultState.shouldFallbackOnRequestFailure: Boolean
    get() = requestState is KMPExportPageTemplateRequestState.Failure && !hasShownExportResultPage

/** Converts result state into template card UI state. */
fun KMPExportTemplateResultState.toUiState(): KMPExportPageTemplateUIState {
    // Once the result page has been shown, the card stays visible, even after a failed request,
    // when it shows Retry. Before that, it needs a successful export and a request that has not
    // failed.
    val shouldShow =
        hasShownExportResultPage ||
            (exportState is KMPExportPageTemplateExportState.Success &&
            requestState !is KMPExportPageTemplateRequestState.Failure)
    val contentState =
        if (shouldShow) {
            when (requestState) {
                KMPExportPageTemplateRequestState.Failure -> TemplateCardVisualState.Retry
                KMPExportPageTemplateRequestState.NotRequested,
                KMPExportPageTemplateRequestState.Requesting,
                -> TemplateCardVisualState.Loading
                KMPExportPageTemplateRequestState.Success -> TemplateCardVisualState.Content
            }
        } else {
            null
        }

    // A null template list falls back to the 2:3 ratio; an empty list gets the same result inside
    // resolveContentRatio.
    val ratio =
        requestData?.resolveContentRatio()
            ?: KMPExportPageTemplateUIState.DEFAULT_VERTICAL_CONTENT_RATIO

    return KMPExportPageTemplateUIState(
        contentRatio = ratio,
        isVisible = shouldShow,
        contentState = contentState,
        templates = requestData,
    )
}

/**
 * Resolves template card content ratio from template data.
 *
 * @return 16:9 for horizontal ratios, defaults to 2:3 vertical otherwise.
 */
fun List<TemplateData>.resolveContentRatio(): Float {
    val ratioText = firstOrNull()?.templateRatio ?: return KMPExportPageTemplateUIState.DEFAULT_VERTICAL_CONTENT_RATIO
    // The text must read width_height, for example "16_9". Any other shape, a non-integer part or
    // a non-positive part yields 2:3.
    val parts = ratioText.split("_")
    if (parts.size != 2) return KMPExportPageTemplateUIState.DEFAULT_VERTICAL_CONTENT_RATIO

    val width = parts[0].toIntOrNull() ?: return KMPExportPageTemplateUIState.DEFAULT_VERTICAL_CONTENT_RATIO
    val height = parts[1].toIntOrNull() ?: return KMPExportPageTemplateUIState.DEFAULT_VERTICAL_CONTENT_RATIO
    if (width <= 0 || height <= 0) {
        return KMPExportPageTemplateUIState.DEFAULT_VERTICAL_CONTENT_RATIO
    }

    val actualRatio = width.toFloat() / height.toFloat()
    // Only orientation matters: "4_3" gives 1.33 and so 16:9, "9_16" gives 0.56 and so 2:3, and a
    // square "1_1" counts as horizontal.
    return if (actualRatio < 1f) {
        KMPExportPageTemplateUIState.DEFAULT_VERTICAL_CONTENT_RATIO
    } else {
        KMPExportPageTemplateUIState.DEFAULT_HORIZONTAL_CONTENT_RATIO
    }
}
