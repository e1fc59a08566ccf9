/*
 * Immutable value holding one batch's analysis file and its source videos; equality and copy come
 * from the data class.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath

data class IdleBatch(
    val analyzeFilePath: AlgoFilePath,
    val localPath: String?,
    val lastValidAnalyzeSize: Long,
    val finishedAlgoTypes: Set<ResultIndex>,
    val sourceVideoPaths: List<String>,
)
