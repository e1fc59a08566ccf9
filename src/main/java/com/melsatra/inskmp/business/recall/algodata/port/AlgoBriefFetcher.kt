/*
 * Suspending port that fetches a camera's algorithm-data file list; null is a possible result.
 */
package com.melsatra.inskmp.business.recall.algodata.port

import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp

/** 相机侧算法数据 brief 拉取。 */
internal interface AlgoBriefFetcher {
    suspend fun fetch(expectedCameraSN: String): EditFileInfoListKmp?
}
