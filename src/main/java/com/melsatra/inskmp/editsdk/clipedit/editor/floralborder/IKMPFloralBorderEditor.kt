/*
 * Lets callers set floral border filter data and ask whether the current work supports it.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.floralborder

import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData

interface IKMPFloralBorderEditor {
    fun setFloralBorderFilterData(floralBorderFilterData: FloralBorderFilterData)
    fun supportFloralBorderFilter(): Boolean
}
