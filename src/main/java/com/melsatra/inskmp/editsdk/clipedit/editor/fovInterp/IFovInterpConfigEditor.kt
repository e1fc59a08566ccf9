/*
 * Contract for building and storing a clip's FOV interpolation config and dewarp flag, and for
 * checking whether the clip's file type supports it.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.fovInterp

import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig

@Deprecated("This interface is deprecated, use IKMPFovInterpConfigEditor instead")
interface IFovInterpConfigEditor {
    fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig?
    var dewarpValue: Boolean
    fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean)
    fun supportFovInterp(): Boolean
}
