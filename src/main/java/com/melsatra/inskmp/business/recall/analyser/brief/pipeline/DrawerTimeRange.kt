/*
 * Parses, validates and formats a drawer's daily time windows as half-open minute ranges.
 * parseRanges splits a comma list into chunks and checks each HH:mm-HH:mm pair through parseHHMM,
 * rejecting the whole string if any chunk fails. label and serializeRanges render minutes back
 * through formatHHMM, so an end of 24:00 survives a round trip.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

/** 抽屉内单段时间范围，半开区间：含 [startMinute, endMinute)。 */
data class DrawerTimeRange(val startMinute: Int, val endMinute: Int) {
    /** 当前时刻 mins 是否落在该段（半开区间） */
    fun containsMinutes(mins: Int): Boolean = mins in startMinute until endMinute

    /** 范围标签 `HH:mm-HH:mm` */
    fun label(): String = "${formatHHMM(startMinute)}-${formatHHMM(endMinute)}"

    companion object {
        /** [0, 1440]，24:00 特判 */
        fun formatHHMM(mins: Int): String = if (mins == 24 * 60) {
            "24:00"
        } else {
            // Out-of-range input is clamped rather than rejected, e.g. 1500 prints as 23:59 and -5
            // as 00:00.
            val m = mins.coerceIn(0, 24 * 60 - 1)
            val h = m / 60; val mm = m % 60
            "${h.toString().padStart(2, '0')}:${mm.toString().padStart(2, '0')}"
        }

        /**
         * 解析抽屉某日 timeRanges 字符串 -> List<DrawerTimeRange>，解析失败返回 null。
         * 支持多段 `"08:00-12:00,14:00-17:00,18:00-23:00"`、单段 `"06:00-24:00"`。
         *
         * 严格校验（任一失败 → null）：
         *  - 必须 `HH:mm-HH:mm`，两端均可解析
         *  - 各段 end > start；start ∈ [0, 24*60)；end ∈ [1, 24*60]
         *  - 24 时必须 minute==0
         */
        fun parseRanges(raw: String): List<DrawerTimeRange>? {
            val chunks = raw.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            // A blank or comma-only string yields null, not an empty list.
            if (chunks.isEmpty()) return null
            val out = ArrayList<DrawerTimeRange>(chunks.size)
            for (chunk in chunks) {
                val sides = chunk.split(*charArrayOf('-'))
                // Chunks like "08:00" or "08:00-12:00-13:00" fail here.
                if (sides.size != 2) return null
                val s = parseHHMM(sides[0].trim()) ?: return null
                val e = parseHHMM(sides[1].trim()) ?: return null
                // "06:00-24:00" gives s=360, e=1440 and passes; "12:00-12:00" fails because e<=s.
                // Overlap and ordering between segments are not checked.
                if (e <= s || s !in 0 until 24 * 60 || e !in 1..24 * 60) return null
                out.add(DrawerTimeRange(s, e))
            }
            return out
        }

        /**
         * 把多段 List<DrawerTimeRange> 序列化为紧凑 `"HH:mm-HH:mm,..."` 字符串。
         *  - formatHHMM 处理 24:00 特判（与 label 同源）
         *  - 按输入顺序输出
         */
        fun serializeRanges(ranges: List<DrawerTimeRange>): String =
            ranges.joinToString(",") { "${formatHHMM(it.startMinute)}-${formatHHMM(it.endMinute)}" }

        private fun parseHHMM(s: String): Int? {
            val parts = s.split(*charArrayOf(':'))
            if (parts.size != 2) return null
            val h = parts[0].toIntOrNull() ?: return null
            val m = parts[1].toIntOrNull() ?: return null
            // Hour 24 is allowed so that an end can be 24:00; as a start it fails the range check
            // in parseRanges.
            if (h !in 0..24 || m !in 0..59) return null
            if (h == 24 && m != 0) return null
            return h * 60 + m
        }
    }
}
