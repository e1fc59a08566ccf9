/*
 * Sort choices for an album query; toComparator turns each constant into a comparator over
 * AutoMemoryInfo, one per field and direction.
 */
package com.melsatra.inskmp.business.recall.album

/**
 * 影集排序字段与方向。
 */
enum class AlbumAutoMemorySort {
    CREATE_TIME_ASC,
    CREATE_TIME_DESC,
    UPDATE_TIME_ASC,
    UPDATE_TIME_DESC,

    /**
     * 按 [AutoMemoryInfo.workLatestCreateTimeMs] 升序。
     */
    WORK_LATEST_CREATE_TIME_ASC,

    /**
     * 按 [AutoMemoryInfo.workLatestCreateTimeMs] 降序。
     */
    WORK_LATEST_CREATE_TIME_DESC,
}
