/*
 * Contract for downloading a camera-movement zip into a target folder, reporting the outcome as an
 * error code.
 */
package com.melsatra.inskmp.business.common.cameramovement

import okio.Path

/**
 * 运镜资源下载器接口。
 */
interface ICameraMovementDownload {
    suspend fun download(zipUrl: String, targetFolder: Path): CameraMovementEffectErrorCode
}
