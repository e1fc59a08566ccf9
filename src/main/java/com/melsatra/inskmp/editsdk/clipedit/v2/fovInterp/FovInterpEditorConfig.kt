/*
 * Editor settings; setting useLegacy to true turns off FOV interpolation support.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class FovInterpEditorConfig(
    val useLegacy: Boolean = false
) : IEditorConfig
