/*
 * Holds the initial, possibly null, mark point list passed to MarkPointEditor.init.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.markpoint

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class MarkPointEditorConfig(
    val markPointList: List<Double>?
) : IEditorConfig
