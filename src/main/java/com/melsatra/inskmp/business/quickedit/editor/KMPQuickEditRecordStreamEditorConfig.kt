/*
 * Editor configuration carrying an optional highlight section, which may be null when no highlight
 * section is supplied.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection

data class KMPQuickEditRecordStreamEditorConfig(
    val highlightSection: KMPHighlightSection?
): IEditorConfig
