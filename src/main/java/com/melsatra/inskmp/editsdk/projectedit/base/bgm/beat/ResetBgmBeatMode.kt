package com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat

/**
 * There are only MANUAL and AUTO source types, so non-manual beats are the AUTO ones.
 */
enum class ResetBgmBeatMode {
    RESET_ALL, // 重制所有卡点
    RESET_AUTO, // 重置所有非手动的卡点. 手动卡点不受影响
    RESET_MANUAL // 重置所有手动的卡点. 非手动卡点不受影响
}
