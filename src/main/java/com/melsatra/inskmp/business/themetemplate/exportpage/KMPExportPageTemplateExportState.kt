/*
 * Models the upstream formal export on the export page as a closed set of singleton states, so a
 * when over them needs no else branch.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

sealed class KMPExportPageTemplateExportState {
    data object NotStarted : KMPExportPageTemplateExportState()

    /**
     * 上游的正式导出进行中
     */
    data object Exporting : KMPExportPageTemplateExportState()

    /**
     * 上游的正式导出完成
     */
    data object Success : KMPExportPageTemplateExportState()

    /**
     * 上游的导出失败
     */
    data object Failure : KMPExportPageTemplateExportState()
}
