package com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat

/**
 * 卡点来源
 */
enum class BgmBeatSourceType {
    /**
     * 手动
     */
    MANUAL,
    /**
     * 自动
     */
    AUTO
}
