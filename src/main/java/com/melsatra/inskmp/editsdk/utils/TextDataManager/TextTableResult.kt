/*
 * Pairs a key found in a table with its raw value string.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

data class TextTableResult(
    val tableInfo: TextTableInfo,
    val key: String,
    val value: String,
)
