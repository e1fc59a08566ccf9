/*
 * Holds four optional offset strings, null until assigned, compared together.
 */
package com.melsatra.inskmp.editsdk.work.offset

data class OffsetData(
    var offsetV1: String? = null,
    var offsetV2: String? = null,
    var offsetV3: String? = null,
    var offsetV6: String? = null,
)
