/*
 * Gives callers the rotate editor's standard angle, its roll offset, and the two queries that
 * report whether roll correction is supported.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.rotate

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPRotateEditorV2 {
    var rotateStandard: Int
    var rotateOffset: Double

    fun supportPlaneRollCorrect(): WorkSupportTypeEnum
    fun supportSphereRollCorrect(): WorkSupportTypeEnum
}
