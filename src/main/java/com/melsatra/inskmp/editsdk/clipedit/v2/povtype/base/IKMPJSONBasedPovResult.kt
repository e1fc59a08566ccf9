/*
 * Extends IKMPAIPovResult with one query that returns the PovType of a result.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult

interface IKMPJSONBasedPovResult : IKMPAIPovResult {

    fun getPovType(): PovType

}
