/*
 * Applies an AlbumAutoMemoryQuery to single AutoMemoryInfo records through three predicates and
 * turns its sort enum into a comparator. Each predicate returns true when its query fields are
 * unset, so an empty query matches every record. Time values are millisecond strings that are
 * parsed to Long where possible.
 */
package com.melsatra.inskmp.business.recall.album

import com.melsatra.inskmp.business.recall.data.AutoMemoryInfo
import com.melsatra.inskmp.business.recall.data.hasDynamicCover
import com.melsatra.inskmp.business.recall.data.hasStaticCover
import com.melsatra.inskmp.business.recall.data.isCreateFromCamera

/** `autoMemory.createTime` 为毫秒字符串；范围含边界。无法解析为数字时按字符串比较。 */
fun AutoMemoryInfo.matchesCreateTimeRange(query: AlbumAutoMemoryQuery): Boolean {
    val start = query.createTimeStart?.takeIf { it.isNotBlank() }
    val end = query.createTimeEnd?.takeIf { it.isNotBlank() }
    // Blank bounds count as absent, so when neither bound is usable createTime is never parsed.
    if (start == null && end == null) return true
    val vTime = createTime.toLongOrNull()
    val vStart = start?.toLongOrNull()
    val vEnd = end?.toLongOrNull()
    // Compares numerically only when createTime and every given bound parse as Long, e.g.
    // createTime "1714600000000" with start "1714528000000" passes. Otherwise it compares the
    // strings lexicographically, where "9" > "10".
    if (vTime != null && (start == null || vStart != null) && (end == null || vEnd != null)) {
        if (vStart != null && vTime < vStart) return false
        if (vEnd != null && vTime > vEnd) return false
        return true
    }
    if (start != null && createTime < start) return false
    if (end != null && createTime > end) return false
    return true
}

/** 动态 / 静态封面、创建来源条件（有则必须命中）。 */
fun AutoMemoryInfo.matchesCoverAndSourceConditions(query: AlbumAutoMemoryQuery): Boolean {
    query.hasDynamicCover?.let { if (hasDynamicCover() != it) return false }
    query.hasStaticCover?.let { if (hasStaticCover() != it) return false }
    query.isCreateFromCamera?.let { if (isCreateFromCamera() != it) return false }
    return true
}

/** AI 影集：[AutoMemoryInfo.aiFilmId] 非空视为已绑定。 */
fun AutoMemoryInfo.matchesAiFilmCondition(query: AlbumAutoMemoryQuery): Boolean =
    query.hasAiFilm?.let { want -> aiFilmId.isNotBlank() == want } ?: true

/**
 * Create and update times that do not parse as Long sort as 0, so they come first in ascending
 * order and last in descending order.
 */
fun AlbumAutoMemorySort.toComparator(): Comparator<AutoMemoryInfo> = when (this) {
    AlbumAutoMemorySort.CREATE_TIME_ASC ->
        compareBy { it.createTime.toLongOrNull() ?: 0L }
    AlbumAutoMemorySort.CREATE_TIME_DESC ->
        compareByDescending<AutoMemoryInfo> { it.createTime.toLongOrNull() ?: 0L }
    AlbumAutoMemorySort.UPDATE_TIME_ASC ->
        compareBy { it.updateTime.toLongOrNull() ?: 0L }
    AlbumAutoMemorySort.UPDATE_TIME_DESC ->
        compareByDescending<AutoMemoryInfo> { it.updateTime.toLongOrNull() ?: 0L }
    AlbumAutoMemorySort.WORK_LATEST_CREATE_TIME_ASC ->
        compareBy { it.workLatestCreateTimeMs }
    AlbumAutoMemorySort.WORK_LATEST_CREATE_TIME_DESC ->
        compareByDescending<AutoMemoryInfo> { it.workLatestCreateTimeMs }
}
