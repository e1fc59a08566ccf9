/*
 * Holds the url type that the editor's field starts with when init runs.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.urltype

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType

data class UrlTypeEditorConfig(
    val urlType: UrlType,
) : IEditorConfig
