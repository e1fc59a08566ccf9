/*
 * Carries the Underwater3EditBean whose data and update time the editor's init loads.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.underwater3

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class Underwater3FilterEditorConfig(
    val underwater3EditBean: Underwater3EditBean
) : IEditorConfig
