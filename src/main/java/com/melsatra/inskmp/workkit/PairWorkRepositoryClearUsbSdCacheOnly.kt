package com.melsatra.inskmp.workkit

/**
 * 清理 USB SD 卡数据源的本地缓存。
 *
 * 仅清理 [remoteUsbSdDataSource]：USB SD 数据源缓存；
 * 不清理 [remoteUsbCameraDataSource] 中的缓存。
 */
internal suspend fun PairWorkRepository.clearUsbSdCacheOnlyCoroutine() {
    // The camera source cache is kept; clearUsbCache clears both sources.
    remoteUsbSdDataSource.clear()
}
