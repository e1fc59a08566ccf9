/*
 * Immutable pair of global-apply flags, replaced by copy whenever one changes.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class GlobalApplyConfig(
    val isGlobalApplyFilter: Boolean,
    val isGlobalApplyVolume: Boolean,
) : IEditorConfig
