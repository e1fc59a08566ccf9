/*
 * Lays out rows of strings as a fixed-width text table and writes each line through LogUtil at
 * info level. logWithPrefix computes column widths from the headers, the rows and any width hints,
 * then writes the header, a separator and each data row. formatRow pads or clips every cell
 * through padCell. All widths are in display columns: characters in the listed wide ranges or
 * U+2600..U+27BF count 2, everything else 1. The header count fixes the column count, so missing
 * cells print empty and surplus cells are dropped.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.diagnostics

import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 诊断日志对齐表。
 *
 * 东亚宽字符（CJK / 全角）及杂项符号按两格计算。
 */
internal object BriefDiagnosticsAlignedTable {

    /**
     * 输出带表头 + 自动列宽的对齐表。
     *
     * 列宽由 max(表头宽, 数据及 [extraWidthHints] 最宽) 决定，各列左对齐。
     */
    fun log(
        tag: String,
        headers: List<String>,
        rows: List<List<String>>,
        extraWidthHints: List<List<String>> = emptyList(),
    ) {
        logWithPrefix(tag, headers, rows, extraWidthHints, prefix = "")
    }

    /**
     * 带缩进前缀输出对齐表（默认前缀 "  │ "）。
     */
    fun logIndented(
        tag: String,
        headers: List<String>,
        rows: List<List<String>>,
        indent: String = "  │ ",
    ) {
        logWithPrefix(tag, headers, rows, extraWidthHints = emptyList(), prefix = indent)
    }

    private fun logWithPrefix(
        tag: String,
        headers: List<String>,
        rows: List<List<String>>,
        extraWidthHints: List<List<String>>,
        prefix: String,
    ) {
        if (headers.isEmpty()) return
        val columnCount = headers.size
        // Hint rows only widen columns; they are never printed, because the loop below walks rows
        // alone.
        val allRows = rows + extraWidthHints
        // A column's width is the largest display width among its header, data cells and hint
        // cells; for example, headers "id" and "名称" with a row "7","设备A" give widths [2,5].
        val widths = computeWidths(headers, allRows, columnCount)

        logLine(tag, prefix + formatRow(headers, widths, columnCount))
        logLine(tag, prefix + formatSeparator(widths))
        // The header and separator are written even with no data, so the table shape stays
        // visible.
        if (rows.isEmpty()) {
            // 无数据行时输出一行空占位行。
            logLine(tag, prefix + formatRow(List(columnCount) { "" }, widths, columnCount))
        } else {
            rows.forEach { row ->
                logLine(tag, prefix + formatRow(row, widths, columnCount))
            }
        }
    }

    /**
     * 一行格式化输出。
     *
     * @param aligns 每列方向；为空或缺项时左对齐。
     */
    fun formatRow(
        cells: List<String>,
        widths: IntArray,
        colCount: Int = widths.size,
        aligns: List<CellAlign>? = null,
    ): String = (0 until colCount).joinToString(" | ") { col ->
        val text = cells.getOrElse(col) { "" }
        // A null aligns list, or one shorter than the column count, falls back to LEFT for the
        // missing columns.
        val align = aligns?.getOrElse(col) { CellAlign.LEFT } ?: CellAlign.LEFT
        padCell(text, widths[col], align)
    }

    fun computeWidths(
        headers: List<String>,
        rows: List<List<String>>,
        colCount: Int,
    ): IntArray {
        val widths = IntArray(colCount) { col ->
            displayWidth(headers.getOrElse(col) { "" })
        }
        rows.forEach { row ->
            for (col in 0 until colCount) {
                // Cells are looked up by column index, so cells beyond colCount never affect the
                // width.
                widths[col] = maxOf(widths[col], displayWidth(row.getOrElse(col) { "" }))
            }
        }
        return widths
    }

    /**
     * The "-+-" joiner is as wide as the " | " cell joiner, so the separator lines up under the
     * header; every segment has at least one dash.
     */
    fun formatSeparator(widths: IntArray): String =
        widths.joinToString("-+-") { width -> "-".repeat(width.coerceAtLeast(1)) }

    fun padCell(
        text: String,
        targetDisplayWidth: Int,
        align: CellAlign = CellAlign.LEFT,
    ): String {
        // 超宽按显示列截断，再做右侧 / 左侧 pad。
        val clipped = truncateToDisplayWidth(text, targetDisplayWidth)
        // Truncation can stop one column short when a 2-column character would cross the limit,
        // and the padding fills that gap: "中文" clipped to 3 gives "中" (width 2) plus one space.
        val padNeeded = targetDisplayWidth - displayWidth(clipped)
        // A cell that already fills the target width is returned without padding.
        if (padNeeded <= 0) return clipped
        val pad = " ".repeat(padNeeded)
        return when (align) {
            CellAlign.LEFT -> clipped + pad
            CellAlign.RIGHT -> pad + clipped
        }
    }

    /** 字符串显示列数（宽字符计 2 格，其余计 1 格）。 */
    fun displayWidth(text: String): Int = text.sumOf { char ->
        char.displayCharWidth()
    }

    /** 走 LogUtil 输出一行。 */
    fun logLine(tag: String, line: String) {
        LogUtil.i(tag, line)
    }

    /** 按显示列数截断文本。 */
    fun clipDisplayWidth(text: String, maxDisplayWidth: Int): String =
        truncateToDisplayWidth(text, maxDisplayWidth)

    /**
     * Characters are kept from the left while the running width stays within maxWidth; the first
     * character that would exceed it ends the scan.
     */
    private fun truncateToDisplayWidth(text: String, maxWidth: Int): String {
        if (displayWidth(text) <= maxWidth) return text
        val sb = StringBuilder()
        var acc = 0
        for (c in text) {
            acc += c.displayCharWidth()
            if (acc > maxWidth) break
            sb.append(c)
        }
        return sb.toString()
    }

    /** 宽字符或杂项符号 / 装饰符号（U+2600..U+27BF）计 2 格。 */
    private fun Char.displayCharWidth(): Int =
        if (isEastAsianWide() || this in '\u2600'..'\u27BF') 2 else 1

    /**
     * 粗略判断 CJK / 全角字符；命中按 2 列宽计算。
     */
    private fun Char.isEastAsianWide(): Boolean {
        // These are code-point ranges compared against the character's 16-bit code.
        return (code in 0x1100..0x115F) ||
            (code in 0x2E80..0xA4CF) ||
            (code in 0xAC00..0xD7A3) ||
            (code in 0xF900..0xFAFF) ||
            (code in 0xFE10..0xFE1F) ||
            (code in 0xFE30..0xFE6F) ||
            (code in 0xFF00..0xFFEF) ||
            (code in 0x20000..0x2FFFF)
    }

    /** 单元格对齐方式。 */
    enum class CellAlign { LEFT, RIGHT }
}
