/*
 * Carries one setting, pivotPointGap, as an IEditorConfig for a record editor.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record.config

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class RecordEditorConfig(
    val pivotPointGap: Long
) : IEditorConfig
