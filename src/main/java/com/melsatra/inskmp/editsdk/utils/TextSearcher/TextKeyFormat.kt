/*
 * Pairs the separator TextSearcher joins key values with and component names.
 */
package com.melsatra.inskmp.editsdk.utils.TextSearcher

data class TextKeyFormat(
    val separator: String,
    val components: List<String>
)
