/*
 * Contract for building and storing an FOV interpolation config from a constraint ratio and a
 * dewarp flag. It also exposes capability checks and a dewarp property.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp

import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig

interface IKMPFovInterpConfigEditorV2 {

    fun supportFovInterp(): Boolean

    fun supportDewarp(): Boolean

    fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig?

    fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean)

    /** trigger source [KMPFovInterpConfigEditorV2.EDIT_FIELD_IS_DEWARP] */
    var dewarpValue: Boolean
}
