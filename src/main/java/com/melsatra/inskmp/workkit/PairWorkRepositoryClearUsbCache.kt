package com.melsatra.inskmp.workkit

/**
 * 清理 USB 相关的本地缓存
 *
 * - [remoteUsbSdDataSource]：USB SD 数据源缓存
 * - [remoteUsbCameraDataSource]：USB 相机数据源缓存
 */
internal suspend fun PairWorkRepository.clearUsbCacheCoroutine() {
    // Runs in order; if the SD clear throws, the camera cache stays.
    remoteUsbSdDataSource.clear()
    remoteUsbCameraDataSource.clear()
}
