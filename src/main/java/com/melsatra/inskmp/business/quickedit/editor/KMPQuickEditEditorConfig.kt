/*
 * Immutable editor configuration holding a highlight flag and a VR360 flag that defaults to true.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class KMPQuickEditEditorConfig(
    val isHighLight: Boolean,
    val isVr360: Boolean = true
): IEditorConfig
