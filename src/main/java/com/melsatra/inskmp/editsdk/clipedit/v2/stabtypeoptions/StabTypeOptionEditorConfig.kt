/*
 * Carries a stabilization edit bean as an editor configuration; as a data class, its equality
 * compares the bean.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean

data class StabTypeOptionEditorConfig(
    val stabTypeEditBean: StabTypeEditBean
) : IEditorConfig
