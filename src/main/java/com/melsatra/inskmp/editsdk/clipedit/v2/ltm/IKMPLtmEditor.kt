/*
 * Contract for toggling the ltm flag, its default, and per-work support checks.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.ltm

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPLtmEditor {
    val ltmDefaultEnable: Boolean
    var ltmEnable: Boolean
    fun supportLtm2(): WorkSupportTypeEnum
}
