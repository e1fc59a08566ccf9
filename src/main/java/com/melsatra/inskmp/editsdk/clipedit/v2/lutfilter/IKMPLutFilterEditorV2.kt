/*
 * Contract for choosing a LUT filter by name, a default filter, one suggested from the work, and
 * support checks.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter

import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPLutFilterEditorV2 {
    val lutFilterDefault: LutFilter
    val suitableLutFilter: LutFilter?
    fun setLutFilter(name: String)
    fun supportLutFilter(): WorkSupportTypeEnum
}
