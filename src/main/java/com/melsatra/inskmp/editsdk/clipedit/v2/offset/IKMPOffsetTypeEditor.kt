/*
 * Contract for reading and assigning a clip's offset type, getting its default, and listing the
 * types that can be chosen.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.offset

import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType

interface IKMPOffsetTypeEditor {
    var offsetType: OffsetType

    val offsetTypeDefault: OffsetType

    fun supportOffsetTypeList(): List<OffsetType>
}
