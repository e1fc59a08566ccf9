/*
 * Immutable pair of a default string item and the full item list.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

data class TextAngleSelectionValue(
    val defaultItem: String,
    val itemList: List<String>,
): TextValue {
}
