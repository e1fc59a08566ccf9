package com.melsatra.inskmp.editsdk.projectedit.base.transition

/**
 * 转场类型
 */
enum class TransitionType {
    /**
     * Transition has no check on LOTTIE; isLottieTransition uses the uuid prefix instead.
     */
    UNKNOWN,                // 未知转场
    ALPHA_BLEND,            // alpha blend
    LOTTIE,                 // 使用 lottie 做转场
    NV_FILTER,              // 使用美摄 filter 做转场
    SLOT_MACHINE,           // Slot Machine 转场
}
