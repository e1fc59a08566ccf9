/*
 * Carries an analysis result as a result path, a performance-data JSON string and optional raw
 * bytes that default to empty.
 */
package com.melsatra.inskmp.editsdk.algorithm

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

data class DefaultAlgorithmResult(
    val resultPbPath: String,
    val performanceDataJsonString: String,
    val resultPbBytes: ByteArray = byteArrayOf(),
) : IAnalyzeResult {
    /**
     * Shows only the byte array's size, not its contents, and otherwise prints the two strings
     * verbatim.
     */
    override fun toString(): String {
        return "DefaultAlgorithmResult(" +
            "resultPbPath='$resultPbPath', " +
            "performanceDataJsonString='$performanceDataJsonString', " +
            "pbBytesSize=${resultPbBytes.size}" +
            ")"
    }
}
