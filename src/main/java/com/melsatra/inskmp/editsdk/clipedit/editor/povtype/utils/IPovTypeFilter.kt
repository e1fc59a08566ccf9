/*
 * Single-method contract deciding whether a paired work qualifies for a target POV type.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * internal use only.
 *
 */
internal interface IPovTypeFilter {

    fun filter(work: IPairWorkV2, targetPovType: PovType): Boolean

}
