/*
 * Maps stored integer codes to cover states. fromValue scans the entries in order, so fromValue(2)
 * gives GENERATED and fromValue(7) gives NOT_GENERATED.
 */
package com.melsatra.inskmp.business.recall.data

/**
 * 封面状态取值：
 * - 0 未生成
 * - 1 生成中
 * - 2 已生成
 * 未知取值按未生成处理。
 */
enum class CoverState(val value: Int) {
    NOT_GENERATED(0),
    GENERATING(1),
    GENERATED(2);

    companion object {
        fun fromValue(value: Int): CoverState =
            entries.firstOrNull { it.value == value } ?: NOT_GENERATED
    }
}
