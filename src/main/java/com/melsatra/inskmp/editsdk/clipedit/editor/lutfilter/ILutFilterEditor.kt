/*
 * Deprecated contract for a clip LUT filter editor: it suggests a lens-based filter, applies one
 * by name, exposes a default and reports support.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.lutfilter

import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

@Deprecated("This interface is deprecated, use IKMPLutFilterEditorV2 instead")
interface ILutFilterEditor {
    val suitableLutFilter: LutFilter?

    fun setLutFilter(name: String)

    val lutFilterDefault: LutFilter

    fun supportLutFilter(): WorkSupportTypeEnum?
}
