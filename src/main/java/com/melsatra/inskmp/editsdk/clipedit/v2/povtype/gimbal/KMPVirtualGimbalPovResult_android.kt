/*
 * Converts a VirtualGimbalResult into a KMPVirtualGimbalPovResult that carries the given work name
 * and the result's origin record list.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.gimbal.VirtualGimbalResult

fun VirtualGimbalResult.toNewPovResult(workName: String): KMPVirtualGimbalPovResult {
    return KMPVirtualGimbalPovResult(
        workName = workName,
    ).apply {
        setRecordList(getOriginRecordList())
    }
}
