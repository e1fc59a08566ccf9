/*
 * Holds the main and lrv pair works from a data source search, plus a result code that failure
 * paths set after construction.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 搜索结果
 */
data class SearchResult(val workList: List<IPairWorkV2>, val lrvWorkList: List<IPairWorkV2>) {
    /**
     * Declared outside the constructor, so the data class's equals, hashCode and copy ignore it;
     * toString is overridden to include it.
     */
    var code: WorkRepositoryResultCode = WorkRepositoryResultCode.SUCCESS

    override fun toString(): String {
        return "SearchResult(main size=${workList.size} , lrv size=${lrvWorkList.size}, result=${code.name})"
    }
}
