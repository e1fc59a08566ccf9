/*
 * Wraps an AeFilterEditBean so it can be handed to an editor as a config.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.aefilter

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class AeFilterEditorConfig(
    val aeFilterEditBean: AeFilterEditBean
) : IEditorConfig
