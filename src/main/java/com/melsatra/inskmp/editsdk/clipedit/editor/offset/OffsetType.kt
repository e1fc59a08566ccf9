package com.melsatra.inskmp.editsdk.clipedit.editor.offset

/**
 * 机位
 */
enum class OffsetType(val value: Int) {

    /**
     * value is the stored integer that mapToOffsetType matches on, so existing numbers must not
     * change or repeat. These numbers differ from the offsetState and lensAccessoryType codes used
     * in OffsetUtilKt.
     */
    ORIGINAL(0),          // 原始机位
    PROTECTOR_FASTEN(1),  // 防护壳_扣合
    DIVING_WATER(2),      // 潜水器 水下
    DIVING_AIR(3),        // 潜水器 水上
    WATERPROOF(4),        // 防水壳
    PROTECTOR_ADHERE(5),  // 防护壳_贴合
    DIVING_INVISIBLE_WATER(6),  // 潜水器隐形 水下
    DIVING_INVISIBLE_AIR(7),    // 潜水器隐形 水上
    PROTECTOR_A(8),             // A机位
    PROTECTOR_S(9),             // S机位
    PROTECTOR_AS_AVERAGE(10),   // A/S 均衡机位
    FILTER_ND16(11),            // 滤镜 ND8/PL, ND16/PL
    FILTER_ND32(12),            // 滤镜 ND32, ND32/PL
    FILTER_ND64(13),            // 滤镜 ND64, ND64/PL
    DIVING_WATER_PRO(14),       // 潜水器pro 水下
    DIVING_AIR_PRO(15),         // 潜水器pro 水上
    MICRO(16),             // 微距镜头
    FILTER_ND128(17),   // 滤镜 ND128/PL
    WIDE_ANGLE(18),     // 广角镜头

    MICRO_50(19), // 两代微距镜头 50MM微距镜头
    MICRO_116(20), // 两代微距镜头 116MM微距镜头
    MICRO_215(21), // 两代微距镜头 215MM微距镜头
    MICRO_380(22), // 两代微距镜头 380MM微距镜头
    ;
}
