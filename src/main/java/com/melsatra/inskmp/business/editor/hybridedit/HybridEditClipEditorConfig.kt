/*
 * Mutable per-clip state for the hybrid clip editor, where clipId is fixed at creation and the
 * other fields change as info is set and APEI results arrive.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult

data class HybridEditClipEditorConfig(
    val clipId: String,
    var clipInfo: HybridEditClipInfo? = null,
    var applyAPEISuccess: Boolean = false,
    var apeiV2Result: IKMPAIPovResult? = null
) : IEditorConfig
