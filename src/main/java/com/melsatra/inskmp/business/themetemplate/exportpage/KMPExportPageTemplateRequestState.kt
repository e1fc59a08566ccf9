/*
 * Singleton states of the remote template request; toUiState shows Failure as Retry, Success as
 * Content, and the others as Loading.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

/** Remote template request state for export page. */
sealed class KMPExportPageTemplateRequestState {
    data object NotRequested : KMPExportPageTemplateRequestState()

    data object Requesting : KMPExportPageTemplateRequestState()

    data object Success : KMPExportPageTemplateRequestState()

    data object Failure : KMPExportPageTemplateRequestState()
}
