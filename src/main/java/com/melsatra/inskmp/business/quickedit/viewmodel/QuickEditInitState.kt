/*
 * Tracks whether project, preview and film are finished; all start false.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

data class QuickEditInitState(
    val isProjectFinish: Boolean = false,
    val isPreviewFinish: Boolean = false,
    val isFilmFinish: Boolean = false,
)
