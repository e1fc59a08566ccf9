package com.melsatra.inskmp.business.recall.analyser

/**
 * memory 副标题时间格式化。本类型无状态，直接 object 即可。
 * 输出 "yyyy/MM/dd" 或 "yyyy/MM/dd-yyyy/MM/dd"（跨日）；不含时分秒。
 *
 * 示例（template = "{date}"）：
 *   跨日        → "2025/05/19-2025/05/20"
 *   当日        → "2025/05/29"
 *   越界/脏数据 → ""
 */
object MemorySubtitleProvider {

    /**
     * 按 works 的最早/最晚时间生成副标题。
     *
     * earliest / latest 不大于 0 时返回 ""，不记录日志。
     * [formatYmd] 拒收的值会以 LogUtil.e 记录。
     */
    fun composeSubtitleByWorks(template: String, earliestMs: Long, latestMs: Long): String {
        if (template.isEmpty()) return ""
        // Checked before formatting, so non-positive times return "" without a log.
        if (earliestMs <= 0 || latestMs <= 0) return ""
        // ifEmpty returns from the whole function, so one rejected timestamp blanks the subtitle.
        val earliestDate = formatYmd(earliestMs).ifEmpty { return "" }
        val latestDate = formatYmd(latestMs).ifEmpty { return "" }
        // Compares formatted days, e.g. two times on 2025/05/29 give one date. Order is not
        // checked, so swapped inputs print a reversed range.
        val range = if (earliestDate == latestDate) earliestDate else "$earliestDate-$latestDate"
        return substitute(template, mapOf("date" to range))
    }

    /**
     * 按单个创建时间生成副标题（单日期）。
     *
     * createTimeMs 不大于 0 → 返回 ""（对称 [composeSubtitleByWorks]）。
     * [formatYmd] 拒收的值会以 LogUtil.e 记录。
     */
    fun composeSubtitleByCreateTime(template: String, createTimeMs: Long): String {
        if (template.isEmpty()) return ""
        if (createTimeMs <= 0) return ""
        val date = formatYmd(createTimeMs).ifEmpty { return "" }
        return substitute(template, mapOf("date" to date))
    }
}
