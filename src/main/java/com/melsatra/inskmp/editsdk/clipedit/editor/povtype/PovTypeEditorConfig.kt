/*
 * Carries the initial POV type and manual-selection flag read by PovTypeEditor.init.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class PovTypeEditorConfig(
    val povType: PovType,
    val isPovManualSelected: Boolean = false
) : IEditorConfig
