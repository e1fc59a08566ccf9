package com.melsatra.inskmp.share.ui.exportshare

/**
 * 加载配置数据状态。
 * None：未开始加载。
 * Loading：正在加载中。
 * LoadFinished：加载完成。
 */
enum class KMPLoadConfigDataStatus {
    /**
     * Declared in load order, so ordinals run from None (0) to LoadFinished (2).
     */
    None,
    Loading,
    LoadFinished
}
