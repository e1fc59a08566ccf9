/*
 * Immutable editor config holding whether Panini starts enabled.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.panini

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class PaniniEditorConfig(val enablePanini: Boolean) : IEditorConfig
