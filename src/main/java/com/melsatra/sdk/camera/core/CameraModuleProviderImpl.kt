package com.melsatra.sdk.camera.core

import com.melsatra.sdk.bridge.camera.CameraModuleProvider
import com.melsatra.sdk.common.file.InstaFileManager

/** What the media SDK reaches of a camera connected over Wi-Fi: its files and its stream. */
internal class CameraModuleProviderImpl(private val device: DeviceCoreImpl) : CameraModuleProvider {
    /** The camera's file URL prefix, and the one downloads use (the same here). */
    override fun getHttpPrefixPair(): Result<Pair<String, String>> {
        val prefix = device.context.transport.httpPrefix
        return Result.success(prefix to prefix)
    }

    override suspend fun getAllUrlList(): Result<List<String>> = device.fetchFileList()

    override suspend fun getRawUrlList(): Result<List<String>> =
        device.fetchFileList().map { list -> list.filter { it.endsWith(".dng", ignoreCase = true) } }

    override suspend fun getAllInsDataList(): Result<List<String>> =
        device.fetchFileList().map { list -> list.filter { it.endsWith(".insdat", ignoreCase = true) } }

    override suspend fun getCameraInfoMap(): Result<Map<String, ByteArray>> = Result.success(emptyMap())

    /** Downloads [urls] (prefixed with the download prefix) into the SDK's work folder. */
    override suspend fun downloadCameraFiles(urls: Array<String>, progressCallback: (Long, Long) -> Unit): Result<List<String>> {
        val prefix = device.context.transport.httpPrefix
        val dir = InstaFileManager.workDir().toString()
        return device.downloadFiles(urls.map { it.removePrefix(prefix) }, dir, progressCallback)
    }

    override suspend fun deleteCameraFile(urls: List<String>): Result<Unit> = device.deleteFiles(urls)

    override fun requestStreamIframe() {
        device.preview.requestStreamIframe()
    }
}
