package com.melsatra.sdk.bridge.camera

import com.melsatra.sdk.bridge.shared.preview.ICaptureSupportConfig

/** What the camera SDK gives the media SDK: the connected camera's files and live stream. */
interface CameraModuleProvider {
    /** The URL prefix of the camera's files, and the prefix to download them with. */
    fun getHttpPrefixPair(): Result<Pair<String, String>>

    /** All the camera's file paths. */
    suspend fun getAllUrlList(): Result<List<String>>

    suspend fun getRawUrlList(): Result<List<String>>

    suspend fun getAllInsDataList(): Result<List<String>>

    suspend fun getCameraInfoMap(): Result<Map<String, ByteArray>>

    /** Downloads [urls]; gives the local paths. */
    suspend fun downloadCameraFiles(urls: Array<String>, progressCallback: ((Long, Long) -> Unit)?): Result<List<String>>

    suspend fun deleteCameraFile(urls: Array<String>): Result<Unit>

    fun requestStreamIframe()

    /** How the camera's live preview is to be shown now. */
    val captureSupportConfig: Result<ICaptureSupportConfig>

    /** The sensor's rolling-shutter read-out time, when the camera reports it. */
    val rollingShutterTime: Result<Double>
}
