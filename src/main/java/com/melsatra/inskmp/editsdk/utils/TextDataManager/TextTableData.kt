/*
 * Holds a text table's file metadata together with the searcher used to query it.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextSearcher

data class TextTableData(
    val fileName: String,
    val version: String,
    val lastUpdate: String,
    val format: String,
    val searcher: TextSearcher,
)
