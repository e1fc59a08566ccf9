/*
 * Ranks records as HIGH (0) or Low (1) and maps an integer back, falling back to HIGH for unknown
 * values.
 */
package com.melsatra.inskmp.business.quickedit.data

enum class QuickEditRecordPriority (val value: Int) {

    HIGH(0),
    Low(1);

    companion object {
        private val map = entries.associateBy(QuickEditRecordPriority::value)
        fun from(value: Int, default: QuickEditRecordPriority = HIGH) = map[value] ?: default
    }
}
