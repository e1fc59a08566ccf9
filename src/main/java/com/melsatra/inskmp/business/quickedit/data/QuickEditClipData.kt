/*
 * Open base for quick-edit clip entries, each with generated uuid.
 */
package com.melsatra.inskmp.business.quickedit.data

import com.melsatra.inskmp.editsdk.utils.generateUUID

open class QuickEditClipData(
    var uuid: String = generateUUID(),
    var extra: Any? = null,
)
