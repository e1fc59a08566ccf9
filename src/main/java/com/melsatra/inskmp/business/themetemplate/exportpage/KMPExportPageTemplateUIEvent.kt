package com.melsatra.inskmp.business.themetemplate.exportpage

/** UI events emitted by KMP template business layer. */
sealed class KMPExportPageTemplateUIEvent {
    /** Show templates. */
    object ShowTemplates : KMPExportPageTemplateUIEvent()
    /** Show toast when template list is empty. */
    object ShowEmptyTemplatesToast : KMPExportPageTemplateUIEvent()
    /** Template download failed. */
    object TemplateDownloadFailed : KMPExportPageTemplateUIEvent()
    /** Navigate to creative tab. */
    data object NavigateToCreativeTab : KMPExportPageTemplateUIEvent()
}
