package com.melsatra.inskmp.business.recall.algodata.data

import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex

/**
 * 回溯算法数据下载记录的业务主键。
 */
data class AlgoDownloadKey(
    val cameraSN: String,
    val analyzeFilePath: AlgoFilePath,
    val algoType: ResultIndex,
)
