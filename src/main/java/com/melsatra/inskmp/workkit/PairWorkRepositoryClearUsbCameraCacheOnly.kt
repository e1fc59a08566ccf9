package com.melsatra.inskmp.workkit

/**
 * 清理 USB 相机数据源的本地缓存。
 *
 * 仅清理 [remoteUsbCameraDataSource]：USB 相机数据源缓存；
 * 不清理 [remoteUsbSdDataSource]。
 */
internal suspend fun PairWorkRepository.clearUsbCameraCacheOnlyCoroutine() {
    // The SD source cache is kept; clearUsbCache clears both sources.
    remoteUsbCameraDataSource.clear()
}
