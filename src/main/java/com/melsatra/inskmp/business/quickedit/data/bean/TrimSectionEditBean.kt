/*
 * Holds a section's trim range. A new id is generated unless one is passed.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.editsdk.utils.generateUUID

data class TrimSectionEditBean(
    var primaryId: String = generateUUID(),
    var trimStart: Double,
    var trimEnd: Double
)
