/*
 * Wraps a StabTypeEditBean so it can be passed wherever an IEditorConfig is expected.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class StabTypeOptionEditorConfig(
    val stabTypeEditBean: StabTypeEditBean
) : IEditorConfig
