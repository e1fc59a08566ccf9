/*
 * Hooks that decide whether export resume may start, prompt, or jump to its target page.
 */
package com.melsatra.inskmp.share.domain.exportshare.resume

interface IKMPExportResumePopupInterceptor {
    fun enableStartExportResume(worksLocation: List<String?>?, isDataAvailable: Boolean): Boolean
    fun showExportResumePrompt(): Boolean
    fun needJumpTargetPage(worksLocation: List<String?>?): Boolean
}
