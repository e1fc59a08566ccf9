/*
 * Immutable value bundling one HTTP prefix string with three separate lists of file name strings.
 */
package com.melsatra.inskmp.workkit.datasource

data class RemoteFileListResult(
    val httpPrefix: String,
    val allFileList: List<String>,
    val allRawList: List<String>,
    val allInsDataList: List<String>,
)
