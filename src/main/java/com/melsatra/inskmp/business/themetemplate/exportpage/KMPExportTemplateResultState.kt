package com.melsatra.inskmp.business.themetemplate.exportpage

import com.melsatra.inskmp.business.themetemplate.data.TemplateData

/** Snapshot of export page business state consumed by UI. */
data class KMPExportTemplateResultState(
    val exportState: KMPExportPageTemplateExportState = KMPExportPageTemplateExportState.NotStarted,
    val requestState: KMPExportPageTemplateRequestState = KMPExportPageTemplateRequestState.NotRequested,
    val hasShownExportResultPage: Boolean = false,
    val requestData: List<TemplateData>? = null,
)
