/*
 * Bundles a default string item with a list of string items, visible only inside this module.
 */
package com.melsatra.inskmp.editsdk.utils.viewMode

internal data class FovListResult(
    val defaultItem: String,
    val itemList: List<String>
)
