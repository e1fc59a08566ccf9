/*
 * Holds the offset type that KMPOffsetEditor uses as the starting value of its notify field in
 * init.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.offset

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType

data class OffsetTypeEditorConfig(
    val offsetType: OffsetType,
) : IEditorConfig
