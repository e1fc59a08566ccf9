package com.melsatra.sdk.media.api.common

/**
 * Plain sequential codes 0 to 10, not bit flags; one value selects one mode.
 */
enum class OffsetType(val value:Int) {
    ORIGINAL(0),
    PROTECTOR_FASTEN(1),
    DIVING_WATER(2),// 潜水“水”模式
    DIVING_AIR(3),// 潜水“气”模式
    WATERPROOF(4),// 防水模式
    PROTECTOR_ADHERE(5),
    DIVING_INVISIBLE_WATER(6),// 潜水隐形“水”
    DIVING_INVISIBLE_AIR(7),// 潜水隐形“气”
    PROTECTOR_A(8),// 方法A
    PROTECTOR_S(9),// 方法S
    PROTECTOR_AS_AVERAGE(10),// 取A、S 的平均矫正值
}
