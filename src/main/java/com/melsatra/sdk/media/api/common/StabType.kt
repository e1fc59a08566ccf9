/*
 * Stabilization modes mapped to native Int values, with AUTO (-99) as the fallback that nativeOf
 * returns.
 */
package com.melsatra.sdk.media.api.common

/**
 * 防抖模式
 */
enum class StabType(val nativeValue: Int) {

    /**
     * 自动防抖
     */
    AUTO(-99),

    /**
     * 无防抖
     */
    STAB_OFF(-1),

    /**
     * 静止
     */
    STAB_STILL(0),

    STAB_Z_DIRECTIONAL(1),

    STAB_FULL_DIRECTIONAL(2),

    STAB_FREE_FOOTAGE(4);

    companion object {
        // 按原生值查找，找不到或为 null 时返回 AUTO
        fun nativeOf(value: Int?): StabType {
            // nativeOf(2) gives STAB_FULL_DIRECTIONAL; nativeOf(3) matches nothing, because no
            // entry uses 3, so it yields AUTO.
            return entries.firstOrNull { value != null && it.nativeValue == value } ?: AUTO
        }
    }
}
